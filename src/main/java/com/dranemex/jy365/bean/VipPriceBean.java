/*
 * Status and message plus a data block with vipMonthPrice and two YhqInfo lists, usable and
 * unusable; both the outer and inner classes are Serializable.
 */
package com.dranemex.jy365.bean;

import java.io.Serializable;
import java.util.List;

public class VipPriceBean implements Serializable {

    public String status;
    public String message;
    public Data data;

    public class Data implements Serializable {
        public String vipMonthPrice;
        public List<YhqInfo> usableyhqs;
        public List<YhqInfo> unusableyhqs;
    }
}
