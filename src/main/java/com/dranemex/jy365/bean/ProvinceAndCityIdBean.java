/*
 * Status and message plus a data block with shengId and shiId strings.
 */
package com.dranemex.jy365.bean;

public class ProvinceAndCityIdBean {

    public String status;
    public String message;
    public Data data;

    public class Data {
        public String shengId;
        public String shiId;
    }
}
