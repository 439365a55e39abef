/*
 * Runs when Struts starts the plug-in. It registers a DateConverter for Date and an HtmlConverter
 * for String in the global Commons BeanUtils ConvertUtils registry, so later form population and
 * property copying use them for those types.
 */
package com.nordevik.cms.common.core.web;

import java.util.Date;

import javax.servlet.ServletException;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class ConverterPlugIn implements PlugIn {
	
	public ConverterPlugIn() {
		
	}
	
	public void destroy() {
		
	}
	
	public void init(ActionServlet servlet, ModuleConfig config)
					throws ServletException {
			DateConverter dateConverter = new DateConverter();
			HtmlConverter htmlConvert = new HtmlConverter();
			ConvertUtils.register(dateConverter, Date.class);
			ConvertUtils.register(htmlConvert, String.class);
	}
}
