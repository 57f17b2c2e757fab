/*
 * Status and message plus an android block holding four ad_ strings, each named after a pair of
 * numbers.
 */
package com.dranemex.jy365.bean;

public class AdsBean {
    public String status;
    public String message;
    public Android android;

    public class Android {
        public String ad_480_800;
        public String ad_540_965;
        public String ad_720_1280;
        public String ad_1080_1920;
    }
}
