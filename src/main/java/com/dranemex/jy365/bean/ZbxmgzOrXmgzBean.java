/*
 * Holds vipStatus, status, message and a list of Data entries carrying guid, xmMingCheng and
 * xiangMuMingCheng.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class ZbxmgzOrXmgzBean {
    public String vipStatus;
    public String status;
    public String message;
    public List<Data> data;

    public class Data{
        public String guid;
        public String xmMingCheng;
        public String xiangMuMingCheng;
    }
}
