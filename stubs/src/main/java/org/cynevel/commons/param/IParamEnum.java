/* Stand-in for the maker's org.cynevel.commons.param.IParamEnum (not served by any registry): a system parameter: its module and type group. */
package org.cynevel.commons.param;

import org.cynevel.commons.support.IModule;

public interface IParamEnum {

	IModule getModule();

	String getType();
}
