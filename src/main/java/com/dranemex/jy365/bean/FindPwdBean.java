/*
 * Status and message reply carrying a findToken string.
 */
package com.dranemex.jy365.bean;

public class FindPwdBean {

    public String status;
    public String message;
    public String findToken;
}
