/*
 * Status and message plus a user profile and an authInfo block holding an authcode; the outer
 * class and both nested classes are Serializable.
 */
package com.dranemex.jy365.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    public String status;
    public String message;
    public User user;
    public AuthInfo authInfo;



    /**
     * Inner class, so serializing a User also writes the enclosing LoginBean; this works because
     * the outer class is Serializable too.
     */
    public class User implements Serializable {
        public String id;
        public String userType;
        public String username;
        public String nickName;
        public String gongSiMingCheng;
        public String headImg;
        /**
         * vip is a String here, not a boolean.
         */
        public String vip;
        public String realName;
        public String sex;
        public String birthday;
        public String userEmail;
        public String userMobile;

    }

    public class AuthInfo implements Serializable{
        public String authcode;
    }
}
