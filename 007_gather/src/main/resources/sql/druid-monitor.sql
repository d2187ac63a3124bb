-- druid 1.2.23's MonitorDaoJdbcImpl writes keepAliveCheckCount, which the jar's own support/monitor/mysql/datasource.sql lacks
ALTER TABLE druid_datasource ADD COLUMN IF NOT EXISTS keepAliveCheckCount bigint;
