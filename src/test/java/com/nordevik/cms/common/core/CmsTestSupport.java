package com.nordevik.cms.common.core;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.sql.DataSource;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The shipped Spring context as the web application context of a mock servlet context whose
 * resources are the webapp's; the database is the in-memory one the build names.
 */
public final class CmsTestSupport {

	private static XmlWebApplicationContext context;

	private CmsTestSupport() {
	}

	/**
	 * Built once and shared by every test in the JVM; synchronized so parallel runners never build
	 * two contexts.
	 */
	public static synchronized XmlWebApplicationContext context() {
		if (context == null) {
			// Resources resolve against src/main/webapp on disk, so tests must run from the
			// project root.
			MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
			context = new XmlWebApplicationContext();
			context.setConfigLocation("classpath:applicationContext.xml");
			context.setServletContext(servletContext);
			context.refresh();
			// Registered after refresh so code that finds the root context through the servlet
			// context gets this one.
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		}
		return context;
	}

	public static Object bean(String name) {
		return context().getBean(name);
	}

	public static JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) bean("dataSource"));
	}

	/**
	 * Empties every table of the schema.
	 */
	public static void clearTables() {
		JdbcTemplate jdbc = jdbc();
		// H2 syntax. Foreign keys are off while deleting, so the order of the tables does not
		// matter.
		jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE");
		// A new table must be added here, or its rows carry over from one test to the next.
		for (String table : new String[] { "cms_right", "cms_authority", "cms_resource", "cms_operation", "cms_column", "cms_site", "cms_user" }) {
			jdbc.update("delete from " + table);
		}
		jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
	}

	public static void site(String id, String name) {
		jdbc().update("insert into cms_site(id, name, deleted) values(?, ?, 0)", id, name);
	}

	public static void column(String id, String name, String parentId, String siteId, int deleted) {
		jdbc().update("insert into cms_column(id, name, linkAddress, leaf, deleted, orders, parent_id, site_id) values(?, ?, ?, ?, ?, ?, ?, ?)",
				id, name, "/list.do?col=" + id, Boolean.FALSE, deleted, Integer.valueOf(id), parentId, siteId);
	}

	/**
	 * Empties the tables, then inserts site s1 "Main site" with the column chain a, b, c
	 * (ids 1, 2, 3).
	 */
	public static void columnChain() {
		clearTables();
		site("s1", "Main site");
		column("1", "a", null, "s1", 0);
		column("2", "b", "1", "s1", 0);
		column("3", "c", "2", "s1", 0);
	}

	/**
	 * A page context over the shared servlet context, with a session.
	 */
	public static MockPageContext pageContext() {
		MockServletContext servletContext = (MockServletContext) context().getServletContext();
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		// UTF-8 so getContentAsString decodes non-ASCII output.
		return new MockPageContext(servletContext, new MockHttpServletRequest(servletContext), response);
	}

	/**
	 * Runs a tag as a JSP container does and gives what it wrote.
	 */
	public static String render(BodyTagSupport tag, MockPageContext pageContext) throws JspException, IOException {
		tag.setPageContext(pageContext);
		// The return value is ignored and no body is evaluated, so only output written in the
		// start or end tag is captured.
		tag.doStartTag();
		tag.doEndTag();
		// Moves the JspWriter buffer into the response before it is read.
		pageContext.getOut().flush();
		return ((MockHttpServletResponse) pageContext.getResponse()).getContentAsString();
	}
}
