/*
 * Status and message plus a list of typeCode and typeName pairs.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class HomeSearchTypeBean {

    public String status;
    public String message;

    public List<Data> data;

    public static class Data {
        public String typeCode;
        public String typeName;
        /**
         * Starts true, unlike the false defaults in CityBean and ProvinceBean.
         */
        public boolean isCheck = true;
    }
}
