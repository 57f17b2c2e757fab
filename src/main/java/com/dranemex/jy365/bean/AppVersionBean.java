/*
 * Status and message plus a data block with url, versionNumber and content strings.
 */
package com.dranemex.jy365.bean;

public class AppVersionBean {

    public String status;
    public String message;
    public Data data;

    public class Data {
        public String url;
        public String versionNumber;
        public String content;
    }
}
