/*
 * Extends the web context holder with getters that read the session id, site id, role name and
 * login name from session attributes keyed by WebSessionManager constants, and with plain fields
 * for a redirect page, a default success message and a default success return URL.
 */
package com.nordevik.cms.common.core.web;

/**
 * 作用：把WEB相关内容存放到Controller中，解耦Action与业务对象之间的关系（如：存储于SESSION中的变量SessionId、SiteId等）
 */ 
public class ProjectWebInnerCntr extends WebInnerCntr {

	public ProjectWebInnerCntr(String userIndr) {
		super(userIndr);
	}
	/**
	 * Values copied in by ProjectWebInnerCntrBuilder; each stays null unless its setter is called.
	 */
	private String redirectPage = null;//调整到下一页面路径
	private String defaultSuccessMsg = null;
	private String defaultSuccessRetUrl = null;

	/**
	 * Each session getter returns null when no session is held or the attribute is missing; an
	 * attribute of another type makes the String cast throw ClassCastException.
	 */
	public String getSessionId(){
		String sessionId = null;
		if (this.getSession() != null) {
			sessionId = (String) this.getSession().getAttribute(WebSessionManager.SESSION_ID);
		}
		return sessionId;
	}
	public String getSiteId(){
		String siteId = null;
		if (this.getSession() != null) {
			siteId = (String) this.getSession().getAttribute(WebSessionManager.SITE_ID);
		}
		return siteId;
	}
	public String getRoleName(){
		String roleName = null;
		if (this.getSession() != null) {
			roleName = (String) this.getSession().getAttribute(WebSessionManager.ROLE_NAME);
		}
		return roleName;
	}
	public String getLoginName(){
		String loginName = null;
		if (this.getSession() != null) {
			loginName = (String) this.getSession().getAttribute(WebSessionManager.LOGIN_NAME);
		}
		return loginName;
	}
	public String getRedirectPage() {
		return redirectPage;
	}
	public void setRedirectPage(String redirectPage) {
		this.redirectPage = redirectPage;
	}
	public String getDefaultSuccessMsg() {
		return defaultSuccessMsg;
	}
	public void setDefaultSuccessMsg(String defaultSuccessMsg) {
		this.defaultSuccessMsg = defaultSuccessMsg;
	}
	public String getDefaultSuccessRetUrl() {
		return defaultSuccessRetUrl;
	}
	public void setDefaultSuccessRetUrl(String defaultSuccessRetUrl) {
		this.defaultSuccessRetUrl = defaultSuccessRetUrl;
	}
}
