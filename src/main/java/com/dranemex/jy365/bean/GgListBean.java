/*
 * Status and message plus a NoticeGroups block with thirteen lists. Every list element type has
 * the same two fields, guid and ggMingCheng, yet each is its own class, so items from different
 * lists cannot go into one typed List without copying.
 */
package com.dranemex.jy365.bean;

import java.util.List;

public class GgListBean {
    public String status;
    public String message;
    public NoticeGroups data;

    /**
     * Each of the thirteen list fields is null until it is assigned, so code that walks all of
     * them needs a null check for each list.
     */
    public class NoticeGroups {
        public List<Bggg> bggg;
        public List<Cggg> cggg;
        public List<Cgygg> cgygg;
        public List<Db> db;
        public List<Gzgg> gzgg;
        public List<Jgygg> jgygg;
        public List<Kb> kb;
        public List<Lb> lb;
        public List<Pb> pb;
        public List<Zbgg> zbgg;
        public List<Zbjg> zbjg;
        public List<Zbkzj> zbkzj;
        public List<Zz> zz;

        /**
         * These are non-static inner classes: each instance needs an enclosing NoticeGroups, which
         * in turn needs a GgListBean.
         */
        public class Bggg {
            public String guid;
            public String ggMingCheng;
        }

        public class Cggg {
            public String guid;
            public String ggMingCheng;
        }

        public class Cgygg {
            public String guid;
            public String ggMingCheng;
        }

        public class Db {
            public String guid;
            public String ggMingCheng;
        }

        public class Gzgg {
            public String guid;
            public String ggMingCheng;
        }

        public class Jgygg {
            public String guid;
            public String ggMingCheng;
        }

        public class Kb {
            public String guid;
            public String ggMingCheng;
        }

        public class Lb {
            public String guid;
            public String ggMingCheng;
        }

        public class Pb {
            public String guid;
            public String ggMingCheng;
        }

        /**
         * Because the fields match, any of these entries can be copied into GroupBean.Child(guid,
         * ggMingCheng) in the same way.
         */
        public class Zbgg {
            public String guid;
            public String ggMingCheng;
        }

        public class Zbjg {
            public String guid;
            public String ggMingCheng;
        }

        public class Zbkzj {
            public String guid;
            public String ggMingCheng;
        }

        public class Zz {
            public String guid;
            public String ggMingCheng;
        }
    }
}
