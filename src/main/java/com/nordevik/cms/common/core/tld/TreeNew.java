/*
 * Renders a JSP tree widget as HTML plus inline script when the tag ends, but only if the session
 * carries a session id. doEndTag normalizes checkbox to "true" or "false" and derives treeurl from
 * classname, staticlist or the given treeurl. It then takes the root label from the site id
 * through the Spring "treeService" bean. Finally it hands one buffer to dynamicTree (an Ext
 * TreePanel loading nodes over HTTP) or staticTree (a dhtmlXTree fed from staticlist or xmlpath).
 * The builders read the setter-filled attributes as fields, and treeurl is set to an empty string
 * once the output has been printed.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.StringUtil;
import com.nordevik.cms.common.core.web.WebSessionManager;
import com.nordevik.cms.common.core.web.ui.tree.TreeService;
import com.nordevik.cms.common.core.web.ui.tree.XmlUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.JavaScriptUtils;

public class TreeNew extends BodyTagSupport {

	private static final long serialVersionUID = 1523866501662205652L;
	private final Logger log = Logger.getLogger(TreeNew.class);

	/** 唯一编号（用作页面中树元素和脚本变量名的后缀） */
	private String unique;

	/** 树数据的类名 */
	private String classname;

	/** 动态树数据的地址 */
	private String treeurl;

	/** 静态树加载后右侧框架打开的页面地址 */
	private String pageurl;

	/** 静态树数据 */
	private List<String[]> staticlist;

	/** xml树的地址路径 */
	private String xmlpath;

	/** 树的图片 */
	private String images;

	/** 是否需要复选框 */
	private String checkbox;
	
	/** 所属站点id */
	private String siteid;

	/**
	 * Returns EVAL_PAGE and writes nothing when the session lacks the session id, or when treeurl,
	 * classname, staticlist and xmlpath are all empty; an IOException while printing is logged at
	 * debug level and the page still continues.
	 */
	public int doEndTag() throws JspException {
		if (pageContext.getSession().getAttribute(WebSessionManager.SESSION_ID) == null) {
			return EVAL_PAGE;
		}
		try {
			
			// After conversion, any value whose trimmed form is not "true" becomes "false", but "
			// true " is kept with its spaces, so later checks compare the trimmed value.
			checkbox =StringUtil.convert( checkbox);
			if(!StringUtil.trim(checkbox).equals("true")) {
				checkbox = "false";
			}
			
			String  appName = (String) pageContext.getSession().getAttribute("appName");

			if (StringUtil.isEmpty(treeurl) && StringUtil.isEmpty(classname)
					&& CollectionUtil.isEmpty(staticlist)
					&& StringUtil.isEmpty(xmlpath)) {
				return EVAL_PAGE;
			} else {
				// With no treeurl but a classname, the URL targets the app's get_treedata.jsp;
				// e.g. appName "cms", classname "Column" and checkbox "false" give
				// "/cms/main/get_treedata.jsp?classname=Column&checkbox=false".
				if (StringUtil.isEmpty(treeurl) && !StringUtil.isEmpty(classname)) {
					treeurl = "/"+appName+"/main/get_treedata.jsp?classname=" + classname+"&checkbox="+checkbox;
				}
				else if (!CollectionUtil.isEmpty(staticlist)) {
					treeurl ="/"+appName+"/"+treeurl;
				} 
				else {
					// Otherwise "&checkbox=" is appended, so a usable treeurl here already holds a
					// query string.
					treeurl = treeurl+"&checkbox="+checkbox;
				}
			}
			JspWriter writer = pageContext.getOut();
			StringBuffer sb = new StringBuffer();
			
			// The service is fetched from the web application's Spring context under the bean name
			// "treeService" on every call.
			ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
			TreeService treeService = (TreeService)ctx.getBean("treeService");
			
			//所属站点id，默认取session中的值，标签属性设定时优先
			String id = (String)pageContext.getSession().getAttribute(WebSessionManager.SITE_ID);
			if(siteid!=null){
				id = siteid;
			}
			log.debug("Build tree : find site name by id ");
			// The site name found here becomes the root label of whichever tree is built.
			String root = treeService.findSiteNameByid(id);
			
			// The Ext tree is used only when neither staticlist nor xmlpath is given; either one
			// selects the static tree.
			if(CollectionUtil.isEmpty(staticlist)&&StringUtil.isEmpty(xmlpath)){
				dynamicTree(sb,root,appName);//动态树
			}else{//静态tree
				staticTree(sb,root,appName);
			}

			writer.print(sb.toString());
			// The branches above build on the current treeurl, so without this reset a reused tag
			// instance would stack its next URL onto this one.
			treeurl = "";
		} catch (IOException e) {
			log.debug("tree: build error.", e);
		}
		return EVAL_PAGE;
	}

	/**
	 * <br>方法说明：生成基于dTree的树的脚本。
	 * <br>输入参数：sb输出流，root根节点名称
	 */
	private void dyTree(StringBuffer sb,String root,String appName) {
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
		TreeService treeService = (TreeService)ctx.getBean("treeService");
		boolean checked = false;
		// checked is true only when checkbox is exactly "true".
		if ("true".equals(checkbox) || "false".equals(checkbox)){
			checked = "true".equals(checkbox);
		}
		// Each row is read as an Object[] whose first four elements are id, parent id, name and
		// url strings.
		List treeData = treeService.findTree(classname,checked);
		sb.append("<script type=\"text/javascript\">");
		// The script variable and dTree name carry unique so several trees on one page stay apart;
		// the root is added as node '1' under parent '-1'.
		sb.append("\t\t\t\t var tree").append(unique).append(" = new dTree('tree").append(unique).append("');");
		sb.append("\t\t\t\t tree").append(unique).append(".add('1','-1','").append(jsText(root)).append("','',);");

		if (!StringUtil.isEmpty(classname)){ 
			String id = null,pid = null,name = null,url = null;
			String checkboxStr = null;
			Object[] objs = null;
			if (checked) {
				for (int i = 0, len = treeData.size(); i < len; i++) {
					objs = (Object[]) treeData.get(i);
					id = (String) objs[0];
					pid = (String) objs[1];
					name = (String) objs[2];
					url = (String) objs[3];
					// id and pid are script-escaped for single-quoted literals, while name goes
					// through jsText because it is placed inside link markup.
					sb.append("\t\t\t\t tree").append(unique).append(".add('").append(JavaScriptUtils.javaScriptEscape(id)).append("','").append(JavaScriptUtils.javaScriptEscape(pid)).append("','").append("<a href=\"javascript:parent.changeFrameUrl(\\'rightFrame\\',\\'http://www.g.cn\\')\">").append(jsText(name)).append("</a>');");
				}
			} else {
				for (int i = 0, len = treeData.size(); i < len; i++) {
					objs = (Object[]) treeData.get(i);
					id = (String) objs[0];
					pid = (String) objs[1];
					name = (String) objs[2];
					url = (String) objs[3];
					// objs[4] must be a Boolean; e.g. TRUE appends ",'true'" as an extra argument
					// to add.
					checkboxStr = ((Boolean) objs[4]).booleanValue() ? ",'true'" : ",'false'";
					sb.append("\t\t\t\t tree").append(unique).append(".add('").append(JavaScriptUtils.javaScriptEscape(id)).append("','").append(JavaScriptUtils.javaScriptEscape(pid)).append("','").append("<a href=\"javascript:parent.changeFrameUrl(\\'rightFrame\\',\\'http://www.g.cn\\')\">").append(jsText(name)).append("</a>'").append(checkboxStr).append(");");
				}
			}
		}else{
			// Without classname, nodes come from a synchronous jQuery post to treeurl, and each
			// node element supplies nodeId, parentId, hrefAddress and its text to add.
			sb.append("\t\t\t$.ajax({ ");  
			sb.append("\t\t\t\turl:'").append(JavaScriptUtils.javaScriptEscape(treeurl)).append("',");  
			sb.append("\t\t\t\ttype:'post',");  
			sb.append("\t\t\t\tdataType:'"+"json'," );
			sb.append("\t\t\t\terror:function(json){");  
			sb.append("\t\t\t\t\t\t alert( 'not lived!');");  
			sb.append("\t\t\t\t\t  },");  
			sb.append("\t\t\t\tasync: false ,");  
			sb.append("\t\t\t\tsuccess: function(xml){");  
			sb.append("\t\t\t\t\t  $(xml).find('node').each(function(){ ");        
			sb.append("\t\t\t\t\t\t  var nodeId=$(this).attr('nodeId');  ");  
			sb.append("\t\t\t\t\t\t  var parentId=$(this).attr('parentId');  ");  
			sb.append("\t\t\t\t\t\t  var hrefAddress=$(this).attr('hrefAddress');  ");  
			sb.append("\t\t\t\t\t\t  var nodeName=$(this).text(); ");  
			sb.append("\t\t\t\t\t\t  tree.add(nodeId,parentId,nodeName,hrefAddress);");
			sb.append("\t\t\t\t\t });");
			sb.append("\t\t\t\t}");  
			sb.append("\t\t\t});");
		}
		// document.write puts the tree where this script sits in the page.
		sb.append("\t\t\t\t document.write(tree").append(unique).append(");");
		sb.append("</script>");
	}
	
	/**
	 * <br>方法说明：生成基于xml的静态树的脚本。
	 * <br>输入参数：sb输出流，root根节点名称
	 */
	private void staticTree(StringBuffer sb, String root, String appName) {
		// The div id carries unique, but the script variable is the plain name tree, which the
		// click handler below relies on.
		sb.append("<div id=\"tree-div").append(unique)
			.append("\" style=\"text-align:left;\"></div>");
	    sb.append("<script type=\"text/javascript\">");
		sb.append("var tree").append(" = new dhtmlXTreeObject(\"tree-div").append(unique)
			.append("\", \"100%\", \"100%\", 0);");
		sb.append("tree").append(".setImagePath(\"").append(JavaScriptUtils.javaScriptEscape(images)).append("\");");
		// Without xmlpath the tree is built from staticlist, rows of id, name, link and parent id.
		if (StringUtil.isEmpty(xmlpath)) {
			// The list2Xml output is script-escaped so it fits inside the double-quoted
			// loadXMLString argument.
			sb.append("tree").append(".loadXMLString(\"").append(JavaScriptUtils.javaScriptEscape(new XmlUtil().list2Xml((List) staticlist))).append("\");");
		} else {
			// With xmlpath set, the widget loads the XML itself from that path.
			sb.append("tree").append(".loadXML(\"").append(JavaScriptUtils.javaScriptEscape(xmlpath)).append("\");");
		}
		// A click opens the URL stored in the node's "file" user data in the parent's rightFrame.
		sb.append("tree").append(".setOnClickHandler(function(id) {");
		sb.append("\t").append("var url = tree.getUserData(id, \"file\");");
		sb.append("\t").append("parent.changeFrameUrl(\"rightFrame\", url);");
		sb.append("});");
		// When pageurl is set, rightFrame opens it as soon as the script runs, without waiting for
		// a click.
		if (!StringUtil.isEmpty(pageurl)) {
			sb.append("if (parent) {");
			sb.append("\t").append("parent.changeFrameUrl(\"rightFrame\", ")
				.append("'"+JavaScriptUtils.javaScriptEscape(pageurl)+"'").append(");");
			sb.append("}");
		}
		sb.append("</script>");
	}

	/**
	 * <br>方法说明：生成基于Ext的动态树的脚本。
	 * <br>输入参数：sb输出流，root根节点名称
	 */
	
	private void dynamicTree(StringBuffer sb, String root, String appName) {
		// The hidden inputs use fixed ids without unique and receive the comma-joined selections
		// written by the checkchange handler.
		sb.append("<div id=\"tree-div").append(unique).append("\" style=\"text-align:left;\"></div>");
		sb.append("<input type=\"hidden\" id=\"tree_checkedIds\" name=\"tree_checkedIds\" />");
		sb.append("<input type=\"hidden\" id=\"tree_checkedTexts\" name=\"tree_checkedTexts\" />");
		sb.append("<script type=\"text/javascript\">");
		sb.append("Ext.onReady(function() {");
		sb.append("    Ext.BLANK_IMAGE_URL=\"/").append(JavaScriptUtils.javaScriptEscape(appName)).append("/script/ext/resources/images/default/s.gif\"; ");//设置树图片
		// The async root has id '0', its text is the site name followed by a space, and it shows a
		// checkbox only when checkbox is "true".
		sb.append("\tvar root").append(unique).append(" = new Ext.tree.AsyncTreeNode({");
		sb.append("\t\tid : '0',");
		sb.append("\t\ttext : '").append(jsText(root)).append(" '");	
		if(StringUtil.trim(checkbox).equals("true")) {
			sb.append("\t,checked : false");
		}
		sb.append("\t});");
		sb.append("    var tree").append(unique).append(" = new Ext.tree.TreePanel({");
		sb.append("    \tid : 'tree_Panel").append(unique).append("',");
		sb.append("\t\troot : root").append(unique).append(",");
		sb.append("\t\trenderTo : 'tree-div").append(unique).append("',");
		sb.append("\t\tsplit : true,");
		sb.append("\t\tborder : false,");
		sb.append("\t\tcollapsible : true,");
		sb.append("\t\tautoScroll : true,");
		sb.append("\t\tloader : new Ext.tree.TreeLoader({");
		// The first load requests treeurl plus "&treeId=0", e.g.
		// "/cms/main/get_treedata.jsp?classname=Column&checkbox=true&treeId=0".
		sb.append("\t\t\turl : '").append(JavaScriptUtils.javaScriptEscape(treeurl)).append("&treeId=0'");
		sb.append("\t\t})");
		sb.append("\t});");
		if(StringUtil.trim(checkbox).equals("true")) {
			// Collects every checked node except id 0 and joins ids and texts with leading commas.
			// /^,/ strips the first comma, so ids 5 and 9 give "5,9". The results go into the
			// hidden inputs, and a page-level tree_oncheck is called if defined.
			sb.append("tree").append(unique).append(".on(\"checkchange\",function(node,checked){");
			sb.append("\t var checkedNodes = tree").append(unique).append(".getChecked();");
			sb.append("\t var checkedIds = \"\";");
			sb.append("\t var checkedTexts = \"\";");
			sb.append("\t for(var i = 0; i < checkedNodes.length; i++){");
			sb.append("\t\t if (checkedNodes[i].id != 0) {");
			sb.append("\t\t\tcheckedIds = checkedIds + \",\" + checkedNodes[i].id;");
			sb.append("\t\t\tcheckedTexts = checkedTexts + \",\" + checkedNodes[i].text;");
			sb.append("\t\t }");
			sb.append("\t } ");
			sb.append("\t var regExp = /^,/gi;");
			sb.append("\t document.getElementById(\"tree_checkedIds\").value = checkedIds.replace(regExp, \"\");");
			sb.append("\t document.getElementById(\"tree_checkedTexts\").value = checkedTexts.replace(regExp, \"\");");
			sb.append("     if (typeof(tree_oncheck) == \"function\") {");
			sb.append("         tree_oncheck(node);");
			sb.append("\t }");
			sb.append(" });");
			// Cascades the state: the node expands, each child gets the same check and attribute,
			// and firing checkchange on the child repeats this for grandchildren, running both
			// listeners each time.
			sb.append("tree").append(unique).append(".on('checkchange', function(node, checked) {   ");
			sb.append("\tnode.expand();   ");
			sb.append("\tnode.attributes.checked = checked;   ");
			sb.append("\tnode.eachChild(function(child) {   ");
			sb.append("\t\tchild.ui.toggleCheck(checked);   ");
			sb.append("\t\tchild.attributes.checked = checked;   ");
			sb.append("\t\tchild.fireEvent('checkchange', child, checked);   ");
			sb.append("\t});   ");
			sb.append("}, tree").append(unique).append(");");
		}
		// A page-defined tree_onclick takes precedence; otherwise a non-empty node url opens in
		// rightFrame with nodeId, nodeName and getUrlSuffixRandom() appended after "&".
		sb.append("\tfunction treeClick").append(unique).append("(node, event) {");
		sb.append("\t\tvar id = node.id;");
		sb.append("\t\tvar name = node.text;");
		sb.append("\t\tvar url = node.attributes.url;");
		sb.append("\t\tif (typeof(tree_onclick) == \"function\") {");
		sb.append("\t\t   \ttree_onclick(node);");
		sb.append("\t\t} else if (url && url != \"\") {");
		sb.append("\t\t\tif (parent) {");
		sb.append("\t\t\t\tparent.changeFrameUrl(\"rightFrame\", url+'&nodeId='+id+'&nodeName='+name").append("+'&'+getUrlSuffixRandom()").append(");");
		sb.append("\t\t\t}");
		sb.append("\t\t}");
		sb.append("\t};");
		// Before a non-root node loads, the loader URL is set to treeurl with that node's treeId,
		// so children are fetched per expanded node.
		sb.append("\tfunction treeBeforeLoad").append(unique).append("(node) {");
		sb.append("\t\tvar tree = Ext.getCmp('tree_Panel');");
		sb.append("\t\tvar treeId = node.id;");
		sb.append("\t\tif (treeId != '0') {");
		sb.append("\t\t\tvar url = '").append(JavaScriptUtils.javaScriptEscape(treeurl)).append("&treeId=' + treeId;");
		sb.append("\t\t\ttree").append(unique).append(".loader.url = url;");
		sb.append("\t\t}");
		sb.append("\t\t");
		sb.append("\t}");
		// Both handlers are bound by their unique-suffixed names, matching the functions defined
		// above.
		sb.append("\ttree").append(unique).append(".on('click', treeClick").append(unique).append(");");
		sb.append("\ttree").append(unique).append(".on('beforeload', treeBeforeLoad").append(unique).append(");");
		sb.append("});");
		sb.append("</script>");
	}

	/**
	 * 将纯文本转换为可放入脚本字符串并作为HTML显示的形式。
	 */
	private static String jsText(String text) {
		// HTML escaping runs first so markup shows as text, e.g. "a<b" becomes "a&lt;b", and
		// script escaping then fits the result inside a quoted script literal.
		return JavaScriptUtils.javaScriptEscape(HtmlUtils.htmlEscape(text));
	}

	public String getTreeurl() {
		return treeurl;
	}

	public void setTreeurl(String treeurl) {
		this.treeurl = treeurl;
	}

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public List<String[]> getStaticlist() {
		return staticlist;
	}

	public void setStaticlist(List<String[]> staticlist) {
		this.staticlist = staticlist;
	}

	public String getXmlpath() {
		return xmlpath;
	}

	public void setXmlpath(String xmlpath) {
		this.xmlpath = xmlpath;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getCheckbox() {
		return checkbox;
	}

	public void setCheckbox(String checkbox) {
		this.checkbox = checkbox;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	
}
