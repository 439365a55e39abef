/*
 * Collects the Struts mapping, form, request, response and action servlet through setters and
 * copies them into a new WebInnerCntr, deriving the servlet context from the servlet and the
 * session from the request. The fields are protected so a subclass builder can reuse them when it
 * builds its own container.
 */
package com.nordevik.cms.common.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

/**
 * 作用：存放web相关信息的容器（如：session、request等）
 * 
 * .setActionMapping(mapping).setForm(form)
 * .setRequest(request).setResponse(response).setServlet(servlet) 
 */
public class WebInnerCntrBuilder {

	public WebInnerCntrBuilder(){}
	
	/**
	 * 作用：存放web相关信息的容器（如：session、request等）
	 * @param userIndr intranet/internet来文标记
	 * @return 构造WebInnerCntr
	 */
	public WebInnerCntr buildWebInnerCntr(String userIndr){
		// request and servlet must be set before this call, since both are dereferenced;
		// getSession creates a session when the request has none, so building leaves the request
		// with one.
		WebInnerCntr webInnerCntr = new WebInnerCntr(userIndr);
		webInnerCntr.setActionMapping(actionMapping);
		webInnerCntr.setForm(form);
		webInnerCntr.setRequest(request);
		webInnerCntr.setResponse(response);
		webInnerCntr.setServlet(servlet);
		webInnerCntr.setServletContext(servlet.getServletContext());
		webInnerCntr.setSession(request.getSession());
		return webInnerCntr;
	}
	protected ActionMapping actionMapping = null;
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected ActionForm form = null;
	protected ActionServlet servlet = null;
	
	public void setActionMapping(ActionMapping actionMapping) {
		this.actionMapping = actionMapping;
	}
	public void setForm(ActionForm form) {
		this.form = form;
	}
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setServlet(ActionServlet servlet) {
		this.servlet = servlet;
	}
}
