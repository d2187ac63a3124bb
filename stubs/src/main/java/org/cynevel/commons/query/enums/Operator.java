/* Stand-in for the maker's org.cynevel.commons.query.enums.Operator (not served by any registry): comparison of a Criteria condition. */
package org.cynevel.commons.query.enums;

public enum Operator {
	/** property = value */
	EQ,
	/** property LIKE '%value%' (case-sensitive) */
	LIKE,
	/** property LIKE '%value%' ignoring case */
	ILIKE,
	/** property >= value */
	GE,
	/** property <= value */
	LE
}
