/*
 * Status and message plus a list of entries, each a guid with danWeiName, qyName and
 * xiangMuMingCheng strings.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class AddNewBean {
    public List<Data> data;
    public String message;
    public String status;

    public class Data {
        public String guid;
        public String danWeiName;
        public String qyName;
        public String xiangMuMingCheng;
    }
}
