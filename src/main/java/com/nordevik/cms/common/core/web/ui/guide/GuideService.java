/*
 * Declares lookups that collect a chain of entity names and join it into one string.
 */
package com.nordevik.cms.common.core.web.ui.guide;

import java.util.List;

public interface GuideService {
	
	public List findObjName(List list,String id,String clsName);
	
	
	public String getObjName(String nodeid,String sign,String clsName);
}
