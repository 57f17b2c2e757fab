/*
 * Status and message plus a data field typed User, which repeats the twelve profile fields of
 * LoginBean.User as a separate class.
 */
package com.dranemex.jy365.bean;

import java.io.Serializable;

public class UpDataBean {

    public String status;
    public String message;
    public User data;

    /**
     * Inner class, so every User is tied to an UpDataBean instance.
     */
    public class User implements Serializable {
        public String id;
        public String userType;
        public String username;
        public String nickName;
        public String gongSiMingCheng;
        public String headImg;
        public String vip;
        public String realName;
        public String sex;
        public String birthday;
        public String userEmail;
        public String userMobile;
    }
}
