/*
 * Login states, each pairing an integer code with a description that toString returns. Codes are
 * not unique: SUCCESS and END_SUCESS share 2, and FAIL and END_FAIL share 3, so the is* checks
 * treat each pair the same.
 */
package org.cynevel.gather.model.param.status;

/**
 * 登入状态
 */
public enum LoginStatus {
	NO_LOGIN(0, "未登入"),
	INIT(1, "初始登入"),
	SUCCESS(2, "登入成功"),
	END_SUCESS(2, "登入完成.成功"),
	FAIL(3, "登入失败"),
	END_FAIL(3, "登入完成.失败"),
	REINIT(4, "重新初始登入");

	public static final int NO_LOGINED = 0;
	public static final int INITED = 1;
	public static final int SUCCESSED = 2;
	public static final int FAILED = 3;
	public static final int AGAIN = 4;
	private int code;
	private String desc;

	LoginStatus(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return this.desc;
	}

	// 是否登入成功
	public boolean isSuccess() {
		return code == SUCCESSED;
	}

	// 是否登入失败
	public boolean isFailed() {
		return code == FAILED;
	}

	// 是否登入初始
	public boolean isInit() {
		return code == INITED;
	}

	/**
	 * Returns the description of the first constant in declaration order that has the code. So 2
	 * gives SUCCESS's text, never END_SUCESS's, and an unknown code gives null.
	 */
	public static String getLoginStatusName(int code) {
		for (LoginStatus loginStatus : LoginStatus.values()) {
			if (loginStatus.getCode() == code) {
				return loginStatus.getDesc();
			}
		}
		return null;
	}
}
