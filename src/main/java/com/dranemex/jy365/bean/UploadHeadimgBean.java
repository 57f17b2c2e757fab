/*
 * Status and message reply carrying a headImg string.
 */
package com.dranemex.jy365.bean;

public class UploadHeadimgBean {

    public String status;
    public String message;
    public String headImg;
}
