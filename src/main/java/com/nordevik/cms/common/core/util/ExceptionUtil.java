/*
 * Argument guard: checkNull throws IllegalArgumentException with a fixed message when given null,
 * and otherwise does nothing.
 */
package com.nordevik.cms.common.core.util;

/**
 * description:参数关联异常工具类
 */
public class ExceptionUtil {

	private ExceptionUtil() {

	}

	/**
	 * description:参数不能为空,为null时抛出IllegalArgumentException
	 * @param obj
	 */
	public static void checkNull(Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException("parameter is null");
		}
	}

}
