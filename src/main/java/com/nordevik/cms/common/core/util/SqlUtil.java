/*
 * Turns a comma-separated id list into quoted SQL literals for use in an IN clause. Single quotes
 * are doubled first, then each comma with its surrounding whitespace becomes "','", and the whole
 * string is wrapped in quotes. For example, "12, 34,56" gives "'12','34','56'".
 */
package com.nordevik.cms.common.core.util;

/**
 * sql辅助类
 */
public class SqlUtil {
	/**
	 * 
	 * 把逗号隔开的id列表转成 '123','345','045','555'
	 * 
	 * @param src  String
	 * @return  转换后的字符串  String
	 */ 
	public static String toSqlString(String src)
	{
		ExceptionUtil.checkNull(src);

		// 转义单引号，防止SQL注入
		src = src.replace("'", "''");

		if(StringUtil.contains(src, ","))
		{
			src = src.replaceAll("\\s*,\\s*", "','");
		}
		
		return new StringBuffer("'").append(src).append("'").toString();
	}
		
	public static void main(String[] args) {
		System.out.println(toSqlString("sdfsfsfsd"));

	}
}
