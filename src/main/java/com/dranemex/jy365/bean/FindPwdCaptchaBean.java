/*
 * Same fields as FindPwdBean: a status, a message and a findToken string.
 */
package com.dranemex.jy365.bean;

public class FindPwdCaptchaBean {

    public String status;
    public String message;
    public String findToken;
}
