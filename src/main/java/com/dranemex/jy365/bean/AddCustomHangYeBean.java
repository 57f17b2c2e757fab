/*
 * Holds a status, a message and a data block with two lists: hy entries carry a hangYeName and zy
 * entries a zhuanYeName.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class AddCustomHangYeBean {
    public String status;
    public String message;
    public Data data;

    public class Data {
        public List<Hy> hy;
        public List<Zy> zy;

        public class Hy {
            public String guid;
            public String hangYeName;
        }

        public class Zy {
            public String guid;
            public String zhuanYeName;
            /**
             * Inner class, so each Zy needs an enclosing Data instance.
             */
            public String hangYeGuid;
        }
    }
}
