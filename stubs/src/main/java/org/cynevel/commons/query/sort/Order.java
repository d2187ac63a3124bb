/* Stand-in for the maker's org.cynevel.commons.query.sort.Order (not served by any registry): one sort key, a property and a direction. */
package org.cynevel.commons.query.sort;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Direction {
		ASC, DESC
	}

	private final String property;
	private final Direction direction;

	public Order(String property, Direction direction) {
		this.property = property;
		this.direction = direction;
	}

	public static Order asc(String property) {
		return new Order(property, Direction.ASC);
	}

	public static Order desc(String property) {
		return new Order(property, Direction.DESC);
	}

	public String getProperty() {
		return property;
	}

	public Direction getDirection() {
		return direction;
	}
}
