/*
 * Status and message plus a list of entries, each pairing a guid with a mingCheng.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class CustomMangerBean {

    public String status;
    public String message;
    public List<Data> data;

    public class Data {
        public String guid;
        public String mingCheng;
    }
}
