/* Stand-in for the maker's org.cynevel.service.support.BaseService (not served by any registry): the generic service
 * every gather service extends; it runs the list vo's query (criteria, orders, paging) through its mapper, which Spring
 * injects by its type M. */
package org.cynevel.service.support;

import java.io.Serializable;
import java.util.List;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.iservice.support.IBaseService;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;
import org.cynevel.model.common.BaseObjectVo;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseService<M extends IBaseMapper<T, PK>, L extends BaseListVo<T, ?, ?>, V extends BaseObjectVo<T, ?, ?>, T extends IEntity<PK>, PK extends Serializable>
		implements IBaseService<L, V, T, PK> {

	@Autowired
	protected M mapper;

	@Override
	public List<T> allSearch(L listVo) {
		AbstractQuery<?> query = listVo.getQuery();
		return mapper.search(query.getCriteria(), query.getOrders());
	}

	@Override
	public long count(L listVo) {
		return mapper.count(listVo.getQuery().getCriteria());
	}

	@Override
	public List<T> pagingSearch(L listVo) {
		AbstractQuery<?> query = listVo.getQuery();
		return mapper.pagingSearch(query.getCriteria(), listVo.getPaging(), query.getOrders());
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean delete(V objectVo) {
		return mapper.delete(((IEntity<PK>) objectVo.getSearch()).getId()) > 0;
	}
}
