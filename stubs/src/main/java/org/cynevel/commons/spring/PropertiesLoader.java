/* Stand-in for the maker's org.cynevel.commons.spring.PropertiesLoader (not served by any registry): loads properties
 * files through Spring's resource loader (a path such as "/conf/x.properties" is read from the classpath). */
package org.cynevel.commons.spring;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class PropertiesLoader {

	private final Properties properties = new Properties();

	public PropertiesLoader(String... locations) {
		DefaultResourceLoader loader = new DefaultResourceLoader();
		for (String location : locations) {
			try {
				PropertiesLoaderUtils.fillProperties(properties, loader.getResource(location));
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot load " + location, e);
			}
		}
	}

	public Properties getProperties() {
		return properties;
	}
}
