/*
 * Mutable header for a schedule: a numeric id, name, category, type, version, priority and the
 * account to use, each read and written through plain accessors with no checks.
 */
package org.cynevel.gather.model.param.schedule;

import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;

/**
 * 调度实体: the header every schedule sent to gather clients carries. type is "daemon", "once" or
 * "straight", fixed by the subclass.
 */
public class ScheduleEnvelope extends Envelope {

	private static final long serialVersionUID = 7385261938457120316L;

	/**
	 * Primitive long, so an unset id reads as 0 rather than null.
	 */
	private long id;

	private String name;

	private String category;

	private String type;

	private String version;

	/**
	 * Primitive int that defaults to 0; nothing here bounds it.
	 */
	private int priority;

	/**
	 * Stored by reference, so changes to the AccountEnvelope after setting show through here.
	 */
	private AccountEnvelope accountEnvelope;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public AccountEnvelope getAccountEnvelope() {
		return accountEnvelope;
	}

	public void setAccountEnvelope(AccountEnvelope accountEnvelope) {
		this.accountEnvelope = accountEnvelope;
	}
}
