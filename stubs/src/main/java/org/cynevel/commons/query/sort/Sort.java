/* Stand-in for the maker's org.cynevel.commons.query.sort.Sort (not served by any registry): sort keys in order. */
package org.cynevel.commons.query.sort;

import java.io.Serializable;

public class Sort implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Order[] orders;

	public Sort(Order... orders) {
		this.orders = orders;
	}

	public Order[] getOrders() {
		return orders;
	}
}
