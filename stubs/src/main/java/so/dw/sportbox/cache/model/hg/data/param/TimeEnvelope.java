/* Stand-in for so.dw.sportbox.cache.model.hg.data.param.TimeEnvelope of the outside sportbox library (not served by
 * any registry): the time stamps of one data set; only the members the gather server calls. */
package so.dw.sportbox.cache.model.hg.data.param;

import java.io.Serializable;

public class TimeEnvelope implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long sendTime;
	private long receiveTime;
	private long serverSendTime;

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setServerSendTime(long serverSendTime) {
		this.serverSendTime = serverSendTime;
	}
}
