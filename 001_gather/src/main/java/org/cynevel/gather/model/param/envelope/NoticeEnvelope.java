/*
 * Carries one NoticeEnum value as an Envelope subtype; it is set at construction and can be
 * replaced later.
 */
package org.cynevel.gather.model.param.envelope;

import org.cynevel.gather.model.param.enums.NoticeEnum;

public class NoticeEnvelope extends Envelope {

	/**
	 * Neither the constructor nor the setter checks for null, so this may hold null.
	 */
	private NoticeEnum noticeEnum;

	public NoticeEnvelope(NoticeEnum noticeEnum) {
		this.noticeEnum = noticeEnum;
	}

	public NoticeEnum getNoticeEnum() {
		return noticeEnum;
	}

	public void setNoticeEnum(NoticeEnum noticeEnum) {
		this.noticeEnum = noticeEnum;
	}
}
