/*
 * Status and message plus a list of records with name, ggType, url, faBuTime and ggTypeShort
 * strings.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class XjGgListBean {
    public String status;
    public String message;

    public List<Data> data;

    public class Data {
        public String name;
        public String ggType;
        public String url;
        public String faBuTime;
        public String ggTypeShort;
    }
}
