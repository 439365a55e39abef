/*
 * Loads node rows for trees through the injected DAO, which must be set with setGenericDaoImpl
 * before any query method runs. findSubTreeByPid loads one level of children, or the roots when
 * pid is "0". findTree loads every row of an entity at once, and findSiteNameByid returns one name
 * or an empty string. Entity names are checked before they are spliced into query text. For the
 * Column entity, rows marked deleted are filtered out and results are sorted by orders; other
 * entities are sorted by createTime.
 */
package com.nordevik.cms.common.core.web.ui.tree;

import com.nordevik.cms.common.core.dao.GenericDaoImpl;
import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.web.ui.Node;

import java.util.List;

public class TreeServiceImpl implements TreeService {

	private GenericDaoImpl genericDaoImpl;
	
	public List<Node> findDataByPid(String sql) {
		return genericDaoImpl.getFindByComplat(sql);
	}

	public void setGenericDaoImpl(GenericDaoImpl genericDaoImpl) {
		this.genericDaoImpl = genericDaoImpl;
	}

	public String findSiteNameByid(String id) {
		String rs = "";
		String hql = "select site.name from Site site where site.id=?";
		List list = genericDaoImpl.getHibernateTemplate().find(hql, id);
		// Only the first row is used, and when nothing matches the result stays as the empty
		// string.
		if(!CollectionUtil.isEmpty(list)){
			rs = (String)list.get(0);
		}
		return rs;
	}

	public List findSubTreeByPid(String classname, String pid) {
		checkEntityName(classname);
		String hql="";
		// A pid of "0" means the top level, which is matched as a null parent, so this query takes
		// no parameter and goes through getFindByComplat.
		if("0".equals(pid)){
			if(classname.equals("Column")){
				hql = new StringBuilder()
					.append("select n.id, n.name, n.linkAddress, n.leaf from ")
					.append(classname)
					.append(" n where n.deleted = 0 and n.parent.id is null order by orders DESC").toString();
			}else{
				hql = new StringBuilder()
					.append("select n.id, n.name, n.linkAddress, n.leaf from ")
					.append(classname)
					.append(" n where n.parent.id is null order by createTime DESC").toString();
			}
		}else{
			if(classname.equals("Column")){
				hql = new StringBuilder()
				.append("select n.id, n.name, n.linkAddress, n.leaf from ")
				.append(classname)
				.append(" n where n.deleted = 0 and n.parent.id=?")
				.append(" order by orders DESC").toString();
			}else{
				hql = new StringBuilder()
				.append("select n.id, n.name, n.linkAddress, n.leaf from ")
				.append(classname)
				.append(" n where n.parent.id=?")
				.append(" order by createTime DESC").toString();
			}
			// Child levels bind pid as the query parameter and return from here, so they never
			// reach the getFindByComplat call below.
			return genericDaoImpl.getHibernateTemplate().find(hql, pid);
		}
		return genericDaoImpl.getFindByComplat(hql);
	}
	
	public List findTree(String classname,boolean checkbox){
		checkEntityName(classname);
		String hql="";
		String checkboxStr = "";
		// Adds the checked column only when it is asked for, which gives each row a fifth element.
		if(checkbox){
			checkboxStr = ", n.checked ";
		}
    	if(classname.equals("Column")){
			hql = new StringBuilder()
				.append("select n.id, n.pid, n.name, n.linkAddress")
				.append(checkboxStr)
				.append(" from ")
				.append(classname)
				.append(" n where n.deleted = 0  order by orders DESC").toString();
    	}else{
			hql = new StringBuilder()
				.append("select n.id, n.pid, n.name, n.linkAddress")
				.append(checkboxStr)
				.append(" from ")
				.append(classname)
				.append(" n order by createTime DESC").toString();
    	}
		return genericDaoImpl.getFindByComplat(hql);
	}
	
	/**
	 * The class name becomes the entity of the query, so it must be a plain (dotted) name.
	 */
	private static void checkEntityName(String classname) {
		if (!classname.matches("[\\w.]+"))
			throw new IllegalArgumentException("not an entity name: " + classname);
	}
}
