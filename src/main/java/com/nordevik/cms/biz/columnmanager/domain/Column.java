package com.nordevik.cms.biz.columnmanager.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * 栏目: a column of a site's tree; parent is null for a root column.
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 2607383816329455437L;

	private String id;
	private String name;
	private String linkAddress;
	private Boolean leaf;
	private Integer deleted;
	/**
	 * Sort key among sibling columns; the test helpers fill it with the numeric id, so column "3"
	 * gets orders 3.
	 */
	private Integer orders;
	private Column parent;
	private Map site;
	private Map creator;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Column getParent() {
		return parent;
	}

	public void setParent(Column parent) {
		this.parent = parent;
	}
}
