/*
 * Renders a JSP body tag as one block of HTML and inline script: a hidden input, a container div,
 * and the setup code for a dhtmlXGrid whose first column is a checkbox. The grid can also hold
 * generated button or link cells, and a jQuery paging toolbar is added when a Pagination is set.
 * doEndTag drives everything: it takes rows from the page when present and parses the element spec
 * with string2Map. It then rewrites rows through encapsulateEvent, which relies on
 * encapsulateValue, data2Element and jsArg, HTML-escapes the remaining cells and prints the markup
 * once. The unique suffix is appended to every generated script name and element id, so several
 * grids can share one page.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.dao.Pagination;
import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * 输出dhtmlXGrid表格（带复选框列、列事件）及分页工具栏的标签
 */
public class Grid extends BodyTagSupport {
/**
 * Only debug level is used, for print failures and for malformed or failing element specs.
 */
private final Logger log=Logger.getLogger(Grid.class);
	
	private static final long serialVersionUID = -6879760812731302803L;
	/**
	 * Suffix that makes the names grid, check_all_img, doOncheck, checkAll, changeImage and the
	 * click counter i distinct for each tag instance.
	 */
	private String unique;
	/**
	 * Id and name of the hidden input that collects checked row ids as a comma list; doEndTag sets
	 * it to "ids" when it is null or empty.
	 */
	private String ids;
	/**
	 * Comma-separated header text. Its piece count decides how many text columns are declared, and
	 * doEndTag overwrites it with the select-all image prepended.
	 */
	private String head;
	/**
	 * Comma-separated widths for the data columns only; the checkbox width 34 is prepended. When
	 * null, each column gets "*".
	 */
	private String width;
	/**
	 * Rows whose element 0 is the row id, used by the grid and passed as the first handler
	 * argument. It is replaced by page data when page is set.
	 */
	private List<String[]> data;
	/**
	 * Event column spec such as "[1,link,onclick,modify][3,button,onclick,del,Delete]"; an empty
	 * value means no generated cells.
	 */
	private String element = "";
	/**
	 * When non-null, this supplies the rows and turns on the paging toolbar.
	 */
	private Pagination page;
	private String form;
	private String action = "";
	/**
	 * Extra handler arguments as a comma list: numbers index into the row, and any other token is
	 * quoted as written.
	 */
	private String param = "";

