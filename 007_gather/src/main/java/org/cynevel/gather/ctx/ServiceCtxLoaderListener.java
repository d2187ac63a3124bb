/*
 * Spring web context listener that sets the JVM default time zone to UTC before the context is
 * customized and starts a Druid monitor client once the context is up. On shutdown it unregisters
 * Dubbo protocols, closes the context, then stops the monitor. The monitorClient field carries the
 * client from startup to shutdown.
 */
package org.cynevel.gather.ctx;

import com.alibaba.druid.support.monitor.MonitorClient;
import com.alibaba.dubbo.config.ProtocolConfig;

import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.PropertiesLoader;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.service.context.BaseServiceCtxLoaderListener;
import org.springframework.web.context.ConfigurableWebApplicationContext;

public class ServiceCtxLoaderListener extends BaseServiceCtxLoaderListener {
	private static final Log LOG = LogFactory.getLog(ServiceCtxLoaderListener.class);

	private MonitorClient monitorClient;

	@Override
	protected void customizeContext(ServletContext sc, ConfigurableWebApplicationContext wac) {
		// 指定时区
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		super.customizeContext(sc, wac);
	}
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		LOG.debug("Context上下文启动开始...");
		super.contextInitialized(event);
		// Runs after super so the Spring context already exists for the bean lookup.
		initDruidMonitorClient();
		LOG.debug("Context上下文启动结束...");
	}

	/**
	 * 初始化druid监控client,
	 * 配置取自 /conf/druid-monitor.properties
	 */	
	private void initDruidMonitorClient() {
		// 数据监控
		try {
			// Any failure, including a missing bean, is swallowed and startup goes on without
			// monitoring.
			monitorClient 	= (MonitorClient) SpringTool.getBean("monitorClient");
			if(monitorClient !=null) {
				initDruidPropToSystem();
				monitorClient.configFromProperty(System.getProperties());
				monitorClient.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies every file entry into system properties and overwrites same-named ones, since
	 * configFromProperty reads System.getProperties().
	 */
	private void initDruidPropToSystem() {
		String file   = "/conf/druid-monitor.properties";
		PropertiesLoader propertiesLoader = new PropertiesLoader(file);
		Properties properties = propertiesLoader.getProperties();
		Iterator<Object> iterator = properties.keySet().iterator();
		while(iterator.hasNext()) {
			String key = (String) iterator.next();
			System.setProperty(key, properties.getProperty(key));
		}
	}
	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		unRegisterDubbo();
		super.contextDestroyed(event);
		if(monitorClient != null) {
			monitorClient.stop();
			// Cleared so that a repeated destroy does not stop the client twice.
			monitorClient = null;
		}
	}
	
	public static void unRegisterDubbo() {
		ProtocolConfig.destroyAll();
	}

}
