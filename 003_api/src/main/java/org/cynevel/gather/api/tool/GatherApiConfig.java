/*
 * Plain holder for the gather login user, its password and the ZooKeeper URL, with a getter and
 * setter for each and no checks or defaults; each field stays null until it is set.
 */
package org.cynevel.gather.api.tool;

/**
 * Gather 的配置
 */
public class GatherApiConfig {
    private String gatherUser;
    private String gatherPassword;
    private String zookeeperUrl;

    public String getGatherUser() {
        return gatherUser;
    }

    public void setGatherUser(String gatherUser) {
        this.gatherUser = gatherUser;
    }

    public String getGatherPassword() {
        return gatherPassword;
    }

    public void setGatherPassword(String gatherPassword) {
        this.gatherPassword = gatherPassword;
    }

    public String getZookeeperUrl() {
        return zookeeperUrl;
    }

    public void setZookeeperUrl(String zookeeperUrl) {
        this.zookeeperUrl = zookeeperUrl;
    }
}
