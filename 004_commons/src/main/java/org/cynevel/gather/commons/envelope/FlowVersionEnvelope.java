/*
 * Serializable holder that pairs a version number with a ScraperConfiguration and records when it
 * was built. The response timeout starts at 20 and can be changed through its setter.
 */
package org.cynevel.gather.commons.envelope;

import java.io.Serializable;

import org.cynevel.gather.commons.definition.ScraperConfiguration;

public class FlowVersionEnvelope implements Serializable {
    private static final long serialVersionUID = 1176763333667676330L;
    /**
     * Default of 20; this class does not fix a unit, so readers decide how to interpret it.
     */
    private long timeOut = 20L;//数据响应超时时间
    private long version;//版本号
    private ScraperConfiguration scraperConfiguration;//配置文档中parse节点数据
    private long updateTime;

    public FlowVersionEnvelope(long version, ScraperConfiguration scraperConfiguration){
        this.version = version;
        this.scraperConfiguration = scraperConfiguration;
        // Stamped in epoch milliseconds at construction; setUpdateTime can later overwrite it.
        this.updateTime = System.currentTimeMillis();
    }
    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public ScraperConfiguration getScraperConfiguration() {
        return scraperConfiguration;
    }

    public void setScraperConfiguration(ScraperConfiguration scraperConfiguration) {
        this.scraperConfiguration = scraperConfiguration;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
