/* Stand-in for the maker's org.cynevel.model.common.Sortable (not served by any registry): marks a property getter as sortable. */
package org.cynevel.model.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Sortable {
}
