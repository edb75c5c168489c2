/*
 * A to-do item, serializable, with its text, an optional reminder time, flags for finished,
 * reminder and cloud upload, and a last-update time. Items sort newest update first.
 */
package com.belnedor.fuji.fragment.remind.daiban;

import java.io.Serializable;
import java.util.Date;

public class DaiBan implements Serializable, Comparable<DaiBan> {
    private int Id;
    private String RemindContent;
    private Date RemindTime;
    private Date UpdateTime;
    private boolean HasFinished;
    private boolean isNeedRemind;
    private boolean isUploadCloud;

    public DaiBan(String remindContent) {
        // A new item gets id -1, no reminder or reminder time, is unfinished and not uploaded, and
        // is stamped with the current time.
        this(-1,remindContent,false,null,false,false,new Date());
    }

    public DaiBan(int id, String remindContent,boolean isNeedRemind,Date remindTime, boolean hasFinished, boolean isUploadCloud, Date updateTime) {
        Id = id;
        RemindContent = remindContent;
        UpdateTime=updateTime;
        RemindTime=remindTime;
        HasFinished = hasFinished;
        this.isNeedRemind = isNeedRemind;
        this.isUploadCloud = isUploadCloud;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getRemindContent() {
        return RemindContent;
    }

    public void setRemindContent(String remindContent) {
        RemindContent = remindContent;
    }

    public Date getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(Date remindTime) {
        RemindTime = remindTime;
    }

    public boolean isNeedRemind() {
        return isNeedRemind;
    }

    public void setNeedRemind(boolean needRemind) {
        isNeedRemind = needRemind;
    }

    public Date getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(Date updateTime) {
        UpdateTime = updateTime;
    }

    public boolean isHasFinished() {
        return HasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        HasFinished = hasFinished;
    }

    @Override
    public int compareTo(DaiBan o) {
        // Sorts by update time, newest first: an item updated at 2000 ms against one at 1000 ms
        // returns -1 and comes first.
        if((getUpdateTime().getTime()<o.getUpdateTime().getTime())){//时间降序
            return 1;
        }else if(getUpdateTime().getTime()>o.getUpdateTime().getTime()){
            return -1;
        }else{
            return 0;
        }
    }
}
