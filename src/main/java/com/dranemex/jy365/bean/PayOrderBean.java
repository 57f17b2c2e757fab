/*
 * Status and message plus a data block with out_trade_no, money, description, notify_url, title
 * and isPay, all held as strings.
 */
package com.dranemex.jy365.bean;

public class PayOrderBean {

    public String status;
    public String message;
    public Data data;

    public class Data {
        public String out_trade_no;
        public String money;
        public String description;
        public String notify_url;
        public String title;
        public String isPay;
    }
}
