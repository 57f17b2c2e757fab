/*
 * Status and message plus a list of zhuanYeName entries, each with its own guid and a hangYeGuid.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class AddCustomZhuanYeBean {
    public String status;
    public String message;
    public List<Data> data;

    public class Data {
        public String guid;
        public String zhuanYeName;
        public String hangYeGuid;
    }
}
