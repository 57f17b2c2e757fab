/*
 * Status and message plus a data block of two lists: scjList entries with a guid and mingcheng,
 * and scjGongGao records with notice details and a zyList array.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class GongGaoShouCangJiaBean {

    public String status;
    public String message;
    public Data data;

    /**
     * The nested classes are static, so each one can be created without an outer instance.
     */
    public static class Data {
        public List<ScjList> scjList;
        public List<ScjGongGao> scjGongGao;

        public static class ScjList {
            public String guid;
            public String mingcheng;
            /**
             * Both nested classes start isChecked at false on construction.
             */
            public boolean isChecked = false;
        }

        public static class ScjGongGao {
            public String guid;
            public String scjggGuid;
            public String scjGuid;
            public String ggMingCheng;
            public String ggType;
            public String faBuTime;
            public String ggProvince;
            public String ggCity;
            public String[] zyList;
            public boolean isChecked = false;
        }
    }
}
