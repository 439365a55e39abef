/*
 * Prints a navigation path when the tag ends. It fetches the guideService bean from the Spring web
 * application context and writes what getObjName returns for nodeId, the separator sign and
 * className. Failures are logged and EVAL_PAGE is still returned, so the rest of the page renders.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.web.ui.guide.GuideService;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 输出当前路径导航
 */
public class Guide extends BodyTagSupport
{

	private static final long serialVersionUID = -2348271828699475033L;

	private final Logger log = Logger.getLogger(Guide.class);

	private String className;

	private String nodeId;
	

	/**
	 * Separator passed to getObjName; it stays >> when the attribute is not set.
	 */
	private String sign=">>";

	public int doEndTag() throws JspException
	{
		JspWriter writer = pageContext.getOut();

		try
		{
			ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
			GuideService	guideService=(GuideService)ctx.getBean("guideService");
			
			writer.print(guideService.getObjName(nodeId, sign, className));
		}
		catch (IOException e)
		{
			log.debug("Guide: build error.", e);
		}
		catch (Exception e)
		{
			// Other failures, such as a missing bean or an error inside getObjName, are logged at
			// error level, while print failures stay at debug level.
			log.error("Guide: build error.", e);
		}

		return EVAL_PAGE;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}
	public String getNodeId()
	{
		return nodeId;
	}

	public void setNodeId(String nodeId)
	{
		this.nodeId = nodeId;
	}

}
