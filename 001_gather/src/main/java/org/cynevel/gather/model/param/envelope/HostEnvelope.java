package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

/**
 * 主机资源 of an FTP schedule. Nothing here reads or writes its fields, so it has none yet.
 */
public class HostEnvelope implements Serializable {
    private static final long serialVersionUID = -1075960437314577706L;
}
