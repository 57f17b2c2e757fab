/*
 * Status, message and vipStatus plus a list of guid and mingCheng pairs.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class MyCustomBean {

    public String status;
    public String message;
    public String vipStatus;
    public List<Data> data;

    public class Data {
        public String guid;
        public String mingCheng;

    }
}
