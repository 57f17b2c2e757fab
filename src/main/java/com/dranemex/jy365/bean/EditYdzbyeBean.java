/*
 * Status and message plus one data record whose fields are described on Data; every field, yueFen
 * included, is a String, so a month value needs parsing before any arithmetic.
 */
package com.dranemex.jy365.bean;

public class EditYdzbyeBean {
    public String status;
    public String message;
    public Data data;

    public class Data {
        /**
         * 	mingCheng:订阅名称
         * 	hangYeGuid:行业guid
         * 	hangYeName:行业名字
         * 	zhuanYeGuid:专业guid
         * 	zhuanYeName:专业名字
         * 	yueFen:月份
         * 	keywors:多个用逗号隔开
         */
        public String mingCheng;
        public String hangYeGuid;
        public String hangYeName;
        public String zhuanYeGuid;
        public String zhuanYeName;
        public String yueFen;
        public String keywors;
    }
}
