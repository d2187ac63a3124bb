/* Stand-in for the maker's org.cynevel.commons.support.Nonpersistent (not served by any registry): marks a property
 * that has no column, so generic inserts, updates and selects leave it out. */
package org.cynevel.commons.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Nonpersistent {
}
