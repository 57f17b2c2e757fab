/*
 * Status, message and vipStatus strings plus a list of guid and qyName pairs.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class DdsBean {

    public String status;
    public String message;
    public String vipStatus;
    public List<Data> data;

    public class Data {
        public String guid;
        public String qyName;
    }
}
