package org.cynevel.gather.model.param.base;

import java.io.Serializable;

/**
 * 调度基类 of the older Schedule entity; Schedule keeps all its fields itself.
 */
public class BaseSchedule implements Serializable {
    private static final long serialVersionUID = -2617140375961581442L;
}
