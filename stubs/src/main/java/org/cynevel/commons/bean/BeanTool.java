/* Stand-in for the maker's org.cynevel.commons.bean.BeanTool (not served by any registry): reads a bean's properties
 * into a map through Spring's BeanWrapper. */
package org.cynevel.commons.bean;

import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanTool {

	/** A new, changeable map of each readable property's name to its value ("class" left out). */
	public static Map<String, Object> extract(Object bean) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		BeanWrapper wrapper = new BeanWrapperImpl(bean);
		for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
				map.put(pd.getName(), wrapper.getPropertyValue(pd.getName()));
			}
		}
		return map;
	}
}
