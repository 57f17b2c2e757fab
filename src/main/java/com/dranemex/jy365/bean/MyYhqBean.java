/*
 * Status and message plus three counts held as strings and three YhqInfo lists; serializing an
 * instance also needs each YhqInfo in those lists to be serializable.
 */
package com.dranemex.jy365.bean;

import java.io.Serializable;
import java.util.List;

public class MyYhqBean implements Serializable{

    public String status;
    public String message;
    public String useNum;
    public String nouseNum;
    public String guoqiNum;
    public List<YhqInfo> usedList;
    public List<YhqInfo> nouseList;
    public List<YhqInfo> guoQiList;
}
