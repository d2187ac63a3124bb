/*
 * Search object for gather users: it keeps every GatherUser field and adds an optional
 * creation-time window, begin and end, each null until set.
 */
package org.cynevel.gather.so;

import java.util.Date;

import org.cynevel.gather.po.GatherUser;

/**
 * 描述：采集用户 查询对象<br>
 */
public class GatherUserSo extends GatherUser {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -1826650734470357239L;

    /**
     * The two bounds are independent; nothing here checks that begin is before end.
     */
    private Date createTimeBegin;

    private Date createTimeEnd;

    public Date getCreateTimeBegin() {
        return createTimeBegin;
    }

    public void setCreateTimeBegin(Date createTimeBegin) {
        this.createTimeBegin = createTimeBegin;
    }

    public Date getCreateTimeEnd() {
        return createTimeEnd;
    }

    public void setCreateTimeEnd(Date createTimeEnd) {
        this.createTimeEnd = createTimeEnd;
    }
}
