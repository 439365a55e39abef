package com.nordevik.cms.common.core.web.ui;

/**
 * A node of a tree: its id, its parent's id, its name and the address it links to.
 */
public class Node {

	private String id;

	private String pid;

	private String name;

	/**
	 * Spelled linkaddress with a lowercase a, so the bean property name is linkaddress.
	 */
	private String linkaddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkaddress() {
		return linkaddress;
	}

	public void setLinkaddress(String linkaddress) {
		this.linkaddress = linkaddress;
	}
}
