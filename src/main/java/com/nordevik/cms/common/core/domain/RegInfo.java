/*
 * Holds the values of a licence as strings, each read and written through a plain getter and
 * setter; nothing here checks or converts them.
 */
package com.nordevik.cms.common.core.domain;

/**
 * Values read from the licence file.
 */
public class RegInfo {

	/** MAC digest of the registered machine */
	private String regCode;

	/**
	 * siteCount and columnCount are kept as text like every field, so any numeric use must parse
	 * them first and handle a missing or non-numeric value.
	 */
	private String siteCount;

	private String columnCount;

	/** months the licence is valid from registDate */
	private String dateMax;

	/** yyyy-MM-dd */
	private String registDate;

	private String version;

	public String getRegCode() {
		return regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	public String getSiteCount() {
		return siteCount;
	}

	public void setSiteCount(String siteCount) {
		this.siteCount = siteCount;
	}

	public String getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(String columnCount) {
		this.columnCount = columnCount;
	}

	public String getDateMax() {
		return dateMax;
	}

	public void setDateMax(String dateMax) {
		this.dateMax = dateMax;
	}

	public String getRegistDate() {
		return registDate;
	}

	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
