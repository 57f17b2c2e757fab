/*
 * Status and message plus a list of records with nine string fields, among them xmMingCheng,
 * zbJinE, zbTime and ggGuid.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class Dds_detailBean {

    public String status;
    public String message;
    public List<Data> data;

    public class Data {
        public String xmMingCheng;
        /**
         * Kept as a String, so any arithmetic needs parsing first.
         */
        public String zbJinE;
        public String bdMingCheng;
        public String zbDiQu;
        public String zbTime;
        public String qiYeMingCheng;
        public String ggGuid;
        public String ggProvince;
        public String ggCity;
    }
}
