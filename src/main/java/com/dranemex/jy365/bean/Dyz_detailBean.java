/*
 * Like Ddl_detailBean, but its zdqyList entries hold only guid, qyName and xmName, with no dlName.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class Dyz_detailBean {

    public String status;
    public String message;
    public Data data;

    public class Data {
        public List<ZdqyList> zdqyList;

        public class ZdqyList {
            public String guid;
            public String qyName;
            public String xmName;
        }
    }
}
