/*
 * Plain data holder for a response made of status, message and a Data object, with no logic of its
 * own. Data groups five sections, Kancha, Sheji, Jianli, Shigong and Huowu. Each section has the
 * same ten lists, and every item in them carries only ggMingCheng and guid. Reading code walks
 * from Data to a section and then to one of its lists. No field is initialized, so any object or
 * list stays null until something assigns it, and callers have to check each level.
 */
package com.dranemex.jy365.bean;

import java.util.List;

/**
 * All nested classes here are inner, not static, so creating one directly needs an instance of the
 * class that encloses it, for example data.new Kancha().
 */
public class Xmgz_detailBean {
    /**
     * Both status and message are plain strings; this class does no parsing or checking of them.
     */
    public String status;
    public Data data;
    public String message;

    /**
     * Each section field is independent of the others, so one can be null while the rest are set.
     */
    public class Data{
        public Kancha kancha;
        public Sheji sheji;
        public Jianli jianli;
        public Shigong shigong;
        public Huowu huowu;
        /**
         * The ten list fields here use the item classes declared inside Kancha, not those of the
         * other sections.
         */
        public class  Kancha {
            public List<Zb> zb;
            public List<Zz> zz;
            public List<Kb> kb;
            public List<Jgy> jgy;
            public List<Kzj> kzj;
            public List<Zbgg> zbgg;
            public List<Lb> lb;
            public List<Bg> bg;
            public List<Db> db;
            public List<Pb> pb;

            /**
             * Kancha.Zb is its own type. Sheji.Zb and the others have the same two fields, but a
             * List<Kancha.Zb> cannot be assigned to a section that expects its own Zb, so moving
             * items between sections means copying the fields.
             */
            public class  Zb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zz{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Jgy{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kzj{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zbgg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Lb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Bg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Db{
                public String ggMingCheng;
                public String guid;
            }
            public class  Pb{
                public String ggMingCheng;
                public String guid;
            }
        }

        /**
         * Same ten list names and item shapes as Kancha, but every item type is declared again
         * here, so Sheji items are separate types.
         */
        public class  Sheji{
            public List<Zb> zb;
            public List<Zz> zz;
            public List<Kb> kb;
            public List<Jgy> jgy;
            public List<Kzj> kzj;
            public List<Zbgg> zbgg;
            public List<Lb> lb;
            public List<Bg> bg;
            public List<Db> db;
            public List<Pb> pb;

            /**
             * Each item of this section holds a ggMingCheng string and a guid string, like every
             * item class in this file.
             */
            public class  Zb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zz{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Jgy{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kzj{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zbgg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Lb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Bg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Db{
                public String ggMingCheng;
                public String guid;
            }
            public class  Pb{
                public String ggMingCheng;
                public String guid;
            }
        }

        /**
         * Jianli repeats the layout of Kancha. A change to one section's fields does not carry
         * over, so each of the five has to be edited on its own.
         */
        public class  Jianli{
            public List<Zb> zb;
            public List<Zz> zz;
            public List<Kb> kb;
            public List<Jgy> jgy;
            public List<Kzj> kzj;
            public List<Zbgg> zbgg;
            public List<Lb> lb;
            public List<Bg> bg;
            public List<Db> db;
            public List<Pb> pb;

            public class  Zb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zz{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Jgy{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kzj{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zbgg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Lb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Bg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Db{
                public String ggMingCheng;
                public String guid;
            }
            public class  Pb{
                public String ggMingCheng;
                public String guid;
            }
        }

        /**
         * Shigong follows the same layout, with its own ten nested item types.
         */
        public class  Shigong{
            public List<Zb> zb;
            public List<Zz> zz;
            public List<Kb> kb;
            public List<Jgy> jgy;
            public List<Kzj> kzj;
            public List<Zbgg> zbgg;
            public List<Lb> lb;
            public List<Bg> bg;
            public List<Db> db;
            public List<Pb> pb;

            public class  Zb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zz{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Jgy{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kzj{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zbgg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Lb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Bg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Db{
                public String ggMingCheng;
                public String guid;
            }
            public class  Pb{
                public String ggMingCheng;
                public String guid;
            }
        }

        /**
         * Huowu is the last of the five sections and has the same ten lists.
         */
        public class  Huowu{
            public List<Zb> zb;
            public List<Zz> zz;
            public List<Kb> kb;
            public List<Jgy> jgy;
            public List<Kzj> kzj;
            public List<Zbgg> zbgg;
            public List<Lb> lb;
            public List<Bg> bg;
            public List<Db> db;
            public List<Pb> pb;

            public class  Zb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zz{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Jgy{
                public String ggMingCheng;
                public String guid;
            }
            public class  Kzj{
                public String ggMingCheng;
                public String guid;
            }
            public class  Zbgg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Lb{
                public String ggMingCheng;
                public String guid;
            }
            public class  Bg{
                public String ggMingCheng;
                public String guid;
            }
            public class  Db{
                public String ggMingCheng;
                public String guid;
            }
            /**
             * Pb is the last item type of Huowu. Nothing here turns a null list into an empty one,
             * so the two stay different states.
             */
            public class  Pb{
                public String ggMingCheng;
                public String guid;
            }
        }
    }
}
