/*
 * Reflection and serialization helpers. They deep-clone through Java serialization, copy fields up
 * the class hierarchy, copy getter values to matching setters using a per-class getter cache, dump
 * fields into a map, and turn objects into value/text maps for drop-down lists. Most helpers
 * swallow exceptions for each member, so a member that cannot be read or written is skipped and
 * the copy goes on.
 */
package org.cynevel.gather.model.sport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 复制双方相同类型Value实现
 */
public class BeanUtils {

	/**
	 * 得到深度克隆,失败时返回null
	 * 
	 * @param obj 需要克隆对象
	 * @return T
	 */
	public static <T extends Serializable> T deepClone(T obj) {
		// Writes obj to an in-memory byte array and reads it back, so the whole reachable object
		// graph is copied and every object in it must be Serializable. Null input, or any IO or
		// class-loading failure, returns null.
		T clone = null;
		if (obj != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				oos.close();
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				ObjectInputStream ois = new ObjectInputStream(bais);
				clone = (T) ois.readObject();
				ois.close();
			} catch (IOException | ClassNotFoundException e) {
			}
		}
		return clone;
	}

	/**
	 * 反射,复制双方相同Field的Value,不挑选属性的读写方法
	 */
	public static <T> void copyPropertiesByField(T source, T target) throws IllegalArgumentException {
		// Walks from the runtime class of source up through Object, copying each level's declared
		// fields, because getDeclaredFields leaves out inherited ones. A field that target lacks
		// makes get throw, and that field is skipped.
		Class<?> cls = source.getClass();
		do {
			copyPropertiesByFieldMain(source, target, cls.getDeclaredFields());
		} while ((cls = cls.getSuperclass()) != null);
	}

	private static <T> void copyPropertiesByFieldMain(T source, T target, Field[] fields) throws IllegalArgumentException {
		for (int i = 0, len = fields.length; i < len; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				Object sourceVal = field.get(source);
				Object targetVal = field.get(target);
				// 双方的Value必须不相等,否则会多一次无意义的赋值操作
				if (sourceVal != null && !sourceVal.equals(targetVal)) {
					field.set(target, sourceVal);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 得到成员域当当前类到对象
	 */
	public static List<Field> getThisToObjectFies(Class<?> cls) {
		List<Field> res = new ArrayList<Field>();
		if (cls == null) {
			return res;
		}
		// Collects declared fields from cls and then from each superclass, subclass fields first.
		// A null class gives an empty list.
		do {
			res.addAll(Arrays.asList(cls.getDeclaredFields()));
		} while ((cls = cls.getSuperclass()) != null);
		return res;
	}

	/**
	 * 复制双方相同类型的Value,属性需要实现Get/Set方法
	 */
	public static <T> void copyProperties(T source, T target) throws IllegalArgumentException {
		// For each public no-arg "get" method of source, looks up a public setter on target named
		// "set" plus the rest of the name, taking exactly the getter's return type. When no such
		// setter exists (getClass, for example), the lookup throws and that property is skipped.
		// Null values are not written.
		Method[] methods = getReadMethods(source.getClass());
		for (Method method : methods) {
			try {
				Method writeMethod = target.getClass().getMethod("set" + method.getName().substring(3), method.getReturnType());
				Object val = method.invoke(source);
				if (val != null) {
					writeMethod.invoke(target, val);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Results are cached per class. Only names starting with "get" count, so boolean "is" getters
	 * are never copied.
	 */
	private static Method[] getReadMethods(Class cls) {
		Method[] result = methodsCache.get(cls);
		if (result == null) {
			List<Method> methods = new ArrayList<Method>();
			for (Method method : cls.getMethods()) {
				if (method.getName().startsWith("get") && method.getParameterTypes().length == 0) {
					methods.add(method);
				}
			}
			result = methods.toArray(new Method[methods.size()]);
			methodsCache.put(cls, result);
		}
		return result;
	}

	private static Map<Class, Method[]> methodsCache = new ConcurrentHashMap<Class, Method[]>();

	/**
	 * 复制Bean对象的属性到Map,无视访问权限
	 */
	public static Map<String, Object> copyPropertiesToMap(Object... objects) {
		// Reads only fields declared on each object's own class. A later object overwrites an
		// earlier key with the same field name, and null values are stored.
		Map<String, Object> map = new HashMap<>();
		for (Object source : objects) {
			Field[] fields = source.getClass().getDeclaredFields();
			for (int i = 0, len = fields.length; i < len; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				try {
					map.put(field.getName(), field.get(source));
				} catch (Exception e) {
				}
			}
		}
		return map;
	}

	/**
	 * 数据源转换成平台通用下拉菜单格式
	 * 
	 * @param datas 数据源
	 * @param valuePro 值属性名称
	 * @param textPro 显示名称
	 * @param extendParams 扩展属性名称
	 */
	public static List<Map<String, String>> convertDropDownDataList(List datas, String valuePro, String textPro,
			String... extendParams) {
		// Converts each element separately. An element that fails still adds its partial or empty
		// map to the list.
		List<Map<String, String>> dropDownDataList = new ArrayList<Map<String, String>>();
		for (Object obj : datas) {
			Map<String, String> dropDownData = convertDropDownData(obj, valuePro, textPro, extendParams);
			dropDownDataList.add(dropDownData);
		}
		return dropDownDataList;
	}

	/**
	 * 数据源转换成平台通用下拉菜单格式
	 * 
	 * @param obj 数据源
	 * @param valuePro 值属性名称
	 * @param textPro 显示名称
	 * @param extendParams 扩展属性名称
	 */
	public static List<Map<String, String>> convertDropDownDataList(Object obj, String valuePro, String textPro,
			String... extendParams) {
		List<Map<String, String>> dropDownDataList = new ArrayList<Map<String, String>>();
		Map<String, String> dropDownData = convertDropDownData(obj, valuePro, textPro, extendParams);
		dropDownDataList.add(dropDownData);
		return dropDownDataList;
	}

	/**
	 * 数据源转换成平台通用下拉菜单格式
	 * 
	 * @param obj 数据源
	 * @param valuePro 值属性名称
	 * @param textPro 显示名称
	 * @param extendParams 扩展属性名称
	 */
	public static Map<String, String> convertDropDownData(Object obj, String valuePro, String textPro,
			String... extendParams) {
		Map<String, String> dropDownData = new HashMap<String, String>();
		try {
			// Fields are found only on the object's own class, not on superclasses. Each value is
			// cast to String, so the named fields must hold Strings or null.
			Field valueField = obj.getClass().getDeclaredField(valuePro);
			valueField.setAccessible(true);

			Field textField = obj.getClass().getDeclaredField(textPro);
			textField.setAccessible(true);

			dropDownData.put("value", (String) valueField.get(obj));
			dropDownData.put("text", (String) textField.get(obj));

			for (String extendParam : extendParams) {
				Field extendParamField = obj.getClass().getDeclaredField(extendParam);
				extendParamField.setAccessible(true);
				dropDownData.put(extendParam, (String) extendParamField.get(obj));
			}

		} catch (NoSuchFieldException e) {
			// When a field is missing, the stack trace is printed and the map built so far is
			// returned. For example, with extendParams "a", "b" and no field b, the map keeps
			// value, text and a.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return dropDownData;
	}
}
