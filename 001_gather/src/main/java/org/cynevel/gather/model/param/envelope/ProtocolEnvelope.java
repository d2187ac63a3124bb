package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

/**
 * 传输协议
 */
public interface ProtocolEnvelope extends Serializable{
    /**
     * scan
     */
    public static final String SCAN="SCAN";

    /**
     * FTP
     */
    public static final String FTP="FTP";
    /**
     * HTTP
     */
    public static final String HTTP="HTTP";
    /**
     * SFTP
     */
    public static final String SFTP="SFTP";
    /**
     * TELNET
     */
    public static final String TELNET="TELNET";
    /**
     * SSH
     */
    public static final String SSH="SSH";
}
