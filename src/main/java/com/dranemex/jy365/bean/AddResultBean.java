/*
 * Status and message reply that also carries a vipStatus string.
 */
package com.dranemex.jy365.bean;

public class AddResultBean {
    public String status;
    public String message;
    public String vipStatus;
}
