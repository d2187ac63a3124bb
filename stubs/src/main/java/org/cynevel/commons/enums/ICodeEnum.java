/* Stand-in for the maker's org.cynevel.commons.enums.ICodeEnum (not served by any registry): an enum with a code and a display text. */
package org.cynevel.commons.enums;

public interface ICodeEnum {

	String getCode();

	String getTrans();
}
