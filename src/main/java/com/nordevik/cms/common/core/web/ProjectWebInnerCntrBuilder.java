/*
 * Builder that adds a redirect page and a default success message and URL to the inherited request
 * objects, then copies all of them into a new ProjectWebInnerCntr.
 */
package com.nordevik.cms.common.core.web;

/**
 * 作用：存放web相关信息的容器（如：session、request等）
 */
public class ProjectWebInnerCntrBuilder extends WebInnerCntrBuilder  {

	private String redirectPage=null;//调整到下一页面路径
	private String defaultSuccessMsg = null;
	private String defaultSuccessRetUrl = null;
	/**
	 * request must be set beforehand because its getSession is called, which creates a session
	 * when the request has none; the builder's own three values pass through as null unless their
	 * setters ran.
	 */
	public ProjectWebInnerCntr buildProjectWebInnerCntr(String userIndr){
		ProjectWebInnerCntr projectWebInnerCntr = new ProjectWebInnerCntr(userIndr);
		projectWebInnerCntr.setActionMapping(actionMapping);
		projectWebInnerCntr.setForm(form);
		projectWebInnerCntr.setRequest(request);
		projectWebInnerCntr.setResponse(response);
		projectWebInnerCntr.setServlet(servlet);
		projectWebInnerCntr.setSession(request.getSession());
		projectWebInnerCntr.setDefaultSuccessMsg(defaultSuccessMsg);
		projectWebInnerCntr.setDefaultSuccessRetUrl(defaultSuccessRetUrl);
		projectWebInnerCntr.setRedirectPage(redirectPage);
		return projectWebInnerCntr;
	}
	public void setDefaultSuccessMsg(String defaultSuccessMsg) {
		this.defaultSuccessMsg = defaultSuccessMsg;
	}
	public void setDefaultSuccessRetUrl(String defaultSuccessRetUrl) {
		this.defaultSuccessRetUrl = defaultSuccessRetUrl;
	}
	public void setRedirectPage(String redirectPage) {
		this.redirectPage = redirectPage;
	}
}
