/*
 * Built with only the user marker; every other object arrives through its own setter and stays
 * null until that setter runs. The session is the only one of them this class gives back.
 */
package com.nordevik.cms.common.core.web;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

/**
 * 作用：存放web相关内容的容器（用户标记、mapping、form、request、response、servlet、session）
 */
public class WebInnerCntr {

	/**
	 * Fixed at construction, since no setter or getter exists for it.
	 */
	private String userIndr;
	private ActionMapping actionMapping;
	private ActionForm form;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private ActionServlet servlet;
	private ServletContext servletContext;
	private HttpSession session;

	public WebInnerCntr(String userIndr) {
		this.userIndr = userIndr;
	}

	public HttpSession getSession() {
		return session;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	public void setActionMapping(ActionMapping actionMapping) {
		this.actionMapping = actionMapping;
	}

	public void setForm(ActionForm form) {
		this.form = form;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setServlet(ActionServlet servlet) {
		this.servlet = servlet;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
