/*
 * Holds status, message and one Data object with activityName, url, startTime and endTime strings.
 */
package com.dranemex.jy365.bean;

public class YqylBean {
    public Data data;
    public String status;
    public String message;
    public class Data{
        public String startTime;
        public String activityName;
        public String url;
        public String endTime;
    }
}