	/**
	 * Builds all output in one buffer and prints it once. An IOException is only logged, and
	 * EVAL_PAGE lets the rest of the page run either way.
	 */
	public int doEndTag() throws JspException {
		JspWriter writer = this.pageContext.getOut();
		// The application name from the session prefixes every image path written below.
		String appName = (String) pageContext.getSession().getAttribute("appName");
		
		if (page != null) {
			data = page.getData();
		}
		try {
			StringBuffer sb = new StringBuffer();
			StringBuffer sbWidth = new StringBuffer();
			StringBuffer dataList = new StringBuffer();
			
			// 设置列类型，用于设置Checkbox列、默认列、事件
			// 其中，ch表示该列为checkbox列
			// ro表示该列是默认文本列
			StringBuffer type = new StringBuffer();
			// 本列的列头对齐方式-center居中，left居左，right居右
			StringBuffer align = new StringBuffer();
			
			// The checkbox column comes first, then one entry per header piece. For example, head
			// "Name,Age" gives types "ch,ro,ro", widths "34,*,*" and align "center,left,left".
			type.append("ch");
			sbWidth.append("34");
			align.append("center");
			String[] str = head.split(",");
			for (int i = 0; i < str.length; i++) {
				type.append(",ro");
				sbWidth.append(",*");
				align.append(",left");
			}
			
			String initWidths;
			if (width != null) {
				// With width "100,200" the widths become "34,100,200", so the caller must give one
				// width per header piece.
				initWidths = "34," + width;
			} else {
				initWidths = sbWidth.toString();
			}
			
			//构造EVENT
			Map<String, String[]> eventMap = string2Map(element);
			//构造数据
			if (!CollectionUtil.isEmpty(eventMap)) {
				// data is reassigned because encapsulateEvent may put longer replacement arrays
				// into the list.
				data = encapsulateEvent(data, eventMap, param);
			}
			// 数据列的值按文本显示，事件列是生成的控件
			if (data != null) {
				for (String[] row : data) {
					// Starting at 1 leaves the row id alone. Event columns are skipped because
					// they already hold generated markup whose visible text was escaped in
					// encapsulateEvent.
					for (int i = 1; i < row.length; i++) {
						if (!eventMap.containsKey(String.valueOf(i))) {
							row[i] = HtmlUtils.htmlEscape(row[i]);
						}
					}
				}
			}
			
			if (ids == null || "".equals(ids)) {
				ids = "ids";
			}
			// Id of the select-all header image whose src changeImage toggles.
			String checkAll = "check_all_img" + unique;
			// 第一列：全选
			head="<img id='" + checkAll + "' onclick='changeImage" + unique + "();' src= '/" + appName + "/images/item_chk0.gif' title='\u5168\u9009'/>," + head;
			
			String grid = "grid" + unique;
			
			// The value starts empty and is kept up to date only by the doOncheck script.
			sb.append("<input type=\"hidden\" id=\"").append(ids).append("\" name=\"").append(ids).append("\" value=\"\"/>");
			sb.append("<div id=\"").append(grid).append("\" width=\"100%\" style=\"background-color:white;\"></div>") ;
			sb.append("<script type=\"text/javascript\">") ;
			//checkbox
			sb.append("function doOncheck").append(unique).append("(rowId, cellInd, state) {")
			.append("   var ids = document.getElementById(\"").append(ids).append("\").value;")
			.append("	  var regExp = /(^,)|(,$)/gi;")
			.append("   if (state == true) {")
			.append("   ids = ids + \",\" + rowId;")
			.append("   } else {")
			.append("       ids = (\",\" + ids + \",\").replace(\",\" + rowId + \",\", \",\");")
			.append("       ids = ids.replace(\",,\", \",\");")
			.append("   }")
			.append("   ids = ids.replace(regExp, \"\");")
			.append("   document.getElementById(\"").append(ids).append("\").value = ids;")
			.append("	  if (typeof(checkbox_onclick) == \"function\") {")
			.append("	      checkbox_onclick(rowId);")
			.append("   }")
			.append("}");
			//全选
			sb.append("function checkAll").append(unique).append("() {")
			.append("var state = i").append(unique).append(" % 2 == 1;")
			.append(grid).append(".forEachRow(function(id){")
			.append("    if (!state && ").append(grid).append(".cells(id, 0).getValue() == 1) {")
			.append(grid).append(".cells(id, 0).setValue(\"0\");")
			.append("        doOncheck").append(unique).append("(id, null, false);")
			.append("    } else if (state && ").append(grid).append(".cells(id, 0).getValue() != 1) {")
			.append(grid).append(".cells(id, 0).setValue(\"1\");")
			.append("        doOncheck").append(unique).append("(id, null, true);")
			.append("    }")
			.append("});")
			.append("}");
			// Starting at 1 makes the first click check all rows.
			sb.append("var ").append("i" + unique).append(" = 1;");
			//换图标
			sb.append("function changeImage").append(unique).append("() {")
			.append("    checkAll").append(unique).append("();")
			.append("    if (").append("i" + unique).append("++ % 2 == 0) {")
			.append("        document.getElementById(\"").append(checkAll).append("\").src = \"/").append(appName).append("/images/item_chk0.gif\";")
			.append("    } else {")
			.append("        document.getElementById(\"").append(checkAll).append("\").src = \"/").append(appName).append("/images/item_chk1.gif\";")
			.append("    }")
			.append("}");

			// Header, widths, align, types, skin and event are set before init(), and rows are
			// parsed only after it.
			sb.append("var ").append(grid).append(";") ;
			sb.append(grid).append(" = new dhtmlXGridObject('").append(grid).append("');") ;
			sb.append(grid).append(".setImagePath(\"/").append(appName).append("/images/\");");
			sb.append(grid).append(".setHeader(\"").append(head).append("\");");
			sb.append(grid).append(".setInitWidths(\"").append(initWidths).append("\");");
			sb.append(grid).append(".setColAlign(\"").append(align).append("\");");
			sb.append(grid).append(".setColTypes(\"").append(type).append("\");");
			sb.append(grid).append(".enableAutoHeigth(true, 600);");
			sb.append(grid).append(".setSkin(\"dhx_blue\");");
			sb.append(grid).append(".attachEvent(\"onCheckbox\", doOncheck").append(unique).append(");");
			sb.append(grid).append(".init();");
			
			if (data != null && data.size() > 0) {
				//data2String
				sb.append(grid).append(".parse('").append(StringEscapeUtils.escapeJavaScript(CollectionUtil.list2GridXml(data))).append("');") ;
				sb.append("</script>") ;
			} else {
				sb.append("</script>") ;
				// With no rows, the script is closed and a message div takes the place of the
				// data.
				sb.append("<div style=\"border:1px;text-align:center;\">\u5bf9\u4e0d\u8d77\uff0c\u6ca1\u6709\u8bb0\u5f55\u53ef\u4ee5\u663e\u793a\uff01</div>") ;
			}
			
			if (data != null && data.size() > 0) {
				if (page != null) {
					// For example, with rowsPerPage 10, currPage 3 and maxRowCount 25, from = 21
					// and to = min(30, 25) = 25.
					long from = page.rowsPerPage * (page.currPage - 1) + 1;
					long to = page.rowsPerPage * page.currPage > page.maxRowCount ? 
							page.maxRowCount : page.rowsPerPage * page.currPage;
							
					sb.append("<script type=\"text/javascript\">");
					// The code runs on document ready, after the hidden currPage, rowsPerPage and
					// maxPage inputs emitted below exist.
					sb.append("$(document).ready(function() {");
					sb.append("		var btn = $(\".pgFirst,.pgPrev,.pgNext,.pgLast,.pgBtn\");");
					sb.append("		btn.unbind(\"mousedown\",pressHandler);");
					sb.append("		btn.bind(\"mouseup\",unpressHandler);");	
					sb.append("		btn.bind(\"mouseout\",unpressHandler);");
					sb.append("		$(\".pgBtn,.pgNext\").bind(\"mousedown\",pressHandler);");

					sb.append("		var btnNext =$(\".pgNext\");");
					sb.append("		var btnPrev = $(\".pgPrev\");");
					sb.append("		var btnFirst = $(\".pgFirst\");");
					sb.append("		var btnLast = $(\".pgLast\");");
					sb.append("		var btnGo = $(\".pgNext,.pgLast\");");
					sb.append("		var btnBack = $(\".pgPrev,.pgFirst\");");
					sb.append("		var valCurrentPage = $(\".pgCurrentPage\");");
					sb.append("		var valPerPage = $(\".pgPerPage\");");
					// currentPage comes from the visible text box and totalPage from the hidden
					// maxPage input.
					sb.append("		var currentPage = $(\".pgCurrentPage\").val();");
					sb.append("		var totalPage = $(\"#maxPage\").val();");
					
					// Each navigation writes its target page into the hidden #currPage input and
					// then calls submitForm.
					sb.append("		btnPrev.click(function() {");
					sb.append("			if (currentPage > 1) {");
					sb.append("				currentPage = parseInt(currentPage) - 1;");
					sb.append("				$(\"#currPage\").val(currentPage);");
					sb.append("				submitForm();");
					sb.append("			}");
					sb.append("		});");
					
					sb.append("		btnNext.click(function() {");
					sb.append("			if (parseInt(currentPage) < parseInt(totalPage)) {");
					sb.append("				currentPage = parseInt(currentPage) + 1;");
					sb.append("				$(\"#currPage\").val(currentPage);");
					sb.append("				submitForm();");
					sb.append("			}");
					sb.append("		});");
					
					sb.append("		btnFirst.click(function(){");
					sb.append("			if (currentPage != 1) {");
					sb.append("				$(\"#currPage\").val(1);");
					sb.append("				submitForm();");
					sb.append("			}");
					sb.append("		});");
					
					sb.append("		btnLast.click(function() {");
					sb.append("			if (currentPage != totalPage) {");
					sb.append("				$(\"#currPage\").val(totalPage);");
					sb.append("				submitForm();");
					sb.append("			}");
					sb.append("		});");
					
					// A new page size sends the request back to page 1 so the current page stays
					// in range.
					sb.append("		valPerPage.change(function(){");
					sb.append("			var	perPage = parseInt($(this).val());");
					sb.append("			$(\"#currPage\").val(1);");
					sb.append("			$(\"#rowsPerPage\").val(perPage);");
					sb.append("				submitForm();");
					sb.append("		});");
					
					sb.append("		valCurrentPage.keydown(function(){");
					sb.append("			var targetPage = parseInt($(this).val());");
					// The page is submitted only when Enter is pressed and the typed page lies
					// between 1 and totalPage.
					sb.append("			if(window.event.keyCode==13 && targetPage>=1 && targetPage<=totalPage){");
					sb.append("				$(\"#currPage\").val(targetPage);");
					sb.append("				submitForm();");
					sb.append("			}");
					sb.append("		});");
					
					sb.append("		function pressHandler(){");
					sb.append("			$(this).addClass(\"pgPress\");");
					sb.append("		}");
					
					sb.append("		function unpressHandler(){");
					sb.append("			$(this).removeClass(\"pgPress\");");
					sb.append("		}");
					
					sb.append("		function enabled(){");
					sb.append("			btnNext.removeClass(\"pgNextDisabled\");");
					sb.append("			btnPrev.removeClass(\"pgPrevDisabled\");");
					sb.append("			btnFirst.removeClass(\"pgFirstDisabled\");");
					sb.append("			btnLast.removeClass(\"pgLastDisabled\");");
					sb.append("		}");
					
					sb.append("		function submitForm() {");
					// The form found by the form attribute id gets the action URL before it is
					// submitted.
					sb.append("			$(\"#").append(form).append("\").attr(\"action\", \"").append(action).append("\");");
					sb.append("			$(\"#").append(form).append("\").submit();");
					sb.append("		}");
					
					sb.append("	});");
					sb.append("</script>");
					
					// These hidden fields carry the paging state that the script above writes
					// before each submit.
					sb.append("<input id=\"currPage\" type=\"hidden\" name=\"currPage\" value=\"").append(page.currPage).append("\"/>");
					sb.append("<input id=\"rowsPerPage\" type=\"hidden\" name=\"rowsPerPage\" value=\"").append(page.rowsPerPage).append("\"/>");
					sb.append("<input id=\"maxPage\" type=\"hidden\" name=\"maxPage\" value=\"").append(page.maxPage).append("\"/>");
					sb.append("<div class=\"pgToolbar\">");
					sb.append("    <div class=\"pgPanel\">") ;
					sb.append("    <div class=\"pgBtn pgFirst\" title=\"\u9996\u9875\"></div>") ;
					sb.append("    <div class=\"pgBtn pgPrev\" title=\"\u4e0a\u9875\"></div>") ;
					sb.append("    <div class=\"separator\"></div>") ;
					sb.append("    <div>\u7b2c <input name=\"currPage\" class=\"pgCurrentPage\" type=\"text\" value=\"").append(page.currPage)
					.append("\" title=\"\u9875\u7801\" /> \u9875 / \u5171 <span class=\"pgTotalPage\">").append(page.maxPage).append("</span> \u9875</div>") ;
					sb.append("    <div class=\"separator\"></div>") ;
					sb.append("    <div class=\"pgBtn pgNext\" title=\"\u4e0b\u9875\"></div>") ;
					sb.append("    <div class=\"pgBtn pgLast\" title=\"\u5c3e\u9875\"></div>") ;
					sb.append("    <div class=\"separator\"></div>") ;
					
					sb.append("    <div>") ;
					sb.append("        <select class=\"pgPerPage\">") ;
					// The current size is repeated as the first option, so the select shows it
					// without a selected attribute.
					sb.append("            <option value=\"").append(page.rowsPerPage).append("\">").append(page.rowsPerPage).append("</option>") ;
					sb.append("            <option value=\"5\">5</option>") ;
					sb.append("            <option value=\"10\">10</option>") ;
					sb.append("            <option value=\"15\">15</option>") ;
					sb.append("            <option value=\"20\">20</option>") ;
					sb.append("            <option value=\"25\">25</option>") ;
					sb.append("            <option value=\"40\">40</option>") ;
					sb.append("        </select>&nbsp;") ;
					sb.append("    </div>") ;
					sb.append("    <div class=\"pgBtn pgRefresh\" title=\"\u5237\u65b0\"></div>") ;
					sb.append("    <div class=\"separator\"></div>") ;
					// The record count and the from and to values computed above are shown here.
					sb.append("    <div class=\"pgSearchInfo\">\u68c0\u7d22\u5230").append(page.maxRowCount)
					.append("\u6761\u8bb0\u5f55\uff0c\u663e\u793a\u7b2c&nbsp;<span class=\"pgStartRecord\">").append(from)
					.append("</span>&nbsp;\u6761&nbsp;-&nbsp;\u7b2c&nbsp;<span class=\"pgEndRecord\">").append(to).append("</span>&nbsp;\u6761\u8bb0\u5f55</div>") ;
					sb.append("    <div class=\"separator\"></div>") ;
					sb.append("    <hr class=\"cleanFloat\" /></div>") ;
					sb.append("</div>") ;
				}
			}
			
			writer.print(sb.toString());
		} catch (IOException e) {
			log.debug("grid: build error.", e);
		}

		return EVAL_PAGE;
	}

