/*
 * Renders a JSP tag that writes grouped checkboxes, one group per site, plus the browser script
 * that keeps two hidden inputs in step with what the user ticks. doEndTag writes the script first,
 * then pairs each group in allData by index with checkData, normalises both into five-field rows
 * in buildCheckboxList and renders them in the two-argument buildCheckboxScript. While rendering,
 * pre-checked rows are appended to checkedTreeIds and checkedTreeNames, which doEndTag writes into
 * the hidden inputs named by ids and names and then clears. Values take the form id#siteId and
 * siteName#name, joined by commas.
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 * <p>
 * desc: 本标签为复选框树
 * </p>
 */
public class TreeCheckBox extends BodyTagSupport {
    private final Logger log = Logger.getLogger(TreeCheckBox.class);

    /** 用来构建返回的ID，存在主标签的hidden中 */
    private String checkedTreeIds = "";
    /**
     * Accumulates siteName#name for each pre-checked row that has a site id, in parallel with
     * checkedTreeIds; each entry starts with a comma, e.g. ",News#Sports".
     */
    private String checkedTreeNames = "";
    /**
     * Element id and name of the hidden input holding checked id#siteId values; doEndTag falls
     * back to "checkedIds" when it is empty.
     */
    private String ids = "checkedTreeIds";

    /** 包括复选的id,name和非复选择id,name都在其中 */
    private Object[] allData;
    /**
     * Per-group checked rows, matched to allData by index; when non-empty it needs an entry for
     * every index of allData, and each row's first element is the id compared.
     */
    private Object[] checkData;
    /**
     * Column count as text; doEndTag stores "2" here when it is unset.
     */
    private String colNum;
    /**
     * Element id of the hidden input holding checked siteName#name values; a blank value becomes
     * "checkTreeChackBoxNames" in doEndTag.
     */
    private String names = "";

