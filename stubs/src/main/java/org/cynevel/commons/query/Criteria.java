/* Stand-in for the maker's org.cynevel.commons.query.Criteria (not served by any registry): a list of conditions on
 * entity properties, all joined with AND, for the generic mapper to turn into a WHERE clause. A condition whose value
 * is null is not added. */
package org.cynevel.commons.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cynevel.commons.query.enums.Operator;

public class Criteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Condition> conditions = new ArrayList<Condition>();

	public static Criteria add(String property, Operator operator, Object value) {
		return new Criteria().addAnd(property, operator, value);
	}

	public Criteria addAnd(String property, Operator operator, Object value) {
		if (value != null) {
			conditions.add(new Condition(property, operator, value));
		}
		return this;
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	/** One condition: property, operator, value. */
	public static class Condition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String property;
		private final Operator operator;
		private final Object value;

		public Condition(String property, Operator operator, Object value) {
			this.property = property;
			this.operator = operator;
			this.value = value;
		}

		public String getProperty() {
			return property;
		}

		public Operator getOperator() {
			return operator;
		}

		public Object getValue() {
			return value;
		}
	}
}
