/*
 * Error report that adds an alert list, an error code and a description to what BaseEnvelope
 * carries.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.ArrayList;
import java.util.List;

import org.cynevel.gather.model.param.monitor.AlertEntity;

/**
 * 错误报告. alertData starts empty, so alerts can be added to a new instance.
 */
public class ErrorEnvelope extends BaseEnvelope {
    private static final long serialVersionUID = 3378520953346617027L;
    private List<AlertEntity> alertData = new ArrayList<>();
    private String errorCode;
    private String errorDesc;

    public List<AlertEntity> getAlertData() {
        return alertData;
    }

    /**
     * Replaces the list itself; after setAlertData(null), getAlertData returns null and adding an
     * alert to it throws a NullPointerException.
     */
    public void setAlertData(List<AlertEntity> alertData) {
        this.alertData = alertData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
