/*
 * Three-string alert record of type, content and level, fixed by the constructor; with no setters
 * and no default constructor, an alert is built once and afterwards only read.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;

/**
 * 报警信息: type is an AlertTypeEnum code, level an AlertLevelEnum code.
 */
public class AlertEntity implements Serializable {
    private static final long serialVersionUID = -7044516583125719842L;
    private String type;
    private String content;
    private String level;

    public AlertEntity(String type, String content, String level) {
        this.type = type;
        this.content = content;
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getLevel() {
        return level;
    }
}
