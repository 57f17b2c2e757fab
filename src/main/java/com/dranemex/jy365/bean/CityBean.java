/*
 * Status and message plus a list of cities, each with a guid, cityName and forShort.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class CityBean {

    public String status;
    public String message;

    public List<Data> data;

    /**
     * Static, so instances can be created without a CityBean.
     */
    public static class Data {
        public String guid;
        public String cityName;
        public String forShort;
        /**
         * Starts false whenever a Data is constructed.
         */
        public boolean isCheck = false;
    }
}
