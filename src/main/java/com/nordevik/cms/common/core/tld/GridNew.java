/*
 * Renders a JSP table of rows whose element 0 is the row ID, with a checkbox per row, per-column
 * widths, value-to-text mapping, generated controls and a pager toolbar. doEndTag drives
 * everything when the tag ends. It takes rows from page when page is set. It lets string2Map and
 * encapsulateEvent replace or append cells with control HTML built by encapsulateValue and
 * data2Element, and it applies the coltext2Map lookups. It then writes one HTML string. The row
 * arrays are rewritten in place, so encapsulateEvent has to run before the cells are printed.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.dao.Pagination;
import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

/**
 * 列表<br>
 * 第一列为ID。<br>
 * element 中每个元素用[]包住：[列号,类型,事件,函数名,链接]，新增列时为 [列号,类型,事件,函数名,文本,链接]，链接可省略。<br>
 * 类型支持 button、link、text、checkbox。<br>
 * 生成的事件调用形如 函数名('ID',参数...)。<br>
 * param 以逗号分隔，数字表示取该行对应列的值，其它值原样作为参数。<br>
 * coltext 用于将某列的值转换为显示文本，例：[col:1,值1:文本1,值2:文本2]
 */
public class GridNew extends BodyTagSupport
{

	private final Logger log = Logger.getLogger(GridNew.class);
	private static final long serialVersionUID = -6879760812731302803L;
	/**
	 * 支持的每页记录数
	 */
	private static List<String> perNums = new ArrayList<String>();
	/**
	 * getSelectOptions lists these page sizes in this order and marks the one equal to the current
	 * rowsPerPage.
	 */
	static
	{
		perNums.add("5");
		perNums.add("10");
		perNums.add("15");
		perNums.add("20");
		perNums.add("25");
		perNums.add("40");
		perNums.add("100");
	}

	/**
	 * Appended to tb_id to form the name that every row checkbox shares, which is also passed to
	 * do_checkAll.
	 */
	private String unique;

	/**
	 * Id of the select-all checkbox, passed to do_checkAll and do_onCheck; a null or empty value
	 * becomes ids.
	 */
	private String ids;

	/**
	 * Comma-separated header texts; their count sets how many data columns (1..n) each row prints.
	 */
	private String head;

	/**
	 * Comma-separated widths matching head one to one: * leaves the width unset, 0 hides the
	 * column with td_hidden, and any other value becomes the width attribute.
	 */
	private String width;

	/**
	 * Rows to show, each holding the ID at index 0 and column j at index j; replaced by
	 * page.getData() when page is set.
	 */
	private List<String[]> data;

	private String coltext;

	/**
	 * Control definitions parsed by string2Map; when empty, every cell is printed as escaped text.
	 */
	private String element = "";

	/**
	 * When set, supplies the rows and the numbers for the pager, which is rendered only if page is
	 * non-null and there are rows.
	 */
	private Pagination page;

	/**
	 * Id of the form the pager submits; also written into the hidden _srch_frm input.
	 */
	private String form;

	/**
	 * URL assigned to the form's action before each pager submit.
	 */
	private String action = "";

	/**
	 * Extra call arguments placed after the ID in each generated event call; see encapsulateValue.
	 */
	private String param = "";

