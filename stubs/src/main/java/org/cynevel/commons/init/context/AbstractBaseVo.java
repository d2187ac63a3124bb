/* Stand-in for the maker's org.cynevel.commons.init.context.AbstractBaseVo (not served by any registry): the vo a
 * service call carries, as handed to an IDubboDatasourceResolver. No member of it is used. */
package org.cynevel.commons.init.context;

import java.io.Serializable;

public abstract class AbstractBaseVo implements Serializable {

	private static final long serialVersionUID = 1L;
}
