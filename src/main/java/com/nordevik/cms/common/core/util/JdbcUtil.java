package com.nordevik.cms.common.core.util;

/**
 * Settings of the database, read from jdbc.properties on the class path; a system property of
 * the same name takes precedence.
 */
public class JdbcUtil {

	/** the database type, such as h2 or sqlserver */
	public static String innerDbType = System.getProperty("jdbc.dbType",
			PropertiesUtil.buildProperties("jdbc.properties").getProperty("jdbc.dbType"));
}
