/*
 * At the end of the tag, renders an Ajax pager: a script that builds a jQuery pagination control
 * from the Pagination's total row count. On each page click it posts to the action URL and swaps
 * the returned HTML into the element named by pageId. Hidden fields holding the current paging
 * state follow the script. The page attribute must be set before rendering, since its fields are
 * read directly.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.dao.Pagination;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AjaxPage extends BodyTagSupport{
	
	private Pagination page;
	private String form;
	private String action = "";
	private String pageId;
	
	
	/**
	 * Writes the ajax pagination script and the paging hidden fields.
	 * @return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		
		JspWriter writer = pageContext.getOut();
		StringBuffer sb = new StringBuffer();
		try { 		
			sb.append(" <script type=\"text/javascript\">\n");
			sb.append("\t\tfunction pageselectCallback(page_id, jq){\n");
			// The plugin's page_id is zero-based while currPage is one-based, so clicking the
			// first page (page_id 0) requests currPage=1.
			sb.append("var pagenumber = (page_id*1)+1;\n");
			sb.append("$.ajax({");
			// The page number is appended with '&', so action should already carry a query string;
			// for example "list.do?type=2" becomes "list.do?type=2&currPage=3".
			sb.append("\t\t\t\t\turl: \"" + action + "&currPage=\"+pagenumber,\n");
			sb.append("\t\t\t\t\ttype: \"post\",\n");
			sb.append("\t\t\t\tsuccess: function(msg) { \t\t    \t\t\n");
			sb.append("if(\"pagenumber != 1\"){");
			// The returned HTML replaces the contents of the element whose id is pageId.
			sb.append("\t\t\t\t\t\t$(\"#" + pageId + "\").html(msg); \t         \t\t\n");
			sb.append("}");                                             
			sb.append("\t\t\t}"
					+ "\t\t}); \n");
			sb.append("\t   }\n");
			sb.append("\t\t$(document).ready(function(){\n");
			// maxRowCount is the total item count the plugin splits into pages, showing 2 edge
			// entries and 8 middle entries.
			sb.append("\t\t\t$(\"#Pagination\").pagination(" + page.maxRowCount + ", {\n");
			sb.append("\t\t\t\tnum_edge_entries: 2,\n");
			sb.append("\t\t\t\tnum_display_entries: 8,\n");
			sb.append("\t\t\t\tcallback: pageselectCallback\n");
			sb.append("\t\t\t});\n");
			// Clicking a #setoptions element rebuilds the pager from the page's text inputs.
			// Fields with class "numeric" become integers, maxitems becomes the item count, and
			// the prev/next labels are HTML-escaped first.
			sb.append("\t\t\t$(\"#setoptions\").click(function(){\n");
			sb.append("\t\t\t\tvar opt = {callback: pageselectCallback};\n");
			sb.append("\t\t\t\t$(\"input[@type=text]\").each(function(){\t\t\t\t\n");
			sb.append("\t\t\t\t\topt[this.name] = this.className.match(/numeric/)?parseInt(this.value):this.value;\n");
			sb.append("\t\t\t\t});\n");
			sb.append("\t\t\t\tvar maxitems = opt.maxitems;\n");
			sb.append("\t\t\t\tdelete opt.maxitems;\n");
			sb.append("\t\t\t\tvar htmlspecialchars ={ \"&\":\"&amp;\", \"<\":\"&lt;\", \">\":\"&gt;\", '\"':\"&quot;\"}\n");
			sb.append("\t\t\t\t$.each(htmlspecialchars, function(k,v){\n");
			sb.append("\t\t\t\t\topt.prev_text = opt.prev_text.replace(k,v);\n");
			sb.append("\t\t\t\t\topt.next_text = opt.next_text.replace(k,v);\n");
			sb.append("\t\t\t\t});\n");
			sb.append("\t\t\t\t$(\"#Pagination\").pagination(maxitems, opt);\n");
			sb.append("\t\t\t});\n");
			sb.append("\t\t});            \n");
			sb.append("</script>\n");
			sb.append("<br style=\"clear:both;\" />\t\n");
			sb.append("<div id=\"Pagination\" Style=\"right:130px;float:right;\" class=\"pagination\">\n");
			sb.append("</div>\t\n");
			sb.append("<div id=\"footer\">\t\n");
			sb.append("</div>\n");
			// These hidden inputs carry currPage, rowsPerPage and maxPage along with any enclosing
			// form when it is submitted.
			sb.append("<input id=\"currPage\" type=\"hidden\" name=\"currPage\" value=\"" + page.currPage + "\"/>\n");
			sb.append("<input id=\"rowsPerPage\" type=\"hidden\" name=\"rowsPerPage\" value=\"" + page.rowsPerPage + "\"/>\n");
			sb.append("<input id=\"maxPage\" type=\"hidden\" name=\"maxPage\" value=\"" + page.maxPage + "\"/>\n");
			writer.print(sb.toString());
		} catch (IOException e) {
			// A write failure is only printed; the tag still returns EVAL_PAGE, so the rest of the
			// JSP renders.
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}
	
	public Pagination getPage() {
		return page;
	}
	public void setPage(Pagination page) {
		this.page = page;
	}
	public String getForm() {
		return form;
	}
	public void setForm(String form) {
		this.form = form;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
}
