/*
 * Resolves the DataSource for remote service calls by always returning the one injected boss data
 * source. Both lookups return null until setBossDataSource has been called.
 */
package org.cynevel.gather.data;

import javax.sql.DataSource;

import org.cynevel.commons.datasource.IDubboDatasourceResolver;
import org.cynevel.commons.init.context.AbstractBaseVo;

public class DubboDatasourceResolver implements IDubboDatasourceResolver {
    private DataSource bossDataSource;

    @Override
    public DataSource determineDatasource(String serviceName, String methodName, AbstractBaseVo vo) {
        return bossDataSource;
    }

    @Override
    public DataSource getDefaultDatasource() {
        return bossDataSource;
    }

    public void setBossDataSource(DataSource bossDataSource) {
        this.bossDataSource = bossDataSource;
    }
}
