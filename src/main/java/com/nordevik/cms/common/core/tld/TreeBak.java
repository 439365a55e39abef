/*
 * Writes a dhtmlX tree whose nodes are fetched from jspUrl. The output has a hidden itemid input,
 * a tree created in the element named by treeid, checkboxes switched by treecheckbox, a click
 * handler, and a first load of the top-level items with id=0. Clicking a node records its id in
 * the hidden input and sends rightFrame to actionUrl with itemid and dealMethod.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.web.ui.tree.XmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 *
 * @function 树形列表--后台获取
 * @variable
 * <table style="width:100%">
 * 	<tr>
 * 		<th>变量名</th><th>变量内容</th>
 * 	</tr>
 * 	<tr>
 * 		<td>treeid</td><td>树id</td>
 * 	</tr>
 * 	<tr>
 * 		<td>treeimgs</td><td>树显示的图标路径</td>
 * 	</tr>
 * 	<tr>
 * 		<td>treecheckbox</td><td>树形 ， true,false,互斥</td>
 * 	</tr>
 * 	<tr>
 * 		<td>list</td><td>树形节点列表</td>
 * 	</tr>
 * 	<tr>
 * 		<td>jspUrl</td><td>树形节点点击返回获取列表的jsp</td>
 * 	</tr>
 * 	<tr>
 * 		<td>actionUrl</td><td>树形点击后跳转的地址</td>
 * 	</tr>
 * </table>
 */

public class TreeBak extends BodyTagSupport {

	private final Logger log = Logger.getLogger(TreeBak.class);

	private String treeid; // 树id

	private String treeimgs; // 树显示的图标路径

	private String treecheckbox; // 树形 ， true,false,互斥

	private List list = new ArrayList(); // 树形节点列表

	private String jspUrl;	//树形点击 请求的jsp

	private String actionUrl;	//树形点击 请求之后跳转的页面

	private String dealMethod;	//点击树形节点，右侧请求哪个页面

	public TreeBak() {
	}

	public int doEndTag() throws JspException {
		XmlUtil xmlutil = new XmlUtil();
		String strxml = "";
		//这里的树可以形成从根节点一次性加载不动态获取的xml
		strxml = xmlutil.list2XmlTree(list);
		JspWriter writer = pageContext.getOut();
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("<input type=\"hidden\" name=\"itemid\" id=\"itemid\"/>");
			sb.append("<script>");
			sb.append("var itemid; ");
			// The tree is assigned to a page-global variable, so the click handler can read the
			// selection through it.
			sb.append("tree = new dhtmlXTreeObject('").append(this.treeid).append("',\"100%\",\"100%\",0);");
			sb.append("tree.setImagePath(\"").append(this.treeimgs).append("\");");
			// treecheckbox is inserted as a bare JavaScript value, so it has to be "true" or
			// "false" for the generated call to parse.
			sb.append("tree.enableCheckBoxes(").append(this.treecheckbox).append(");");
			//点击树
			sb.append("tree.setOnClickHandler(function(event){");
			sb.append("itemid = tree.getSelectedItemId();");
			sb.append("document.getElementById(\"itemid\").value=itemid;");
			// Example: actionUrl "/cms/list.do", item 12 and dealMethod "edit" give
			// "/cms/list.do?itemid=12&dealMethod=edit". actionUrl must not already hold a query
			// string, because "?" is added here.
			sb.append(" document.frames(\"rightFrame\").document.location=\"").append(this.actionUrl).append("?itemid=\"+itemid+\"&dealMethod=").append(this.dealMethod).append("\";");
			sb.append("});");

			// With autoloading, dhtmlX requests jspUrl again for a node's children when that node
			// is expanded, so jspUrl must answer with XML for any node id.
			sb.append("tree.setXMLAutoLoading(\"").append(this.jspUrl).append("\");");
			//树形节点传入一个id参数，递归获取
			sb.append("tree.loadXML(\"").append(this.jspUrl);
			// The first request asks for id 0, so jspUrl needs to treat 0 as the top level and
			// must not carry its own query string.
			sb.append("?id=0\");");
			sb.append("</script>");

			writer.print(sb.toString());
		} catch (IOException e) {
			// A write failure is only logged at debug level, and EVAL_PAGE still continues the
			// page.
			log.debug("tree" + ": build error.", e);
		}
		return EVAL_PAGE;
	}

	public String getTreecheckbox() {
		return treecheckbox;
	}

	public void setTreecheckbox(String treecheckbox) {
		this.treecheckbox = treecheckbox;
	}

	public String getTreeid() {
		return treeid;
	}

	public void setTreeid(String treeid) {
		this.treeid = treeid;
	}

	public String getTreeimgs() {
		return treeimgs;
	}

	public void setTreeimgs(String treeimgs) {
		this.treeimgs = treeimgs;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public String getJspUrl() {
		return jspUrl;
	}

	public void setJspUrl(String jspUrl) {
		this.jspUrl = jspUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getDealMethod() {
		return dealMethod;
	}

	public void setDealMethod(String dealMethod) {
		this.dealMethod = dealMethod;
	}
}
