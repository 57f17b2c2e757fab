/*
 * Status and message plus daoQiTime and vip strings in its data block.
 */
package com.dranemex.jy365.bean;

public class VipInfoBean {

    public String status;
    public String message;
    public Data data;

    public class Data {
        public String daoQiTime;
        public String vip;
    }
}
