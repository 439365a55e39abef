/*
 * At the end of the tag, renders a group of checkboxes plus a hidden field holding the
 * comma-joined ids of the checked boxes; the emitted setCheckedIds script keeps that field in sync
 * in the browser. Rows come from list as String[] {id, label, flag}. When list is empty, they come
 * from allList and checkedList, which buildCheckboxList merges into the same form. The row builder
 * fills the checkedIds field, and doEndTag writes it as the hidden field's initial value.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.exception.TaglabException;
import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

public class CheckBox  extends BodyTagSupport {

	private static final long serialVersionUID = 7366326665143937358L;

	private final Logger log = Logger.getLogger(CheckBox.class);

	private String checkedIds = "" ;
	private String ids = "checkedIds";
	private List list;

	private List allList;
	private List checkedList;
	private String colNum ="2";

	/**
	 * Writes the checkbox group and the hidden field holding the checked ids.
	 * @return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		JspWriter writer = pageContext.getOut();
		StringBuffer sb = new StringBuffer();
		try {
			// Cleared on each render so that ids from an earlier render of this tag instance do
			// not carry over.
			checkedIds = "";
			ids = StringUtil.isEmpty(ids)?"checkedIds":ids;
			sb.append("<script>");
			// On each click, joins the values of every checked input named chbox on the page with
			// commas and trims the outer commas; boxes 1 and 3 checked give "1,3".
			sb.append("\tfunction setCheckedIds(obj,id) {");
			sb.append("     var boxes = document.getElementsByName(\"chbox\");   ");
			sb.append("     var check = \"\";   ");
			sb.append("     var newCheck = \"\";   ");
			sb.append("\t\tvar regExp = /(^,)|(,$)/gi;");
			sb.append("     var checked = false;for (var i = 0; i < boxes.length; i++)   ");
			sb.append("     {   ");
			sb.append("\t      if (boxes[i].checked == true)   ");
			sb.append("\t        {   ");
			sb.append("\t          check += boxes[i].value+',';   ");
			sb.append("\t        }   ");
			sb.append("     }   ");
			sb.append("\t\tcheck = check.replace(regExp, \"\");");
			sb.append("\t\tdocument.getElementById(\"" + ids + "\").value = check;");
			sb.append("\t}");
			sb.append("</script>");
			sb.append("<div>");
			// A colNum that does not parse falls back to 2 columns. The value must be positive,
			// because 0 makes the line-break modulo throw ArithmeticException.
			int num = 2;
			try {
				num = Integer.parseInt(colNum);
			} catch (Exception e) {}
			// list takes precedence over allList; when both are empty, only the script, an empty
			// div and an empty hidden field are written.
			if(!CollectionUtil.isEmpty(list)){
				sb.append(buildCheckboxScript(list, num));
			}else if(!CollectionUtil.isEmpty(allList)){
				sb.append(buildCheckboxScript(allList, CollectionUtil.convert(checkedList), num));
			}
			sb.append("</div>");
			// Appended after the boxes because the builders set checkedIds while writing them.
			sb.append("<input type=\"hidden\" id=\"").append(ids)
				.append("\" value=\"").append(HtmlUtils.htmlEscape(checkedIds)).append("\"/>");
			writer.print(sb.toString());
		} catch (IOException e) {
			log.error("checkbox: build error.");
		}
		return EVAL_PAGE;
	}


	// each row: [0] id, [1] label, [2] "1" if checked
	private String buildCheckboxScript(List<String[]> list, int colNum) {
		StringBuffer sb = new StringBuffer();
		// Only the first row's length is checked, and the list must not be empty since get(0) is
		// called.
		if(list.get(0).length<3)
			throw new TaglabException("build checkbox: array's length for list is not enough.");
		checkedIds = "";
		String[] row = null;
		for(int i=0; i<list.size(); i++){
			row = list.get(i);
			boolean isChecked = row[2].equals("1");
			// Example: ids 0, 1, 2 with flags 1, 0, 1 build ",0,2", which the replaceFirst after
			// the loop turns into "0,2".
			checkedIds = (isChecked?checkedIds+","+row[0]:checkedIds);
			String checked = isChecked?"checked=\"checked\"":"";
			sb.append("<span style='width:120px'><input type=\"checkbox\" value='" + HtmlUtils.htmlEscape(row[0]) + "' name=\"chbox\"")
			.append(checked)
			.append(" onclick=\"setCheckedIds(this,'"+HtmlUtils.htmlEscape(JavaScriptUtils.javaScriptEscape(row[0]))+"');\"/><label for=\"chbox\">")
			.append(HtmlUtils.htmlEscape(row[1]))
			.append("</label></span>");
			// Inserts a line break after every colNum boxes; with the default of 2, that is after
			// the 2nd, 4th and 6th boxes.
			if((i+1)%colNum==0)
				sb.append("<br/>");
		}
		checkedIds = checkedIds.replaceFirst(",", "");
		return sb.toString();
	}

	private String buildCheckboxScript(List<Object[]> allList, List<Object[]> checkedList,int colNum) {
		// Elements of both lists need at least two slots, an id and a second value; only the first
		// element of each list is checked.
		if(checkedList.size()>0 && checkedList.get(0).length<2)
			throw new TaglabException("build checkbox: array's length for checkedList is not enough.");

		if(allList.size()>0 && allList.get(0).length<2)
			throw new TaglabException("build checkbox: array's length for allList is not enough.");
		List<String[]> list = buildCheckboxList(allList, checkedList);
		return buildCheckboxScript(list,colNum);
	}

	/**
	 * Marks a row "1" when its id equals any id in checkedList. Both ids are cast to String, so
	 * other id types fail the cast.
	 */
	private List<String[]> buildCheckboxList(List<Object[]> allList, List<Object[]> checkedList){
		List<String[]> rsList = new ArrayList<String[]>();
		for(Object[] obj : allList){
			String allId = (String)obj[0];
			String array[] = new String[3];
			array[0] = String.valueOf(allId);
			array[1] = (String)obj[1];
			array[2] = "0";
			for(Object[] o : checkedList){
				String checkedId = (String)o[0];
				if(allId.equals(checkedId))
					array[2] = "1";
			}
			rsList.add(array);
		}
		return rsList;
	}
	public String getColNum() {
		return colNum;
	}
	public void setColNum(String colNum) {
		this.colNum = colNum;
	}

	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}

	/**
	 * Builds sample rows in both forms, with even ids flagged as checked, then calls doEndTag.
	 */
	public static void main(String[] args) throws JspException{
		CheckBox box = new CheckBox();
		List list = new ArrayList();
		for(int i=0; i<10; i++){
			String row[] = new String[3];
			row[0] = String.valueOf(i);
			row[1] = "check" + i;
			row[2] = i%2==1?"0":"1";
			list.add(row);
		}
		List allList = new ArrayList();
		String[] s1 = new String[]{"1","1122"};
		String[] s2 = new String[]{"2","2"};
		String[] s3 = new String[]{"2","3"};
		allList.add(s1);
		allList.add(s2);
		List checkedList= new ArrayList();
		checkedList.add(s1);
		box.doEndTag();
	}


	public List getList() {
		return list;
	}


	public void setList(List list) {
		this.list = list;
	}


	public List getAllList() {
		return allList;
	}


	public void setAllList(List allList) {
		this.allList = allList;
	}


	public List getCheckedList() {
		return checkedList;
	}


	public void setCheckedList(List checkedList) {
		this.checkedList = checkedList;
	}

}