    /**
     * desc: 用来控制标签结束后所执行的代码
     * 
     * @return int
     * @throws JspException
     */
    public int doEndTag() throws JspException {
        JspWriter writer = pageContext.getOut();

        // With no groups nothing is written at all, not even the script or the hidden inputs.
        if (CollectionUtil.isEmpty(allData)) {
            return Tag.EVAL_PAGE;
        }

        StringBuffer sb = new StringBuffer();

        // The defaults here and on the next line are written back into the fields, so they persist
        // on this instance after the first call.
        if (this.names == null || this.names.equals("")) {
            this.names = "checkTreeChackBoxNames";
        }
        this.ids = StringUtil.isEmpty(ids) ? "checkedIds" : this.ids;
        // Every script function reads the hidden inputs by the ids resolved above, so those ids
        // must be settled before this text is built.
        sb.append("\t<script>");
        sb.append("	function setCheckedIds(obj,id,siteId,checkNames,categroyNames) {			");
        sb.append("		var ids = document.getElementById(\"" + this.ids + "\").value;	   ");
        sb.append("		var names = document.getElementById(\"" + this.names + "\").value;	");
        // The global flag lets one replace remove both a leading and a trailing comma.
        sb.append("		var regExp = /(^,)|(,$)/gi;			");
        sb.append("		if (obj.checked) {					");
        // Example: ids "3#7" plus id 5 in site 7 becomes "3#7,5#7"; an empty list gives ",5#7",
        // which regExp trims below.
        sb.append("			ids = ids + \",\" + id+\"#\"+siteId;		");
        sb.append("			names = names + \",\" + categroyNames+\"#\"+checkNames;	");
        sb.append("		} else {			");
        // Only a whole comma-separated item is removed, so "1#s" leaves "11#s" alone.
        sb.append("			ids = (\",\"+ids+\",\").replace(\",\"+id+\"#\"+siteId+\",\", \",\");	");
        sb.append("			names = (\",\"+names+\",\").replace(\",\"+categroyNames+\"#\"+checkNames+\",\", \",\");	");
        // A string pattern in JavaScript replace changes only the first ",," it finds.
        sb.append("			ids = ids.replace(\",,\", \",\");		");
        sb.append("			names = names.replace(\",,\", \",\");	");
        sb.append("		}		");
        sb.append("		ids = ids.replace(regExp, \"\");		");
        sb.append("		names = names.replace(regExp, \"\");		");
        sb.append("		document.getElementById(\"" + this.ids + "\").value = ids ;		");
        sb.append("		document.getElementById(\"" + this.names + "\").value = names ;	");
        sb.append("	}");
        sb.append("	");
        sb.append("");
        // Site-level toggle: checks or clears every child box named chbox#siteId and rewrites both
        // hidden values to match.
        sb.append("	function setSiteCheckedIds(obj,siteId) {		 ");
        sb.append("		var e = document.getElementsByName(\"chbox#\"+siteId);  		");
        sb.append("		var checktreeids = document.getElementById(\"" + this.ids + "\").value;	");
        sb.append("		var checknames = document.getElementById(\"" + this.names + "\").value;");
        sb.append("		var ids = \"\" ;");
        sb.append("		var regExp = /(^,)|(,$)/g;");
        sb.append("		var names = \"\";");
        sb.append("		for (var i=0; i < e.length; i++) {        			");
        sb.append("			var ele = e[i];    ");
        // Only children whose state differs from the site box are touched, so a child that is
        // already checked is not appended a second time.
        sb.append("			if (ele.checked == true && obj.checked == false) { 	");
        sb.append("				ele.checked = false;   ");
        sb.append("				ids = ids.replace(ele.value,\"\");	");
        sb.append("				names = names.replace(ele.title,\"\");	");
        // A cleared child is cut from the hidden value as a whole comma-separated item; its name
        // entry is matched through the temp attribute, which holds siteName#name.
        sb.append("				checktreeids = (\",\"+checktreeids+\",\").replace(\",\"+ele.value+\",\", \",\").replace(regExp, \"\");	");
        sb.append("				checknames = (\",\"+checknames+\",\").replace(\",\"+ele.getAttribute(\"temp\")+\",\", \",\").replace(regExp, \"\");");
        sb.append("			} else if (ele.checked == false && obj.checked == true) { 		");
        sb.append("				ele.checked = true;  ");
        sb.append("				ids = (\",\"+ids+\",\").replace(\",\"+ele.value+\",\", \",\").replace(regExp, \"\");	");
        sb.append("				ids = ids + \",\" + ele.value;");
        sb.append("				");
        sb.append("				names = (\",\"+names+\",\").replace(\",\"+ele.getAttribute(\"temp\")+\",\", \",\").replace(regExp, \"\");	");
        sb.append("				names = names + \",\" + ele.getAttribute(\"temp\");");
        sb.append("				");
        sb.append("			}     ");
        sb.append("		} 	");
        // Newly checked entries are appended after the existing ones that remain.
        sb.append("		var xx = checktreeids +\",\"+ids;		");
        sb.append("		document.getElementById(\"" + ids + "\").value = xx.replace(\",,\", \",\");");
        sb.append("		var yy = checknames +\",\"+names;		");
        sb.append("		document.getElementById(\"" + names + "\").value = yy.replace(\",,\", \",\");");
        sb.append("	}");
        sb.append("		");
        // Mirrors the systemchbox state into systemcheckvalue: the given id when it is checked,
        // empty when it is not.
        sb.append("	function setSystemCheckedId(obj,id){		");
        sb.append("		if(document.getElementById(\"systemchbox\").checked == false){");
        sb.append("			document.getElementById(\"systemcheckvalue\").value = \"\";");
        sb.append("		}else{");
        sb.append("			document.getElementById(\"systemcheckvalue\").value = id;");
        sb.append("		}");
        sb.append("	}");
        sb.append("");
        // Adds startWith to the page's strings.
        sb.append("	String.prototype.startWith=function(str){	");
        // Example: "ab".startWith("abc") is false because the prefix is longer;
        // "abc".startWith("ab") is true.
        sb.append("		if(str==null||str==\"\"||this.length==0||str.length>this.length)		");
        sb.append("			return false;	");
        sb.append("		if(this.substr(0,str.length)==str)		");
        sb.append("			return true;	");
        sb.append("		else {		");
        sb.append("			return false;	");
        sb.append("		}return true;");
        sb.append("	}");
        sb.append("</script>");

        sb.append("<div>");
        // A colNum that is not an integer is swallowed by the catch and leaves num at 0.
        int num = 0;
        try {
            if (this.colNum == null || this.colNum.equals("")) {
                this.colNum = "2";
            }
            num = Integer.parseInt(this.colNum);
        } catch (Exception e) {
        }
        List allList = null;
        List checkedList = null;
        // Each allData entry is one group, a List of rows, rendered into the same div in order.
        for (int i = 0; i < allData.length; i++) {
            // Without checkData each group gets an empty checked list, so none of its boxes starts
            // checked.
            checkedList = new ArrayList();
            allList = (List) allData[i];
            if (this.checkData != null && this.checkData.length != 0) {
                checkedList = (List) this.checkData[i];
            }
            sb.append(buildCheckboxScript(allList, CollectionUtil.convert(checkedList), num));
        }
        sb.append("</div>");
        // These hidden inputs carry the accumulated pre-checked values, and their ids match the
        // ones baked into the script above.
        sb.append("<input type=\"hidden\" id=\"" + this.ids + "\" name='" + this.ids + "' value=\"" + escapeHtml(this.checkedTreeIds)
                + "\"/>");
        sb.append("<input type=\"hidden\" id=\"" + this.names + "\" name='" + this.names + "' value=\""
                + escapeHtml(this.checkedTreeNames) + "\" />");

        // Cleared so the next doEndTag on this instance starts from empty instead of appending to
        // old values.
        this.checkedTreeIds = "";
        this.checkedTreeNames = "";
        /** 在页面上输出脚本 */
        try {
            // A write failure is only logged, and the tag still returns EVAL_PAGE.
            writer.print(sb.toString());
        } catch (IOException e) {
            this.log.error("treecheckbox: build error.");
        }
        return Tag.EVAL_PAGE;
    }