	/**
	 * Builds the whole table in one buffer and prints it once, so nothing is written if building
	 * fails before the print. The head and width RuntimeExceptions are not IOExceptions and leave
	 * the method. A print IOException is only logged at debug level, and EVAL_PAGE lets the rest
	 * of the page render.
	 */
	public int doEndTag() throws JspException
	{
		JspWriter writer = pageContext.getOut();
		String appName = (String) pageContext.getSession().getAttribute("appName");
		if (page != null)
		{
			data = page.getData();
		}

		try
		{
			StringBuffer sb = new StringBuffer();
			StringBuffer sbWidth = new StringBuffer();
			sbWidth.append("34");

			String[] headArray = head.split(",");
			String[] widthArray = width.split(",");

			if (CollectionUtil.isEmpty(headArray) || CollectionUtil.isEmpty(widthArray))
			{
				throw new RuntimeException("head or width is empty.");
			}
			if (headArray.length != widthArray.length)
			{
				throw new RuntimeException("head's length is not equals width's length.");
			}

			for (int i = 0; i < headArray.length; i++)
			{
				sbWidth.append(",*");
			}
			if (width != null)
			{
				width = "34," + width;

			}
			else
			{
				width = sbWidth.toString();
			}

			// TreeMap keyed by the column number as text; it is empty when element is empty.
			Map<String, String[]> eventMap = string2Map(element);

			if (!CollectionUtil.isEmpty(eventMap))
			{
				// After this, event columns hold generated HTML rather than raw values.
				data = encapsulateEvent(data, eventMap, param);
			}

			Map<String, Map<String, String>> colTextMap = new HashMap<String, Map<String, String>>();

			if (!StringUtil.isEmpty(coltext))
			{
				colTextMap = coltext2Map(coltext);
			}

			if (ids == null || "".equals(ids))
			{
				ids = "ids";
			}

			String checkName = "tb_id" + unique;
			sb.append("<input id=\"_srch_frm\" type=\"hidden\" name=\"_srch_frm\" value=\"").append(form).append("\"/>");
			sb.append("<table id=\"grid_table\" width=\"100%\" class=\"tb\" bordercolor=\"#97bce3\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" rules=\"rows\" >");
			sb.append("   <tr class=\"tr_head\">");
			sb.append("	      <td class=\"td_id\"><input type=\"checkbox\" value=\"\" title=\"全选\" id=\"").append(ids).append("\" onclick=\"do_checkAll('").append(checkName).append("','").append(ids).append("')\"/></td>");

			String zeroWidth = "";
			String temp = "";
			String hidden = "";
			// cols counts visible columns: each column adds one and a zero-width column takes it
			// back, giving the colspan of the empty-table row.
			int cols = 0;
			for (int i = 0; i < headArray.length; i++)
			{
				temp = "";
				hidden = "";
				cols++;
				if ("*".equals(StringUtil.convert(widthArray[i])))
				{
					temp = "";
				}
				else if ("0".equals(StringUtil.convert(widthArray[i])))
				{
					// Hidden columns are recorded 1-based as ,N so the body loop can give cell N
					// the same td_hidden class.
					zeroWidth = zeroWidth + "," + (i + 1);
					cols--;
					hidden = "class=\"td_hidden\" ";
				}
				else
				{
					temp = "width=\"" + StringUtil.convert(widthArray[i]) + "\"";
				}

				sb.append("	      <td ").append(hidden).append(temp).append(" >").append(headArray[i]).append("</td>");
			}
			sb.append("	      </tr>");

			if (data != null && data.size() > 0)
			{
				for (int i = 0;i< data.size();i++)
				{
					String style = "";
					Object[] objs = data.get(i);
					sb.append("   <tr onclick=\"changeBgColor(this, '#DBFCB2');\" ").append(style).append(">");
					// The row checkbox carries the ID as its value and uses the id
					// <ID>_0_checkbox.
					sb.append("	      <td class=\"td_id\"><input type=\"checkbox\" id=\"").append(objs[0] + "_0_checkbox").append("\"").append(" name=\"").append(checkName).append("\" value=\"").append(objs[0]).append("\" onclick=\"do_onCheck(this,'").append(ids).append("')\"/></td>");

					// Columns run 1..head count, so each row needs at least head count + 1
					// entries, index 0 being the ID.
					for (int j = 1; j < headArray.length+1;  j++)
					{
						String td_id = objs[0] + "_" + j;
						hidden = "";
						if (StringUtil.contains(zeroWidth, "," + j))
						{
							hidden = "class=\"td_hidden\"";
						}
						
						// 数据列的值按文本显示，事件列是生成的控件
						Object obj = eventMap.containsKey(String.valueOf(j)) ? objs[j] : HtmlUtils.htmlEscape((String) objs[j]);
						// The empty or literal "null" check looks at the raw value, so such cells
						// show a non-breaking space and skip any coltext mapping.
						if (StringUtil.isEmpty((String) objs[j]) || "null".equals(objs[j]))
						{
							obj = "&nbsp;";
						}
						else if (!CollectionUtil.isEmpty(colTextMap))
						{
							//从MAP中取出该列的对应关系
							Map<String, String> map = colTextMap.get(String.valueOf(j));
							if (map != null)
							{
								// The raw value is looked up, and an unmatched value keeps the
								// escaped text. The result goes into a hidden input carrying the
								// cell id, and the td itself gets no id.
								obj = map.containsKey(objs[j]) ? map.get(objs[j]) : obj;
								sb.append("<input type=\"hidden\"").append(" id=\"").append(td_id).append("\" value=\"").append(obj).append("\"/>");
								sb.append("<td ").append(hidden).append(">").append(obj).append("</td>");
								continue;
							}
						}

						// Cell ids are <ID>_<column>; for example, 42_3 is column 3 of row 42.
						sb.append("<td ").append(hidden).append(" id=\"").append(td_id).append("\">").append(obj).append("</td>");
					}
					sb.append("   </tr>");
				}
			}
			else
			{
				// colspan is the visible column count plus the ID column: head A,B,C with widths
				// *,0,80 gives cols 2 and colspan 3.
				sb.append("<tr><td class=\"tb_null\" align=\"center\" colspan=\"").append(++cols).append("\">对不起，没有记录可以显示！</td></tr>");
			}

			sb.append("</table>");

			// 处理分页样式

			if (data != null && data.size() > 0 && page != null)
			{
				// Shown record range: with rowsPerPage 20, currPage 3 and maxRowCount 45, from is
				// 41 and to is 45, because 60 exceeds the total.
				long from = page.rowsPerPage * (page.currPage - 1) + 1;
				long to = page.rowsPerPage * page.currPage > page.maxRowCount ? page.maxRowCount : page.rowsPerPage * page.currPage;
				sb.append("<script type=\"text/javascript\">");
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
				
				// currentPage and totalPage are read once when the page loads. Each handler starts
				// from these values, stores the target in the hidden #currPage input and submits.
				sb.append("		var currentPage = $(\".pgCurrentPage\").val();");
				sb.append("		var totalPage = $(\"#maxPage\").val();");
				//上一页
				sb.append("		btnPrev.click(function() {");
				sb.append("			if (currentPage > 1) {");
				sb.append("				currentPage = parseInt(currentPage) - 1;");
				sb.append("				$(\"#currPage\").val(currentPage);");
				sb.append("				submitForm();");
				sb.append("			}");
				sb.append("		});");
				//下一页
				sb.append("		btnNext.click(function() {");
				sb.append("			if (parseInt(currentPage) < parseInt(totalPage)) {");
				sb.append("				currentPage = parseInt(currentPage) + 1;");
				sb.append("				$(\"#currPage\").val(currentPage);");
				sb.append("				submitForm();");
				sb.append("			}");
				sb.append("		});");
				//第一页
				sb.append("		btnFirst.click(function(){");
				sb.append("			if (currentPage != 1) {");
				sb.append("				$(\"#currPage\").val(1);");
				sb.append("				submitForm();");
				sb.append("			}");
				sb.append("		});");
				//最后一页
				sb.append("		btnLast.click(function() {");
				sb.append("			if (currentPage != totalPage) {");
				sb.append("				$(\"#currPage\").val(totalPage);");
				sb.append("				submitForm();");
				sb.append("			}");
				sb.append("		});");
				//改变界面展示的记录数
				sb.append("		valPerPage.change(function(){");
				sb.append("			var	perPage = parseInt($(this).val());");
				// Changing the page size goes back to page 1 with the new size.
				sb.append("			$(\"#currPage\").val(1);");
				sb.append("			$(\"#rowsPerPage\").val(perPage);");
				sb.append("				submitForm();");
				sb.append("		});");
				//跳转指定页
				sb.append("		valCurrentPage.keydown(function(){");
				sb.append("			var targetPage = parseInt($(this).val());");
				// Enter submits only a page within 1..totalPage; out-of-range numbers do nothing.
				sb.append("			if(window.event.keyCode==13 && targetPage>=1 && targetPage<=totalPage){");
				sb.append("				$(\"#currPage\").val(targetPage);");
				sb.append("				submitForm();");
				sb.append("			}");
				sb.append("		});");
				//按钮事件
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
				//提交表单
				sb.append("		function submitForm() {");
				// The form's action is set to action before submitting, so the hidden currPage and
				// rowsPerPage values are posted there.
				sb.append("			$(\"#").append(form).append("\").attr(\"action\", \"").append(action).append("\");");
				sb.append("			$(\"#").append(form).append("\").submit();");
				sb.append("		}");
				sb.append("	});");
				sb.append("</script>");
				sb.append("<input id=\"currPage\" type=\"hidden\" name=\"currPage\" value=\"").append(page.currPage).append("\"/>");
				sb.append("<input id=\"rowsPerPage\" type=\"hidden\" name=\"rowsPerPage\" value=\"").append(page.rowsPerPage).append("\"/>");
				sb.append("<input id=\"maxPage\" type=\"hidden\" name=\"maxPage\" value=\"").append(page.maxPage).append("\"/>");
				sb.append("<div class=\"pgToolbar\">");
				sb.append("    <div class=\"pgPanel\">");
				sb.append("    <div class=\"pgBtn pgFirst\" title=\"首页\"></div>");
				sb.append("    <div class=\"pgBtn pgPrev\" title=\"上页\"></div>");
				sb.append("    <div class=\"separator\"></div>");
				sb.append("    <div class=\"pagecurrPage\">第 <input name=\"currPage\" class=\"pgCurrentPage\" type=\"text\" value=\"").append(page.currPage).append("\" title=\"页码\" /> 页 / 共 <span class=\"pgTotalPage\">").append(page.maxPage).append("</span> 页</div>");
				sb.append("    <div class=\"separator\"></div>");
				sb.append("    <div class=\"pgBtn pgNext\" title=\"下页\"></div>");
				sb.append("    <div class=\"pgBtn pgLast\" title=\"尾页\"></div>");
				sb.append("    <div class=\"separator\"></div>");
				sb.append("    <div class=\"pgDivSelect\">");
				sb.append("    	   <div class=\"box\"><div class=\"box2\">");
				sb.append("        <select class=\"pgPerPage\" >");
				sb.append(getSelectOptions(String.valueOf(page.rowsPerPage)));
				sb.append("        </select>");
				sb.append("	       </div></div>&nbsp;");
				sb.append("    </div>");
				sb.append("    <div class=\"pgBtn pgRefresh\" title=\"刷新\"></div>");
				sb.append("    <div class=\"separator\"></div>");
				sb.append("    <div class=\"pgSearchInfo\">检索到").append(page.maxRowCount).append("条记录，显示第&nbsp;<span class=\"pgStartRecord\">").append(from).append("</span>&nbsp;条&nbsp;-&nbsp;第&nbsp;<span class=\"pgEndRecord\">").append(to).append("</span>&nbsp;条记录</div>");
				sb.append("    <div class=\"separator\"></div>");
				sb.append("    <hr class=\"cleanFloat\" /></div>");
				sb.append("</div>");
			}
			writer.print(sb.toString());
		}
		catch (IOException e)
		{
			log.debug("grid: build error.", e);
		}
		return EVAL_PAGE;
	}
	/**
	 * 获取每页展示记录的选项。
	 */
	private String getSelectOptions(String currNum)
	{
		StringBuffer sb = new StringBuffer();
		String selected = "";
		// selected is reset after every option so only a match gets it; a size not in perNums
		// leaves no option selected.
		for(String num : perNums){
			if(num.equals(currNum))
				selected = "selected='selected'";
			sb.append("            <option value='").append(num).append("' ").append(selected).append(">").append(num).append("</option>");
			selected = "";
		}
		return sb.toString();
	}
	
	
	/**
	 * Parses [col:N,value:text,...] groups into a map from column N to a value-to-text map.
	 * Splitting on ] and dropping the leading [ yields each group:
	 * [col:1,0:No,1:Yes][col:3,A:Alpha] gives {1={0=No,1=Yes},3={A=Alpha}}. Groups with fewer than
	 * two parts are skipped, and a later group for the same column replaces the earlier one.
	 */
	private Map<String, Map<String, String>> coltext2Map(String coltext)
	{
		Map<String, Map<String, String>> rsMap = new HashMap<String, Map<String, String>>();

		String[] array = coltext.split("]");

		for (int i = 0; i < array.length; i++)
		{
			String row = array[i];
			row = row.replaceFirst("\\s*\\[\\s*", "");
			String[] ss = row.split("\\s*,\\s*");

			if (ss.length < 2)
			{
				continue;
			}
			else
			{
				Map<String, String> map = new HashMap<String, String>();
				for (int j = 1; j < ss.length; j++)
				{
					// A pair without a colon throws ArrayIndexOutOfBoundsException, which is not
					// caught here.
					String[] keyValue = ss[j].split(":");
					map.put(keyValue[0], keyValue[1]);
				}
				rsMap.put(ss[0].split(":")[1], map);
			}
		}
		return rsMap;
	}

