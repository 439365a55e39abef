/*
 * Declares queries that load tree node rows, either by raw query, by parent id or for a whole
 * entity, and that look up a site's name by its id.
 */
package com.nordevik.cms.common.core.web.ui.tree;

import com.nordevik.cms.common.core.web.ui.Node;

import java.util.List;

public interface TreeService {
	
	public List<Node> findDataByPid(String sql);
	
	public List findSubTreeByPid(String classname,String pid);
	
	public List findTree(String classname,boolean checkbox);
	
	/**
	 * 通过站点id获取站点名称
	 * 
	 * @param siteid
	 * @return String
	 */
	public String findSiteNameByid(String siteid);
}