    /**
     * desc: 生成以展示的复选框树
     * 
     * @param list
     * @param colNum
     * @return String
     */

    private String buildCheckboxScript(List<String[]> list, int colNum) {
        // Rows come from buildCheckboxList: 0 id, 1 name, 2 checked flag "1" or "0", 3 site id, 4
        // site name; a site id of "" or "null" marks a row with no site.
        StringBuffer sb = new StringBuffer();
        String[] row = null;
        String strRow = "";
        String siteid = "";
        for (int i = 0; i < list.size(); i++) {
            row = list.get(i);
            boolean isChecked = row[2].equals("1");
            // Only rows with a real site id contribute; e.g. a checked row with id 5, site 7, site
            // name News and name Sports appends ",5#7" and ",News#Sports".
            if (row[3] != null && !row[3].equals("") && !row[3].equals("null")) {
                // 已经选择的复选框的值
                this.checkedTreeIds = isChecked ? this.checkedTreeIds + "," + row[0] + "#" + row[3] : checkedTreeIds;
                this.checkedTreeNames = isChecked ? this.checkedTreeNames + "," + row[4] + "#" + row[1]
                        : this.checkedTreeNames;
            }
            String checked = isChecked ? "checked=\"checked\"" : "";

            // The first row of a group with a site id, unless named 系统管理员, also yields a site box
            // named sitechbox#siteId whose click toggles that site's chbox# children; its checked
            // state follows that first row.
            if (i == 0 && !row[3].equals("") && row[3] != null && !row[3].equals("null")
                    && !row[1].equals("系统管理员")) {

                sb.append("<br/><span style='width:170px'><input type=\"checkbox\" " + " name=\"sitechbox#" + escapeHtml(row[3])
                        + "\" " + checked + " onclick=\"setSiteCheckedIds(this,'" + escapeScript(row[3]) + "');\"/>"
                        + "<label for=\"chbox\">" + "<b>" + escapeHtml(row[4]) + "</b></label></span>" + "<br/>");
            }
            // A first row with no site id and named 系统管理员 renders the single systemchbox instead,
            // with systemcheckvalue prefilled with its id when it is checked.
            if (i == 0
                    && (row[3].equals("") || row[3] == null || row[3].equals("null")) && row[1].equals("系统管理员")) {
                sb.append("<br/><span style='width:170px'><input type=\"checkbox\" " + " name=\"systemchbox\" id=\"systemchbox"
                        + "\" value=\"" + escapeHtml(row[0]) + "\" " + checked
                        + " onclick=\"setSystemCheckedId(this,'" + escapeScript(row[0]) + "');\"/>" + "<label "
                        + " for=\"chbox\">" + "<b>" + escapeHtml(row[1]) + "</b></label></span>" + "<br/>");
                if (checked.equals("")) {
                    sb.append("<input type=\"hidden\" name=\"systemcheckvalue\" id=\"systemcheckvalue\" />");
                } else {
                    sb.append("<input type=\"hidden\" name=\"systemcheckvalue\" id=\"systemcheckvalue\" value=\""
                            + escapeHtml(row[0]) + "\"/>");
                }
            } else {
                // This else belongs to the 系统管理员 test, so an empty systemcheckvalue input is
                // appended for every other row.
                sb.append("<input type=\"hidden\" name=\"systemcheckvalue\" id=\"systemcheckvalue\" />");
            }
            // Ordinary rows become chbox#siteId boxes whose value id#siteId and temp siteName#name
            // are the exact items the page script adds and removes.
            if (!row[1].equals("系统管理员") && !row[0].equals("")) {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<span style='width:170px'><input type=\"checkbox\" temp=\""
                        + escapeHtml(row[4])
                        + "#"
                        + escapeHtml(row[1])
                        + "\" value='"
                        + escapeHtml(row[0])
                        + "#"
                        + escapeHtml(row[3])
                        + "' name=\"chbox#"
                        + escapeHtml(row[3])
                        + "\" "
                        + checked
                        + " onclick=\"setCheckedIds(this,'"
                        + escapeScript(row[0])
                        + "','"
                        + escapeScript(row[3])
                        + "','"
                        + escapeScript(row[1])
                        + "','"
                        + escapeScript(row[4])
                        + "');\"/>" + "<label for=\"chbox\">" + escapeHtml(row[1]) + "</label></span>");
            }

            int i1 = (i + 1) % colNum;
            // strRow collects every row id followed by a comma, and siteid ends up as the last
            // row's site id.
            strRow = strRow + row[0] + ",";
            siteid = row[3];
        }

