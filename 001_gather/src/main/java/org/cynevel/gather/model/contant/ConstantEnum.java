package org.cynevel.gather.model.contant;

/**
 * 线程状态 of a ThreadEnvelope. No code here names a constant yet, so there are none.
 */
public enum ConstantEnum {
}
