/* Stand-in for the maker's org.cynevel.model.common.BaseObjectVo (not served by any registry): a vo for one or more
 * entities: search object, query, the entities and the property names to update. A new one creates its search object
 * and query (from its class's type arguments, binding the query to the search object). */
package org.cynevel.model.common;

import java.io.Serializable;
import java.util.List;

public abstract class BaseObjectVo<T, S, Q extends AbstractQuery<S>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private S search;
	private Q query;
	private List<T> entities;
	private String[] properties;

	@SuppressWarnings("unchecked")
	public BaseObjectVo() {
		search = (S) VoSupport.newTypeArgument(getClass(), BaseObjectVo.class, 1);
		query = (Q) VoSupport.newTypeArgument(getClass(), BaseObjectVo.class, 2);
		query.searchObject = search;
	}

	public S getSearch() {
		return search;
	}

	public Q getQuery() {
		return query;
	}

	public List<T> getEntities() {
		return entities;
	}

	public void setEntities(List<T> entities) {
		this.entities = entities;
	}

	public String[] getProperties() {
		return properties;
	}

	public void setProperties(String[] properties) {
		this.properties = properties;
	}
}
