/* Stand-in for the maker's org.cynevel.data.rdb.mybatis.IBaseMapper (not served by any registry): the generic MyBatis
 * mapper every gather mapper extends. Its SQL is built by the SqlProvider below from the entity class the mapper names
 * (IBaseMapper<Entity, PK>): the table is the snake_case of the class name, each property with a getter and a setter
 * (not @Nonpersistent) is the snake_case column of its name, but for the columns named in COLUMNS. Values are always
 * bound as parameters; property names are only turned into known columns. */
package org.cynevel.data.rdb.mybatis;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.builder.annotation.ProviderContext;
import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.Paging;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.support.Nonpersistent;
import org.springframework.beans.BeanUtils;

public interface IBaseMapper<T, PK extends Serializable> {

	/** Rows matching the criteria (null or empty: all rows), in the given order. */
	@SelectProvider(type = SqlProvider.class, method = "search")
	List<T> search(@Param("criteria") Criteria criteria, @Param("orders") Order... orders);

	/** All rows in the given order. */
	@SelectProvider(type = SqlProvider.class, method = "search")
	List<T> allSearch(@Param("orders") Order... orders);

	/** One page (paging after cal()) of the rows matching the criteria. */
	@SelectProvider(type = SqlProvider.class, method = "search")
	List<T> pagingSearch(@Param("criteria") Criteria criteria, @Param("paging") Paging paging, @Param("orders") Order... orders);

	@SelectProvider(type = SqlProvider.class, method = "count")
	long count(@Param("criteria") Criteria criteria);

	@DeleteProvider(type = SqlProvider.class, method = "delete")
	int delete(@Param("id") PK id);

	@DeleteProvider(type = SqlProvider.class, method = "batchDeleteCriteria")
	int batchDeleteCriteria(@Param("criteria") Criteria criteria);

	/** Sets the named properties of the row with the entity's id. */
	@UpdateProvider(type = SqlProvider.class, method = "updateOnly")
	int updateOnly(@Param("entity") T entity, @Param("properties") String[] properties);

	/** updateOnly for each entity; the number of rows changed. */
	default int batchUpdateOnly(List<T> entities, String[] properties) {
		int count = 0;
		for (T entity : entities) {
			count += updateOnly(entity, properties);
		}
		return count;
	}

	/** One multi-row INSERT of all persistent properties; the number of rows inserted. */
	@InsertProvider(type = SqlProvider.class, method = "batchInsert")
	Integer batchInsert(@Param("list") List<T> entities);

	/** Builds the SQL of the methods above. */
	class SqlProvider {

		/** Columns that are not the snake_case of their property: entity simple name + "." + property. */
		private static final Map<String, String> COLUMNS = Map.of(
				"GatherFlow.typeId", "flow_type_id",
				"GatherDispatch.onePage", "session_one_page",
				"GatherDispatch.oneTwoPage", "session_one_two_page",
				"GatherDispatch.oneThreePage", "session_one_three_page");

		private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

		public static String search(Map<String, Object> params, ProviderContext context) {
			Table table = table(context);
			StringBuilder sql = new StringBuilder("SELECT ");
			String sep = "";
			for (Map.Entry<String, String> e : table.columns.entrySet()) {
				sql.append(sep).append('`').append(e.getValue()).append("` AS `").append(e.getKey()).append('`');
				sep = ", ";
			}
			sql.append(" FROM ").append(table.name);
			where(sql, table, params);
			Order[] orders = (Order[]) params.get("orders");
			sep = " ORDER BY ";
			for (Order order : orders == null ? new Order[0] : orders) {
				sql.append(sep).append(table.column(order.getProperty())).append(' ').append(order.getDirection().name());
				sep = ", ";
			}
			if (params.containsKey("paging")) {
				sql.append(" LIMIT #{paging.pageSize} OFFSET #{paging.offset}");
			}
			return sql.toString();
		}

		public static String count(Map<String, Object> params, ProviderContext context) {
			Table table = table(context);
			StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table.name);
			where(sql, table, params);
			return sql.toString();
		}

		public static String delete(Map<String, Object> params, ProviderContext context) {
			Table table = table(context);
			return "DELETE FROM " + table.name + " WHERE " + table.column("id") + " = #{id}";
		}

		public static String batchDeleteCriteria(Map<String, Object> params, ProviderContext context) {
			Table table = table(context);
			StringBuilder sql = new StringBuilder("DELETE FROM ").append(table.name);
			where(sql, table, params);
			return sql.toString();
		}

