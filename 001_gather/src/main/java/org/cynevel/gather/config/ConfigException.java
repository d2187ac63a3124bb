package org.cynevel.gather.config;

/**
 * 配置异常. Unchecked: the ConfigLoader getters throw it without declaring it.
 */
public class ConfigException extends RuntimeException {
    private static final long serialVersionUID = -4390846728931567210L;

    public ConfigException(String message) {
        super(message);
    }
}