	// event解析
	// 按照三个分割符来对event中的数据进行分割，"["、"]"、","
	// 解析出同一列的所有eventString
	// 展示列(0-based)，eg(0,1,2,3,4)
	// eventType：button，link
	// clickevet ：单击或双击事件
	// onclick：JS单击事件
	// operation：按钮显示值或超链接显示值
	private Map<String, String[]> string2Map(String event) {
		// A TreeMap keyed by the column string orders entries as strings, so "10" comes before
		// "2". A repeated column replaces the earlier entry.
		Map<String, String[]> map = new TreeMap<String, String[]>();
		if (event == null || event.equals("")) {
			return map;
		}
		// For example, "[1,link,onclick,modify][3,button,onclick,del,Delete]" splits into
		// "[1,link,onclick,modify" and "[3,button,onclick,del,Delete".
		String[] array = event.split("]");
		// 分割完之后形如：
		// [1,link,onclick,modify
		for (int i = 0; i < array.length; i++) {
			String row = array[i];
			// 去掉第一个字符[，并且去掉空格
			row = row.replaceFirst("\\s*\\[\\s*", "");
			// Splitting on commas with the surrounding spaces gives column, type, event, name, and
			// then optional text or href. Entries with fewer than 4 parts are skipped.
			String[] ss = row.split("\\s*,\\s*");
			if (ss.length < 4) {
				log.debug("grid: element \u7b2c" + i + "\u4e2a[ ]\u53c2\u6570\u4e0d\u5168");
				continue;
			}
			map.put(ss[0], ss);
		}
		return map;
	}
	
