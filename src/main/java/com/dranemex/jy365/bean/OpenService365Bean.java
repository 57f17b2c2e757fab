/*
 * Status and message plus a data block with its own message, a ddGuid, a findToken and an isPay
 * string.
 */
package com.dranemex.jy365.bean;

public class OpenService365Bean {

    public String status;
    public String message;
    public Data data;

    public class Data {
        public String message;
        public String ddGuid;
        public String findToken;
        public String isPay;
    }
}
