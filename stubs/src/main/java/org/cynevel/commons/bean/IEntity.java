/* Stand-in for the maker's org.cynevel.commons.bean.IEntity (not served by any registry): a table row with a primary key. */
package org.cynevel.commons.bean;

import java.io.Serializable;

public interface IEntity<PK extends Serializable> extends Serializable {

	PK getId();

	void setId(PK id);
}
