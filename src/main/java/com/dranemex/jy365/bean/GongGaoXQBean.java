/*
 * Message and status plus one data record with guid, ggName, ggTypeName, url and content strings.
 */
package com.dranemex.jy365.bean;

public class GongGaoXQBean {
    public String message;
    public String status;
    public Data data;

    public class Data {
        public String guid;
        public String ggName;
        public String ggTypeName;
        public String url;
        public String content;
    }
}
