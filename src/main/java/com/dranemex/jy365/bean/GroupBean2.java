/*
 * Same shape as GroupBean, but its Parent and Child are separate types, so the two cannot be mixed
 * in one typed list.
 */
package com.dranemex.jy365.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupBean2 {
    /**
     * Parent is an inner class and needs a GroupBean2 instance to be created; Child is static.
     */
    public class Parent {
        public String parentTag;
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

        public Child() {
        }
    }
}
