/*
 * Serializable holder for guid, mianZhi, mingCheng, yongTu and guoQiTime strings, plus a selection
 * flag that starts false.
 */
package com.dranemex.jy365.bean;

import java.io.Serializable;

public class YhqInfo implements Serializable {
    public String guid;
    public String mianZhi;
    public String mingCheng;
    public String yongTu;
    public String guoQiTime;

    public boolean isChecked = false;
}
