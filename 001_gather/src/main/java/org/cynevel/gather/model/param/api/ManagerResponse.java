package org.cynevel.gather.model.param.api;

/**
 * Adds no fields. The fixed serialVersionUID keeps the serialized form compatible.
 */
public class ManagerResponse extends ApiBase {
    private static final long serialVersionUID = 5227651074440484644L;
}
