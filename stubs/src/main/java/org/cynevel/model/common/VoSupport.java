/* Part of the stand-ins for the maker's org.cynevel.model.common vo bases (not served by any registry): creates a vo's
 * search object and query from the type arguments its class gives BaseListVo or BaseObjectVo. */
package org.cynevel.model.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

class VoSupport {

	/** A new instance of type argument index of base, as given by clazz or one of its superclasses. */
	static Object newTypeArgument(Class<?> clazz, Class<?> base, int index) {
		for (Class<?> c = clazz; c != null && c != base; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
				if (arg instanceof ParameterizedType) {
					arg = ((ParameterizedType) arg).getRawType();
				}
				try {
					return ((Class<?>) arg).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create " + arg + " for " + clazz.getName(), e);
				}
			}
		}
		throw new IllegalStateException(clazz.getName() + " does not give the type arguments of " + base.getSimpleName());
	}
}
