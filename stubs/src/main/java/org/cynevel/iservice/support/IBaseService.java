/* Stand-in for the maker's org.cynevel.iservice.support.IBaseService (not served by any registry): the generic part of
 * every gather service interface, over a list vo L, an object vo V, the entity T and its key PK. */
package org.cynevel.iservice.support;

import java.io.Serializable;
import java.util.List;

public interface IBaseService<L, V, T, PK extends Serializable> {

	/** All rows matching the list vo's query, in its order. */
	List<T> allSearch(L listVo);

	/** The number of rows matching the list vo's query. */
	long count(L listVo);

	/** The page of the list vo's paging (after cal()) of the rows matching its query. */
	List<T> pagingSearch(L listVo);

	/** Deletes the row whose id is the vo's search id; true if a row was deleted. */
	boolean delete(V objectVo);
}
