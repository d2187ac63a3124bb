/* Stand-in for the maker's org.cynevel.commons.datasource.IDubboDatasourceResolver (not served by any registry): picks
 * the DataSource a Dubbo service call runs on. */
package org.cynevel.commons.datasource;

import javax.sql.DataSource;

import org.cynevel.commons.init.context.AbstractBaseVo;

public interface IDubboDatasourceResolver {

	/** The DataSource for a call of methodName on serviceName with the given vo. */
	DataSource determineDatasource(String serviceName, String methodName, AbstractBaseVo vo);

	/** The DataSource used when none is determined. */
	DataSource getDefaultDatasource();
}
