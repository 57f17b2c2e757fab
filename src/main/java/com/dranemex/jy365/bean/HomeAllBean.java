/*
 * Status and message plus a list of notice records with guid, name, type, faBuTime, place and
 * hangYe strings and a zhuanYeList array.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class HomeAllBean {

    public String status;
    public String message;
    public List<Data> data;


    public class Data {
        public String guid;
        public String ggMingCheng;
        public String ggType;
        public String faBuTime;
        public String ggProvince;
        public String ggCity;
        public String hangYe;
        public String[] zhuanYeList;
        public String ggArea;
    }
}
