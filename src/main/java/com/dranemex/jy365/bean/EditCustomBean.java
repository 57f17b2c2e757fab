/*
 * Status and message plus one data record: its guid, mingCheng, area, city and keyWords strings,
 * three type strings, and four lists of related rows.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class EditCustomBean {
    public String status;
    public String message;
    public Data data;

    public class Data {
        public String guid;
        public String mingCheng;
        public String area;
        public String city;
        public String keyWords;
        public String gongGaoLeiXing;
        public String hangYeLeiXing;
        public String zhuanYeLeiBie;
        public List<HangYeList> hangYeList;
        public List<ZhuanYeList> zhuanYeList;
        public List<ShengList> shengList;
        public List<GgList> ggList;

        /**
         * isDelete is a String, not a boolean, so any comparison must match its text.
         */
        public class HangYeList {
            public String guid;
            public String daLeiGuid;
            public String hangYeName;
            public String isDelete;
        }

        public class ZhuanYeList {
            public String guid;
            public String hangYeGuid;
            public String zhuanYeName;
            public String isDelete;
            public String hangYe;
        }

        /**
         * Province rows carry forShort and provinceName, like ProvinceBean.Data but without its
         * isValid and isCheck flags.
         */
        public class ShengList {
            public String guid;
            public String forShort;
            public String provinceName;
        }

        /**
         * Pairs a typeCode with a typeName, the same shape as HomeSearchTypeBean.Data but without
         * isCheck.
         */
        public class GgList {
            public String typeCode;
            public String typeName;
        }
    }
}
