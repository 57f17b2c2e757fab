/*
 * Bare holder with only a status string and a message string.
 */
package com.dranemex.jy365.bean;

public class OutBean {

    public String status;
    public String message;
}
