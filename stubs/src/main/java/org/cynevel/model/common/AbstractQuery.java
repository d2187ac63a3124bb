/* Stand-in for the maker's org.cynevel.model.common.AbstractQuery (not served by any registry): a query over a search
 * object: its Criteria, its default sort, and the orders to use. */
package org.cynevel.model.common;

import java.io.Serializable;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;

public abstract class AbstractQuery<S> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** set by the vo that owns this query */
	protected S searchObject;

	/** orders asked for by the caller; none means the default sort */
	private Order[] orders;

	/** The conditions of this query; null means no condition. */
	public abstract Criteria getCriteria();

	/** The sort used when no order is asked for; null means none. */
	public Sort getDefaultSort() {
		return null;
	}

	/** The orders asked for, else the default sort's, else none. */
	public Order[] getOrders() {
		if (orders != null && orders.length > 0) {
			return orders;
		}
		Sort sort = getDefaultSort();
		return sort == null ? new Order[0] : sort.getOrders();
	}

	public void setOrders(Order... orders) {
		this.orders = orders;
	}
}
