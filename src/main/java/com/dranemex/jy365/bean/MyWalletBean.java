/*
 * Status and message reply with yuE and yhqNum, both kept as strings.
 */
package com.dranemex.jy365.bean;

public class MyWalletBean {

    public String status;
    public String message;
    public String yuE;
    public String yhqNum;
}