	//对数据进行封装
	//1、加上单击/双击事件
	//2、加超链接
	//包括超链接的属性onclick，href，方法名，参数
	private List<String[]> encapsulateEvent(List<String[]> dataList, Map<String, String[]> elements, String param) {
		//判断数据是否符合条件
		if (dataList == null || dataList.size() == 0) {
			return dataList;
		}
		// The first row's length decides, per spec, whether an existing cell is replaced or a new
		// cell is appended.
		int colNum = dataList.get(0).length;
		
		String paramValues = null;
		try {
			Set<String> columns = elements.keySet();
			Iterator<String> it = columns.iterator();
			while(it.hasNext()) {
				String column = it.next();
				// 获得各元素：ELEMENT、TYPE、LINK地址、TXT
				String[] element = elements.get(column);
				for (int i = 0; i < dataList.size(); i++) {
					String[] row = dataList.get(i);
					// 获得列
					int index = Integer.parseInt(column);
					// ID
					String id = row[0];
					// TYPE
					String type = element[1];
					// EVENT
					String event = element[2];
					// 显示文本
					String txt = "";
					// JS方法名
					String name = element[3];
					// 超链接地址
					String linkAddress = "";
					// 所依附的列
					int eleCol = Integer.parseInt(element[0]);
					// For an existing column, the text comes from the escaped current cell and an
					// optional 5th part is the href. Otherwise the text is the 5th part and an
					// optional 6th part is the href.
					if (eleCol < colNum) {
						txt = HtmlUtils.htmlEscape(row[index]);
						linkAddress = element.length == 5 ? element[4] : "";
						// 封装数据
						paramValues = encapsulateValue(row, param);
						row[Integer.parseInt(column)] = data2Element(paramValues, name, id, txt, type, event, linkAddress);
					} else {
						txt = element[4];
						linkAddress = element.length == 6 ? element[5] : "";
						// For example, row {"4","aaa","ccc"} with spec [5,button,onclick,f,Set]
						// becomes an array of length 6: the button goes in index 5, and indexes 3
						// and 4 stay null.
						String[] newArray = new String[index + 1];
						System.arraycopy(row, 0, newArray, 0, row.length);
						// 封装数据
						paramValues = encapsulateValue(row, param);
						newArray[index] = data2Element(paramValues, name, id, txt, type, event, linkAddress);
						dataList.set(i, newArray);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a non-numeric column or a missing text part, ends processing
			// of the remaining specs, and the list is returned as far as it was rewritten.
			log.debug(this.element.toString() + "is error");
		}
		return dataList;
	}
	
	//对值进行封装
	//params中的数字作为下标，从数组data中取对应的值
	//非数字的参数加上单引号原样输出
	//结果以","分隔
	private String encapsulateValue(String[] data, String params) {
		// For example, param "1, 2, direct" on row {"7","a b","x"} gives "'a b','x','direct'". An
		// index past the row end is dropped, and an empty param or row gives "".
		if (!StringUtil.isEmpty(params) && !CollectionUtil.isEmpty(data)) {
			StringBuffer sb = new StringBuffer();
			String[] paramArray = params.split("\\s*,\\s*");
			int colIndex = 0;
			for (String param : paramArray) {
				try {
					colIndex = Integer.parseInt(param);
					if(colIndex < data.length) {
						sb.append(",'").append(jsArg(data[colIndex])).append("'");
					}
				} catch (Exception e) {
					sb.append(",'").append(param).append("'");
				}
			}
			//去掉第一个","
			return sb.toString().replaceFirst(",", "");
		}
		
		return "";
	}
	/**
	 * 将data拼装成element
	 */
	private String data2Element(String paramValues, String... src) {
		StringBuffer sb = new StringBuffer();
		//src中只包含：name、id、txt、type、event、linkAddress
		if (src != null && src.length <= 6) {
			String name = src[0];
			String id = src[1];
			String txt = src[2];
			String type = src[3];
			String event = src[4];
			String linkAddress = src.length == 6 ? src[5] : "";
		
			if (!StringUtil.isEmpty(paramValues)) {
				// The leading comma lets the extra arguments follow the id argument in the call.
				paramValues = "," + paramValues;
			}
			// "button" matches without regard to case, but "link" must match exactly; any other
			// type yields an empty cell. For example, this gives <input type="button" value="Edit"
			// onclick="modify('5','a')"/>.
			if (type.equalsIgnoreCase("button")) {
				sb.append("<input type=\"button\" value=\"")
				.append(txt).append("\" ").append(event).append("=\"")
				.append(name + "('" + jsArg(id) + "'" + paramValues + ")")
				.append("\"/>");
			} else if (type.equals("link")) {
				sb.append("&nbsp;&nbsp; ");
				sb.append("<a style=\"CURSOR: hand;\"");
				// The href is written only when one was given; the handler attribute is always
				// written.
				if(linkAddress != null && !linkAddress.equalsIgnoreCase("")) {
					sb.append(" href=\"").append(linkAddress).append("\" ");
				}
				sb.append(" ").append(event).append("=\"")
				.append(name + "('" + jsArg(id) + "'" + paramValues + ")")
				.append("\">")
				.append(txt).append("</a>");
			}
			return sb.toString();
		}
		return sb.toString();
	}
	/**
	 * A value for a quoted script argument inside an HTML attribute.
	 */
	private static String jsArg(String value) {
		// Script escaping comes first so quotes and backslashes are safe in a single-quoted
		// argument. HTML escaping follows because the call sits in a double-quoted attribute,
		// whose entities the browser decodes before the script runs.
		return HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(value));
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public List<String[]> getData() {
		return data;
	}
	public void setData(List<String[]> data) {
		this.data = data;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public Pagination getPage() {
		return page;
	}
	public void setPage(Pagination page) {
		this.page = page;
	}
	public String getElement() {
		return element;
	}
	public void setElement(String element) {
		this.element = element;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getForm() {
		return form;
	}
	public void setForm(String form) {
		this.form = form;
	}
	public String getUnique() {
		return unique;
	}
	public void setUnique(String unique) {
		this.unique = unique;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	/**
	 * 用来测试参数封装是否正确
	 */
	public static void main(String[] args) {
		// Prints the rewritten rows. Columns 1 and 2 replace existing cells, while 3, 4 and 5
		// extend each row one step at a time, and every handler gets the id plus three extra
		// arguments.
		Grid grid = new Grid();
		String eventMap  = "[1,link,onclick,modify][2,link,onclick,change]" +
		"[3,button,onclick,jjj,sdfsdf][4,button,onclick,sdfsd,设置权限][5,button,onclick,sdfsd,设置角色]";
		Map maps = grid.string2Map(eventMap);
		// The trailing empty token is dropped by split, leaving "1", "2" and "direct".
		String param = "1,   2  , 	direct, ";
		List<String[]> list = new ArrayList<String[]>();
		String[] ss = new String[]{"0", "aaa", "ccc"};
		String[] dd = new String[]{"1", "aaa", "ccc"};
		String[] qq = new String[]{"2", "aaa", "ccc"};
		String[] cc = new String[]{"3", "aaa", "ccc"};
		String[] xx = new String[]{"4", "aaa", "ccc"};
		list.add(ss);
		list.add(dd);
		list.add(qq);
		list.add(cc);
		list.add(xx);
		
		list = grid.encapsulateEvent(list, maps, param);
		for (String[] array : list) {
			for (String s : array) {
				System.out.print(s + ",");
			}
			System.out.println();
		}
		
	}
}
