/*
 * Holds a session id and a map of attribute names to values; ExternalSessionManager copies every
 * entry of that map into an HttpSession. Both fields start as null.
 */
package com.nordevik.cms.common.core.web.event;

import java.util.HashMap;

public class WebsessionAttrBean {
	private String sessionId=null;
	private HashMap sessionAttrs=null;
	
	public HashMap getSessionAttrs() {
		return sessionAttrs;
	}
	
	public void setSessionAttrs(HashMap sessionAttrs) {
		this.sessionAttrs = sessionAttrs;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
