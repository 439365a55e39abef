/*
 * Reads and writes bean properties by reflection through getter and setter names built from a
 * field name, and copies properties between beans with Commons BeanUtils. Failures are logged or
 * printed rather than thrown, so callers get null or an unchanged target.
 */
package com.nordevik.cms.common.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * description:类、类的方法相关操作
 */
public class BeanUtil {
	private static final Logger log = Logger.getLogger(BeanUtil.class);

	public static Object getFieldValue(Object object, String className, String fieldName) {
		Object fieldValue = null;

		try {
			Class cls = Class.forName(className);

			String firstLetter = fieldName.substring(0, 1).toUpperCase();

			// The lookup uses className rather than the object's own class, and only sees members
			// declared directly on that class, so an inherited property fails and the method
			// returns null.
			Class<?> type = cls.getDeclaredField(fieldName).getType();

			/**
			 * 拼接取值方法名，boolean类型用is，其它用get
			 */
			Method getMethod = null;

			// Only the primitive boolean type uses an is getter, so field active calls isActive();
			// a Boolean wrapper field reports java.lang.Boolean and still needs getActive().
			if (type.getName().equals("boolean"))//如果这个field是boolean类型的，则用is方法
			{
				getMethod = cls.getDeclaredMethod("is" + firstLetter + fieldName.substring(1));// 名称反射获得这个方法
			} else {
				getMethod = cls.getDeclaredMethod("get" + firstLetter + fieldName.substring(1));// 名称反射获得这个方法
			}

			fieldValue = getMethod.invoke(object);// 在这个bean上调用取值方法

			if (type.getName().equals("boolean"))// 如果是boolean类型
			{
				if (fieldValue.equals(false) || fieldValue.equals("false"))// 有的boolean是false返回则是字符串
				{
					fieldValue = false;
				} else if (fieldValue.equals(true) || fieldValue.equals("true")) {
					fieldValue = true;
				}
			}

		} catch (Exception e) {
			log.debug("getField error:", e);
			
		}
		return fieldValue;
	}


	public static void setFieldValue(Object object, String className, String fieldName, Object fieldValue, Class[] classes) {

		try {
			Class cls = Class.forName(className);
			String firstLetter = fieldName.substring(0, 1).toUpperCase();

			// classes must list the setter's exact parameter types, for example new
			// Class[]{String.class} for setName(String); a mismatch is logged at debug and the
			// object is left unchanged.
			Method setMethod = cls.getDeclaredMethod("set" + firstLetter + fieldName.substring(1), classes);

			setMethod.invoke(object, fieldValue);
		} catch (Exception e) {
			log.debug("setField error:", e);
		}
	}

	/**
	 * description:复制对象
	 * @param dest
	 * @param orig
	 */
	public static void copyProperties(Object dest, Object orig) {
		try {
			// Arguments follow the Commons BeanUtils order, target first; only its two checked
			// exceptions are caught here.
			BeanUtils.copyProperties(dest, orig);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