	/**
	 * Parses [column,type,event,function,...] groups into a TreeMap keyed by the column text,
	 * keeping all parts as the value. Keys sort as strings, so column 10 comes before 2 when
	 * encapsulateEvent walks them. Groups with fewer than four parts are logged and skipped, and a
	 * repeated column keeps the last group.
	 */
	private Map<String, String[]> string2Map(String event)
	{
		Map<String, String[]> map = new TreeMap<String, String[]>();

		if (event == null || event.equals(""))
		{
			return map;
		}

		String[] array = event.split("]");

		for (int i = 0; i < array.length; i++)
		{
			String row = array[i];
			row = row.replaceFirst("\\s*\\[\\s*", "");
			String[] ss = row.split("\\s*,\\s*");

			if (ss.length < 4)
			{
				log.debug("grid: element 第" + (i + 1) + "个[ ]参数不全");
				continue;
			}

			String value = ss[0];
			map.put(value, ss);
		}

		return map;
	}

	/**
	 * Replaces or adds one cell per row for each definition and returns the same list. If the
	 * column is below the first row's length, the escaped cell value becomes the control text and
	 * element[4] is an optional link. Otherwise element[4] is fixed text and element[5] an
	 * optional link. Any exception is logged and the list is returned with the rows converted so
	 * far.
	 */
	private List<String[]> encapsulateEvent(List<String[]> dataList, Map<String, String[]> elements, String param)
	{
		List<String[]> list = dataList;

		if (dataList == null || dataList.size() == 0)
		{
			return list;
		}

		int colNum = dataList.get(0).length;
		String paramValues = null;

		try
		{
			Set<String> columns = elements.keySet();
			Iterator<String> it = columns.iterator();

			while (it.hasNext())
			{
				String column = it.next();
				String[] element = elements.get(column);// 参数

				for (int i = 0; i < dataList.size(); i++)
				{
					String[] row = dataList.get(i);
					int index = Integer.parseInt(column);
					String id = row[0];
					String type = element[1];
					String event = element[2];
					String txt = "";
					String name = element[3];
					String linkAddress = "";
					int eleCol = Integer.parseInt(element[0]);

					if (eleCol < colNum)
					{
						// The existing value is escaped before it is wrapped in control HTML,
						// because doEndTag prints event columns as they are.
						txt = HtmlUtils.htmlEscape(row[index]);
						linkAddress = element.length == 5 ? element[4] : "";
						// Arguments come from the row as it stands, after earlier definitions have
						// rewritten their columns.
						paramValues = encapsulateValue(row, param);
						row[Integer.parseInt(column)] = data2Element(paramValues, name, id, column, txt, type, event, linkAddress);
						
					}
					else
					{
						txt = element[4];
						linkAddress = element.length == 6 ? element[5] : "";
						// For example, head A,B,Op with rows {ID,a,b} and
						// [3,button,onclick,edit,Edit]: 3 is not below 3, so each row becomes a
						// 4-slot array whose slot 3 is a button calling edit('ID').
						String[] newArray = new String[head.split(",").length + 1];
						System.arraycopy(row, 0, newArray, 0, row.length);

						paramValues = encapsulateValue(row, param);
						newArray[index] = data2Element(paramValues, name, id, column, txt, type, event, linkAddress);
						dataList.set(i, newArray);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.debug("exception=====" + e);
			log.debug(this.element.toString() + "is error");

			return list;
		}

		return list;
	}

	/**
	 * Builds the arguments that follow the ID. A number below the row length takes that column's
	 * value, script- and HTML-escaped, and any other token is passed as a quoted literal. For
	 * example, params 2,view on row {7,a,b} gives 'b','view'. A number at or past the row length
	 * is dropped, and empty params or an empty row give an empty string.
	 */
	private String encapsulateValue(String[] data, String params)
	{

		if (StringUtil.isEmpty(params) || CollectionUtil.isEmpty(data))
		{
			return "";
		}

		StringBuffer sb = new StringBuffer();
		String[] paramArray = params.split("\\s*,\\s*");
		int colIndex = 0;

		for (String param : paramArray)
		{
			try
			{
				colIndex = Integer.parseInt(param);

				if (colIndex < data.length)
				{
					sb.append(",'").append(jsArg(data[colIndex])).append("'");
				}
			}
			catch (Exception e)
			{
				sb.append(",'").append(param).append("'");
			}
		}

		// Removes the leading comma left by the first argument.
		return sb.toString().replaceFirst(",", "");
	}

	/**
	 * src holds name, id, column, text, type, event and an optional link, in the order
	 * encapsulateEvent passes them; more than seven values returns an empty string. The call is
	 * name('id',args), for example edit('42','b','view') under an onclick attribute. Only button
	 * is matched case-insensitively, and an unknown type yields an empty cell.
	 */
	private String data2Element(String paramValues, String... src)
	{
		StringBuffer sb = new StringBuffer();
		if (src == null || src.length > 7)
		{
			return sb.toString();
		}

		String name = src[0];
		String id = src[1];
		String col = src[2];
		String txt = src[3];
		String type = src[4];
		String event = src[5];
		String linkAddress = src.length == 7 ? src[6] : "";
		
		if (!StringUtil.isEmpty(paramValues))
		{
			// The prefixed comma lets the arguments follow the ID; with no arguments the call is
			// just name('id').
			paramValues = "," + paramValues;
		}
		// 按钮代码
		if (type.equalsIgnoreCase("button"))
		{
			sb.append("<input class=\"grid_btn\" type=\"button\" value=\"").append(txt).append("\" ").append(event).append("=\"").append(name + "('" + jsArg(id) + "'" + paramValues + ")").append("\"/>");
		}
		// 超级链接代码
		else if (type.equals("link"))
		{
			sb.append("&nbsp;&nbsp; ");
			sb.append("<a class=\"grid_link\" ");
			// href is written only for a non-empty link.
			if (linkAddress != null && !linkAddress.equalsIgnoreCase(""))
			{
				sb.append(" href=\"").append(linkAddress).append("\" ");
			}
			sb.append(event).append("=\"").append(name + "('" + jsArg(id) + "'" + paramValues + ")").append("\">").append(txt).append("</a>");
		}
		// 文本控件代码
		else if (type.equals("text"))
		{
			sb.append("<input class=\"grid_text\" type=\"text\" id=\"").append(col + "_" + id + "_text\"").append(" value=\"").append(txt).append("\"/>");
		}
		else if (type.equals("checkbox"))
		{
			// Only the exact text true checks the box.
			txt = "true".equals(txt) ? "checked=checked" : "";
			sb.append("<input name=\"").append(col).append("_checkbox\" type=\"checkbox\" id=\"").append(col + "_" + id + "_checkbox\" ").append(txt).append("/>");
		}

		return sb.toString();
	}

	/**
	 * A value for a quoted script argument inside an HTML attribute.
	 */
	private static String jsArg(String value)
	{
		// JavaScript escaping comes first because the browser HTML-decodes the attribute before
		// parsing the quoted script string.
		return HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(value));
	}

	public String getHead()
	{
		return head;
	}

	public void setHead(String head)
	{
		this.head = head;
	}

	public List<String[]> getData()
	{
		return data;
	}

	public void setData(List<String[]> data)
	{
		this.data = data;
	}

	public String getIds()
	{
		return ids;
	}

	public void setIds(String ids)
	{
		this.ids = ids;
	}

	public Pagination getPage()
	{
		return page;
	}

	public void setPage(Pagination page)
	{
		this.page = page;
	}

	public String getElement()
	{
		return element;
	}

	public void setElement(String element)
	{
		this.element = element;
	}

	public String getWidth()
	{
		return width;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getForm()
	{
		return form;
	}

	public void setForm(String form)
	{
		this.form = form;
	}

	public String getUnique()
	{
		return unique;
	}

	public void setUnique(String unique)
	{
		this.unique = unique;
	}

	public String getParam()
	{
		return param;
	}

	public void setParam(String param)
	{
		this.param = param;
	}

	public String getColtext()
	{
		return coltext;
	}

	public void setColtext(String coltext)
	{
		this.coltext = coltext;
	}

	public static void main(String[] args)
	{
	}
}
