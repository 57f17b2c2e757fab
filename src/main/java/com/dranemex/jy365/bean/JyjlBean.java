/*
 * Status and message plus a list of records with title, jinE, zhiFuSuccessTime and zhuangTai
 * strings.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class JyjlBean {

    public String status;
    public String message;
    public List<Data> data;

    public class Data {
        public String title;
        public String jinE;
        public String zhiFuSuccessTime;
        public String zhuangTai;
    }
}
