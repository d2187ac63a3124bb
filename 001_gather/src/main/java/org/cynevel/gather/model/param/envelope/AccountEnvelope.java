/*
 * Serializable bean for one account: boxed id and level, user name, password, category, a mode
 * string and a reuse flag. Every field starts null or false and is filled through setters; nothing
 * here checks or converts values, so a getter returns exactly what was last set.
 */
package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

/**
 * 采集账户: one gather user as handed to gather clients. id and level are the GatherUser's id
 * and userLevel.
 */
public class AccountEnvelope implements Serializable {
    private static final long serialVersionUID = 4409785262716313560L;
    /**
     * Boxed, so an unset id or level reads as null rather than 0, letting a reader tell a missing
     * value from a real one.
     */
    private Long id;
    private Integer level;
    private String userName;
    private String password;
    private String category;
    // official 等模式
    private String mode;
    // 是否允许重复使用
    private boolean duplicateUsed;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Starts false until setDuplicateUsed(true) is called.
     */
    public boolean isDuplicateUsed() {
        return duplicateUsed;
    }

    public void setDuplicateUsed(boolean duplicateUsed) {
        this.duplicateUsed = duplicateUsed;
    }
}
