/*
 * Status and message reply that also returns a registerToken string.
 */
package com.dranemex.jy365.bean;

public class CaptchaBean {

    public String status;
    public String message;
    public String registerToken;

}
