/* Stand-in for the maker's org.cynevel.service.context.BaseServiceCtxLoaderListener (not served by any registry): the
 * servlet listener of a service web application, Spring's ContextLoaderListener; it builds the web context from
 * contextConfigLocation (default /WEB-INF/applicationContext.xml) and closes it on shutdown. */
package org.cynevel.service.context;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoaderListener;

public class BaseServiceCtxLoaderListener extends ContextLoaderListener {

	/** Called while the context is built, before it is refreshed. */
	@Override
	protected void customizeContext(ServletContext sc, ConfigurableWebApplicationContext wac) {
		super.customizeContext(sc, wac);
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		super.contextInitialized(event);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		super.contextDestroyed(event);
	}
}
