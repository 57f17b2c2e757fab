/*
 * Groups child items under a parent: Parent holds a parentTag, a name and a childDatas list, and
 * Child holds a guid and ggMingCheng.
 */
package com.dranemex.jy365.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupBean {
    public class Parent {
        public String parentTag;
        /**
         * Starts as an empty list, so adding children needs no null check.
         */
        public List<Child> childDatas = new ArrayList<>();
        public String name;
    }

    /**
     * Item 实体
     */
    public static class Child {

        public String guid;
        public String ggMingCheng;

        public Child(String guid,String ggMingCheng) {
            this.guid = guid;
            this.ggMingCheng = ggMingCheng;
        }

        /**
         * The no-argument form leaves both fields null.
         */
        public Child() {
        }
    }
}
