/*
 * Status and message plus a data block holding two lists: dzList with guid and mingCheng pairs,
 * and ggPage records with guid, ggMingCheng, faBuTime, province, city, hangYe and ggType strings
 * and a zhuanYeList.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class DingZhiBean {

    public String status;
    public String message;

    public Data data;

    public class Data {
        public List<DzList> dzList;
        public List<GgPage> ggPage;

        public class DzList {
            public String guid;
            public String mingCheng;
        }

        public class GgPage {
            public String guid;
            public String ggMingCheng;
            public String faBuTime;
            public String ggProvince;
            public String ggCity;
            public String hangYe;
            public String[] zhuanYeList;//数组
            public String ggType;
        }
    }
}
