/*
 * Serializable note record that holds text, an update time, boxed flags for picture, pin, reminder
 * and cloud upload, and a class id. Both constructors set these through the setters. The id starts
 * at -1 and class_id at 0 until their setters are called. compareTo orders notes by update time,
 * newest first, so sorting a list puts recent notes at the front.
 */
package com.belnedor.fuji.note;

import java.io.Serializable;
import java.util.Date;

public class note implements Serializable, Comparable<note> {

    /**
     * A fixed serialVersionUID keeps serialized notes readable after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;
    private int id = -1;
    private String content = "";
    private Date updataTime = new Date();
    /**
     * The flags are boxed Booleans, so the setters accept null and the getters may return it.
     */
    private Boolean hasUploadToCloud = false;
    private Boolean havePic = false;
    private Boolean isInTop = false;
    private Boolean isNeedRemind = false;

    private int class_id = 0;


    /**
     * Leaves id and class_id at their defaults; callers set them separately.
     */
    public note(String content, Date updataTime, Boolean havePic, Boolean isInTop, Boolean isNeedRemind,Boolean hasUploadToCloud) {
        setContent(content);
        setUpdataTime(updataTime);
        setHavePic(havePic);
        setIsInTop(isInTop);
        setIsNeedRemind(isNeedRemind);
        setHasUploadToCloud(hasUploadToCloud);
    }

    public note() {
        // The default note is empty text, timed at creation, with every flag false.
        this("", new Date(), false, false, false,false);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getHavePic() {
        return havePic;
    }

    public void setHavePic(Boolean havePic) {
        this.havePic = havePic;
    }

    public Boolean getIsInTop() {
        return isInTop;
    }

    public void setIsInTop(Boolean isInTop) {
        this.isInTop = isInTop;
    }

    public Boolean getIsNeedRemind() {
        return isNeedRemind;
    }

    public void setIsNeedRemind(Boolean isNeedRemind) {
        this.isNeedRemind = isNeedRemind;
    }

    public String getContent() {
        return content;
    }

    public Date getUpdataTime() {
        return updataTime;
    }

    public Boolean getHasUploadToCloud() {
        return hasUploadToCloud;
    }

    public void setHasUploadToCloud(Boolean hasUploadToCloud) {
        this.hasUploadToCloud = hasUploadToCloud;
    }

    public void setUpdataTime(Date updataTime) {
        this.updataTime = updataTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    /**
     * Compares epoch milliseconds. If this note is at 2000 and the other at 1000, the result is
     * -1, so this note sorts first. Equal times give 0, and a null update time on either note
     * throws NullPointerException.
     */
    @Override
    public int compareTo(note anotherNote) {

        // 当前对象时间较新，排在前面
        if (getUpdataTime().getTime() > anotherNote.getUpdataTime().getTime()) {
            return -1;
        }
        // 当前对象时间较旧，排在后面
        else if (getUpdataTime().getTime() < anotherNote.getUpdataTime().getTime()) {
            return 1;
        }
        // 时间相同
        else {
            return 0;
        }
    }

}
