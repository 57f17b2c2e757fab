/*
 * Holds status, message, vipStatus and a list of Data entries, each a guid with mingCheng.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class YdzbqyBean {
    public String vipStatus;
    public String message;
    public String status;

    public List<Data> data;

    public class Data{
        public String guid;
        public String mingCheng;
    }
}
