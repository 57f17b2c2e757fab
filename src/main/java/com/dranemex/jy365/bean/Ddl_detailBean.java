/*
 * Status and message plus a data block whose zdqyList entries hold a guid and qyName, dlName and
 * xmName strings.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class Ddl_detailBean {

    public String status;
    public String message;
    public Data data;



    public class Data {
        public List<ZdqyList> zdqyList;

        public class ZdqyList {
            public String guid;
            public String qyName;
            public String dlName;
            public String xmName;
        }
    }
}
