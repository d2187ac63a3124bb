/* Stand-in for the maker's org.cynevel.commons.collections.CollectionTool (not served by any registry): reads a bean
 * property through Spring's BeanWrapper and converts it to the key type with Spring's conversion service. */
package org.cynevel.commons.collections;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;

public class CollectionTool {

	/** Maps each entity by the value of the named property, converted to keyType, in list order. */
	public static <K, T> Map<K, T> toEntityMap(List<T> list, String property, Class<K> keyType) {
		Map<K, T> map = new LinkedHashMap<K, T>();
		if (list == null) {
			return map;
		}
		ConversionService conversion = DefaultConversionService.getSharedInstance();
		for (T entity : list) {
			Object value = new BeanWrapperImpl(entity).getPropertyValue(property);
			map.put(conversion.convert(value, keyType), entity);
		}
		return map;
	}
}
