/*
 * Reads and clears the attributes of an HttpSession. getSessionObject bundles the session id from
 * WebSessionManager with a copy of the attribute name/value pairs into a WebsessionAttrBean.
 * clearSessionAttrs removes every attribute, and the class itself is reached through the
 * getInstance singleton.
 */
package com.nordevik.cms.common.core.util;

import com.nordevik.cms.common.core.web.WebSessionManager;
import com.nordevik.cms.common.core.web.event.WebsessionAttrBean;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

public class SessionUtil{
	
	/**
	 * Created on the first getInstance call and then shared by every later caller.
	 */
	private static SessionUtil manager=null;
	
	public static SessionUtil getInstance(){
		if(manager==null){
			manager=new SessionUtil();
		}
		return manager;
	}
	
	public Object getSessionObject(HttpSession session){
		String sessionId=WebSessionManager.getSessionId(session);
		// The attribute map can be null when the session has no attributes, and the bean is given
		// that null as is.
		HashMap sessionAttrs=getSessionAttrs(session);
		WebsessionAttrBean sessionAttrVO =new WebsessionAttrBean();
		sessionAttrVO.setSessionId(sessionId);
		sessionAttrVO.setSessionAttrs(sessionAttrs);
		return sessionAttrVO;
	}
	public HashMap getSessionAttrs(HttpSession session){
		// This stays null unless at least one attribute exists, so a session with no attributes
		// yields null rather than an empty map.
		HashMap sessionAttrs=null;
			Enumeration enumer = session.getAttributeNames();
			if (enumer != null){
				while (enumer.hasMoreElements()){
					Object objAttr = enumer.nextElement();
					if(sessionAttrs==null){
						sessionAttrs=new HashMap();
					}
					// Attribute names are cast to String, which matches the names HttpSession
					// returns.
					String attrName = (String) objAttr;
					Object attrVal = session.getAttribute(attrName);
					sessionAttrs.put(attrName, attrVal);
				}
				return sessionAttrs;
			}else{
				return sessionAttrs;
			}
	}
	/**
	 * clear session attrs
	 */
	public void clearSessionAttrs(HttpSession session){
		Enumeration enumer = session.getAttributeNames();
		if (enumer != null) {
			while (enumer.hasMoreElements()) {
				Object objAttr = enumer.nextElement();
				String attrName = (String) objAttr;
				// Each attribute is first set to null and then removed, in that order.
				session.setAttribute(attrName, null);
				session.removeAttribute(attrName);
			}
		}
	}
	
	
}
