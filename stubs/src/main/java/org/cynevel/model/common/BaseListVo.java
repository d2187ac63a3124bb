/* Stand-in for the maker's org.cynevel.model.common.BaseListVo (not served by any registry): a list page: search
 * object, query, paging and result rows. A new one creates its search object and query (from its class's type
 * arguments, binding the query to the search object) and a default Paging. */
package org.cynevel.model.common;

import java.io.Serializable;
import java.util.List;

import org.cynevel.commons.query.Paging;

public abstract class BaseListVo<T, S, Q extends AbstractQuery<S>> implements Serializable {

	private static final long serialVersionUID = 1L;

	private S search;
	private Q query;
	private Paging paging = new Paging();
	private List<T> result;

	@SuppressWarnings("unchecked")
	public BaseListVo() {
		search = (S) VoSupport.newTypeArgument(getClass(), BaseListVo.class, 1);
		query = (Q) VoSupport.newTypeArgument(getClass(), BaseListVo.class, 2);
		query.searchObject = search;
	}

	public S getSearch() {
		return search;
	}

	public Q getQuery() {
		return query;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}
}
