/*
 * A RequestEnvelope subtype that adds no fields of its own.
 */
package org.cynevel.gather.model.param.api;

/**
 * 特殊的请求
 *
 */
public class SpecialRequest extends RequestEnvelope {


    private static final long serialVersionUID = -377898758403867356L;


}
