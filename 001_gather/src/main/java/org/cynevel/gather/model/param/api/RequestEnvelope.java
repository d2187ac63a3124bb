/*
 * Adds nothing to ApiBase beyond a fixed serialVersionUID, so subclasses inherit only ApiBase's
 * fields.
 */
package org.cynevel.gather.model.param.api;

/**
 * <p/>
 * 请求数据包
 *
 */
public class RequestEnvelope extends ApiBase {

    private static final long serialVersionUID = 6663168661012565036L;


}
