/*
 * Status and message plus a list of provinces with a guid, provinceName and forShort.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class ProvinceBean {

    public String status;
    public String message;
    public List<Data> data;

    public static class Data {
        public String guid;
        public String provinceName;
        public String forShort;
        /**
         * isValid has no initializer, so it is false until set, while isCheck starts false
         * explicitly.
         */
        public boolean isValid;
        public boolean isCheck = false;
    }
}
