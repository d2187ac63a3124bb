/*
 * Set-once value object: the constructor takes all seven values in a fixed order and no setter
 * exists, so a changed detail means building a new instance.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.Date;

/**
 * 用户登陆信息, sent with the login: the client's host name, address and port, the server it
 * reached and the user. createTime is taken at construction.
 */
public class UserEnvelope extends Envelope {
    private static final long serialVersionUID = -5436781269932510176L;
    private String host;
    private String ip;
    private int port;
    private String server;
    private int serverPort;
    private String userName;
    private String password;
    private Date createTime = new Date();

    /**
     * Argument order matters: host, ip, port, then server and serverPort, then the credentials;
     * the Strings can be swapped among themselves, and the two ints likewise, without a compile
     * error.
     */
    public UserEnvelope(String host, String ip, int port, String server, int serverPort, String userName, String password) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        this.server = server;
        this.serverPort = serverPort;
        this.userName = userName;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getServer() {
        return server;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
