/* Stand-in for the maker's org.cynevel.commons.spring.utils.SpringTool (not served by any registry): declared as a bean,
 * it keeps the Spring ApplicationContext so code outside Spring can look beans up. */
package org.cynevel.commons.spring.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringTool implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	/** Throws NoSuchBeanDefinitionException when there is no such bean. */
	public static <T> T getBean(Class<T> clazz) {
		return getContext().getBean(clazz);
	}

	/** Throws NoSuchBeanDefinitionException when there is no such bean. */
	public static Object getBean(String name) {
		return getContext().getBean(name);
	}

	private static ApplicationContext getContext() {
		if (context == null) {
			throw new IllegalStateException("No Spring context: SpringTool is not declared as a bean or the context is not started");
		}
		return context;
	}
}
