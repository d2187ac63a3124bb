/* Stand-in for the maker's org.cynevel.commons.enums.EnumTool (not served by any registry): looks a code enum up by its code. */
package org.cynevel.commons.enums;

public class EnumTool {

	/** The constant whose getCode() equals code, or null. */
	public static <E extends Enum<E> & ICodeEnum> E enumOf(Class<E> enumClass, String code) {
		for (E e : enumClass.getEnumConstants()) {
			if (e.getCode().equals(code)) {
				return e;
			}
		}
		return null;
	}
}
