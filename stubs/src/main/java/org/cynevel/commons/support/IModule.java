/* Stand-in for the maker's org.cynevel.commons.support.IModule (not served by any registry): a module with a code. */
package org.cynevel.commons.support;

public interface IModule {

	String getCode();
}