		public static String updateOnly(Map<String, Object> params, ProviderContext context) {
			Table table = table(context);
			StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ");
			String sep = "";
			for (String property : (String[]) params.get("properties")) {
				sql.append(sep).append(table.column(property)).append(" = #{entity.").append(property).append('}');
				sep = ", ";
			}
			return sql.append(" WHERE ").append(table.column("id")).append(" = #{entity.id}").toString();
		}

		public static String batchInsert(Map<String, Object> params, ProviderContext context) {
			Table table = table(context);
			StringBuilder sql = new StringBuilder("INSERT INTO ").append(table.name).append(" (");
			String sep = "";
			for (String column : table.columns.values()) {
				sql.append(sep).append('`').append(column).append('`');
				sep = ", ";
			}
			sql.append(") VALUES ");
			int rows = ((List<?>) params.get("list")).size();
			for (int i = 0; i < rows; i++) {
				sql.append(i > 0 ? ", (" : "(");
				sep = "";
				for (String property : table.columns.keySet()) {
					sql.append(sep).append("#{list[").append(i).append("].").append(property).append('}');
					sep = ", ";
				}
				sql.append(')');
			}
			return sql.toString();
		}

		/** WHERE clause of the criteria in params (if any), each value bound from its condition. */
		private static void where(StringBuilder sql, Table table, Map<String, Object> params) {
			Criteria criteria = params.containsKey("criteria") ? (Criteria) params.get("criteria") : null;
			if (criteria == null) {
				return;
			}
			List<Criteria.Condition> conditions = criteria.getConditions();
			for (int i = 0; i < conditions.size(); i++) {
				Criteria.Condition c = conditions.get(i);
				String column = table.column(c.getProperty());
				String value = "#{criteria.conditions[" + i + "].value}";
				sql.append(i == 0 ? " WHERE " : " AND ");
				switch (c.getOperator()) {
				case EQ:
					sql.append(column).append(" = ").append(value);
					break;
				case LIKE:
					sql.append(column).append(" LIKE CONCAT('%', ").append(value).append(", '%')");
					break;
				case ILIKE:
					sql.append("LOWER(").append(column).append(") LIKE LOWER(CONCAT('%', ").append(value).append(", '%'))");
					break;
				case GE:
					sql.append(column).append(" >= ").append(value);
					break;
				case LE:
					sql.append(column).append(" <= ").append(value);
					break;
				default:
					throw new IllegalArgumentException("Unsupported operator " + c.getOperator());
				}
			}
		}

		private static Table table(ProviderContext context) {
			return TABLES.computeIfAbsent(context.getMapperType(), SqlProvider::newTable);
		}

		/** The table of the entity named by the mapper's IBaseMapper type argument. */
		private static Table newTable(Class<?> mapperType) {
			for (Type type : mapperType.getGenericInterfaces()) {
				if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IBaseMapper.class) {
					return new Table((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]);
				}
			}
			throw new IllegalStateException(mapperType.getName() + " does not extend IBaseMapper<Entity, PK>");
		}

		private static String snakeCase(String name) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < name.length(); i++) {
				char ch = name.charAt(i);
				if (Character.isUpperCase(ch)) {
					if (i > 0) {
						s.append('_');
					}
					s.append(Character.toLowerCase(ch));
				} else {
					s.append(ch);
				}
			}
			return s.toString();
		}

		/** Table name and property-to-column map of one entity class. */
		static class Table {
			final String name;
			final Map<String, String> columns = new LinkedHashMap<String, String>();

			Table(Class<?> entity) {
				name = snakeCase(entity.getSimpleName());
				for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(entity)) {
					if (pd.getReadMethod() == null || pd.getWriteMethod() == null
							|| pd.getReadMethod().isAnnotationPresent(Nonpersistent.class)) {
						continue;
					}
					String column = COLUMNS.get(entity.getSimpleName() + "." + pd.getName());
					columns.put(pd.getName(), column != null ? column : snakeCase(pd.getName()));
				}
			}

			/** The quoted column of a property; an unknown property is refused. */
			String column(String property) {
				String column = columns.get(property);
				if (column == null) {
					throw new IllegalArgumentException("No column for property " + property + " of table " + name);
				}
				return "`" + column + "`";
			}
		}
	}
}
