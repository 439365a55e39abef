/*
 * Builds a path of names by following an entity's parent links with Hibernate queries. findObjName
 * looks up one row by id, appends its name and recurses on the parent id, so names are collected
 * child first. getObjName then walks the list backwards, putting the separator before each name.
 */
package com.nordevik.cms.common.core.web.ui.guide;

import com.nordevik.cms.common.core.dao.GenericDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class GuideServiceImpl implements GuideService {

	private GenericDaoImpl genericDaoImpl;
	
	public List findObjName(List list, String id,String clsName) {
		if(id==null||id.equals("0")||id.equals("")){
			return list;
		}
		// The class name is spliced into the query text, so only word characters and dots are
		// accepted.
		if(!clsName.matches("[\\w.]+")){
			throw new IllegalArgumentException("not an entity name: " + clsName);
		}
		String sql = new StringBuilder("SELECT obj.id,obj.name,obj.parent.id")
			.append(" FROM ").append(clsName)
			.append(" obj WHERE obj.id=?")
			.append(" ORDER BY obj.id").toString();
		List objList = genericDaoImpl.getHibernateTemplate().find(sql, id);
		if(objList!=null){
			for (int i = 0; i < objList.size(); i++) {
				Object[] obj = (Object[])objList.get(i);
				list.add(obj[1]);
				String objparentid = (String) obj[2];
				// A null, "0" or empty parent id marks a root and stops the recursion.
				if(objparentid!=null && !objparentid.equals("0") && !objparentid.equals("")){
					list = findObjName(list, objparentid, clsName);
				}
			}
		}
		return list;
	}
	
	public String getObjName(String nodeid,String sign,String clsName){
		List list = new ArrayList();
		list = findObjName(list, nodeid, clsName);
		String strName = "";
		if(list.size()>0){
			// Walking backwards puts the root first: names [leaf, mid, root] with sign "/" give
			// "/root/mid/leaf".
			for (int i = list.size()-1; i>=0; i--) {
				strName = strName + sign + list.get(i);
			}
			return strName;
		}
		return strName;
	}

	public void setGenericDaoImpl(GenericDaoImpl genericDaoImpl) {
		this.genericDaoImpl = genericDaoImpl;
	}

}