        String allRow = "";
        // Example: ids 1 and 2 in site 7 give an allRow@7 input with value " 1,2,#7", leading
        // space included.
        if (siteid != null && !siteid.equals("") && !siteid.equals("null")) {
            allRow = strRow + "#" + siteid;
            sb.append("<input type=\"hidden\" name=\"allRow@" + escapeHtml(siteid) + "\" id=\"allRow@" + escapeHtml(siteid) + "\" value=\" "
                    + escapeHtml(allRow) + "\"/>");
        }
        return sb.toString();
    }

    private static String escapeHtml(String value) {
        // String.valueOf turns null into the text "null", so a missing value renders as that text
        // instead of failing.
        String str = String.valueOf(value);
        StringBuilder out = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // These five characters can end a quoted attribute or start markup, so escaping them
            // keeps the text inside double- or single-quoted attributes and element content.
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String escapeScript(String value) {
        String str = String.valueOf(value);
        StringBuilder out = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    private String buildCheckboxScript(List<Object[]> allList, List<Object[]> checkedList, int colNum) {

        // Only the first row of each list is length-checked, and an empty list passes.
        if (checkedList.size() > 0 && checkedList.get(0).length < 2) {
            throw new TaglabException("build Treecheckbox: array's length for checkedList is not enough.");
        }

        if (allList.size() > 0 && allList.get(0).length < 2) {
            throw new TaglabException("build Treecheckbox: array's length for allList is not enough.");
        }

        List<String[]> list = buildCheckboxList(allList, checkedList);

        return buildCheckboxScript(list, colNum);
    }

    /**
     * desc: 构建复选框数据列表
     * 
     * @param allList (0-ID, 1-NAME, 2-SITEID, 3-SITENAME)
     * @param checkedList (0-ID)
     * @return List
     */
    private List<String[]> buildCheckboxList(List<Object[]> allList, List<Object[]> checkedList) {
        List<String[]> rsList = new ArrayList<String[]>();

        // Each allList row is read at indexes 0 to 3, and its id must be a String.
        for (Object[] obj : allList) {
            String allId = (String) obj[0];
            String[] array = new String[5];
            array[0] = allId + "";
            array[1] = (String) obj[1];
            array[2] = "0";
            // A null site id or site name becomes the text "null", which the renderer treats as no
            // site.
            array[3] = String.valueOf(obj[2]);
            array[4] = String.valueOf(obj[3]);
            // The row is marked checked when any checked row's first element equals its id;
            // duplicates in checkedList change nothing.
            for (Object[] o : checkedList) {
                String checkedId = (String) o[0];
                if (allId.equals(checkedId)) {
                    array[2] = "1";
                }
            }
            rsList.add(array);
        }

        return rsList;
    }

    public String getColNum() {
        return this.colNum;
    }

    /**
     * Any text is accepted here; it is parsed only in doEndTag.
     */
    public void setColNum(String colNum) {
        this.colNum = colNum;
    }

    public String getIds() {
        return this.ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * desc: 测试方法
     * 
     * @param args void
     * @throws JspException
     */
    public static void main(String[] args) throws JspException {
        // Builds two sample groups that share one checked list holding s1, so only the row with id
        // "1" matches it, and then renders them.
        TreeCheckBox box = new TreeCheckBox();

        List list = new ArrayList();
        for (int i = 0; i < 10; i++) {
            String[] row = new String[3];
            row[0] = i + "";
            row[1] = "check" + i;

            row[2] = (i % 2) == 1 ? "0" : "1";
            list.add(row);
        }
        List allList = new ArrayList();
        List allList1 = new ArrayList();
        String[] s1 = new String[] { "1", "1122", "1" };
        String[] s2 = new String[] { "2", "2", "1" };
        String[] s3 = new String[] { "2", "3", "5" };
        allList.add(s1);
        allList.add(s2);
        allList1.add(s3);
        List checkedList = new ArrayList();
        checkedList.add(s1);
        Object[] allobj = new Object[2];
        Object[] checkobj = new Object[2];
        allobj[0] = allList;
        checkobj[0] = checkedList;
        allobj[1] = allList1;
        checkobj[1] = checkedList;
        box.setAllData(allobj);
        box.setCheckData(checkobj);
        box.doEndTag();
    }

    public Object[] getAllData() {
        return this.allData;
    }

    /**
     * Each element must be a List of rows for one group; the array is stored as given.
     */
    public void setAllData(Object[] allData) {
        this.allData = allData;
    }

    public Object[] getCheckData() {
        return this.checkData;
    }

    public void setCheckData(Object[] checkData) {
        this.checkData = checkData;
    }

    public String getNames() {
        return this.names;
    }

    public void setNames(String names) {
        this.names = names;
    }

}
