package org.cynevel.gather.api.config;

/**
 * API config配置
 * 
 *
 */
public class Config {

	/**
	 * jar包的URL
	 */
	private String jarUrl;

	/**
	 * 获取JarURL
	 * 
	 * @return
	 */
	public String getJarUrl() {
		return jarUrl;
	}

	/**
	 * 设置JarURL
	 * 
	 * @param jarUrl
	 */
	public void setJarUrl(String jarUrl) {
		this.jarUrl = jarUrl;
	}

}
