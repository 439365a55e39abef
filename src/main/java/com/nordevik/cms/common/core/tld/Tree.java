/*
 * Emits the HTML and JavaScript for a navigation tree at tag end, but only for a logged-in
 * session. doEndTag normalises checkbox and works out treeurl from treeurl, classname or
 * staticlist. It then looks up the site name through the "treeService" bean and hands one
 * StringBuffer to dynamicTree or staticTree. dynamicTree builds an Ext TreePanel that loads
 * children from treeurl; staticTree builds a dhtmlX tree fed from xmlpath or staticlist. Both
 * render into a div whose id, like the generated script names, ends with unique, and both open
 * clicked pages in the parent's rightFrame.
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

public class Tree extends BodyTagSupport {

    private static final long serialVersionUID = 1523866501662205652L;

    private final Logger log = Logger.getLogger(Tree.class);

    /**
     * Suffix added to every generated element id and script variable, so that several trees can
     * sit on one page without clashing.
     */
    private String unique;

    private String classname;

    private String siteid;

    private String treeurl;

    private String pageurl;

    /**
     * URL of a prebuilt tree XML for staticTree; when set it takes precedence over staticlist.
     */
    private String xmlpath;

    private String images;

    private String checkbox;
    // 静态树数据
    private List<String[]> staticlist;

    /**
     * Element id of the hidden input that receives the comma-separated checked node ids. A null or
     * empty value means "tree_checkedIds".
     */
    private String treecheckedIds;

    public Tree() {
    }

    public int doEndTag() throws JspException {
        // Without the session id attribute nothing is rendered, and the page continues normally.
        if (pageContext.getSession().getAttribute(WebSessionManager.SESSION_ID) == null) {
            return EVAL_PAGE;
        }
        try {

            checkbox = StringUtil.convert(checkbox);
            // Any value that StringUtil.trim does not turn into exactly "true" becomes "false".
            // Both the URL and the generated script rely on one of these two values.
            if (!StringUtil.trim(checkbox).equals("true"))
                checkbox = "false";

            String appName = (String) pageContext.getSession().getAttribute(
            "appName");
            // With no data source at all (no treeurl, classname, staticlist or xmlpath) the tag
            // outputs nothing.
            if (StringUtil.isEmpty(treeurl) && StringUtil.isEmpty(classname)
                    && CollectionUtil.isEmpty(staticlist)
                    && StringUtil.isEmpty(xmlpath))

                return EVAL_PAGE;
            // Example: appName "cms", classname "Channel" and checkbox "false" give
            // "/cms/main/get_treedata.jsp?classname=Channel&checkbox=false". A given treeurl wins
            // over classname. In the last branch it is expected to carry a query string already,
            // since checkbox is joined with "&".
            if (StringUtil.isEmpty(treeurl) && !StringUtil.isEmpty(classname)) {
                treeurl = "/" + appName + "/main/get_treedata.jsp?classname=" + classname + "&checkbox=" + checkbox;
            } else if (!CollectionUtil.isEmpty(staticlist))
                treeurl = "/" + appName + "/" + treeurl;
            else
                treeurl += "&checkbox=" + checkbox;
            JspWriter writer = pageContext.getOut();
            StringBuffer sb = new StringBuffer();

            ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
            TreeService treeService = (TreeService) ctx.getBean("treeService");
            // The siteid attribute overrides the session site whenever it is non-null, even if it
            // is empty.
            String id = (String) pageContext.getSession().getAttribute(WebSessionManager.SITE_ID);
            if (siteid != null)
                id = siteid;
            log.debug("Build tree : find site name by id ");
            // The site name becomes the root label of the Ext tree; staticTree receives it but
            // does not display it.
            String root = treeService.findSiteNameByid(id);

            // Any static source switches to the dhtmlX tree. Otherwise the Ext tree is built, and
            // treeurl must point at a node data endpoint.
            if (CollectionUtil.isEmpty(staticlist)
                    && StringUtil.isEmpty(xmlpath))
                dynamicTree(sb, root, appName);
            else
                staticTree(sb, root, appName);
            writer.print(sb.toString());
            // treeurl is cleared because this method appends to it or rebuilds it. A handler
            // instance reused without a fresh treeurl attribute then rebuilds the URL from
            // classname rather than extending the previous one.
            treeurl = "";
        } catch (IOException e) {
            log.debug("tree" + ": build error.", e);
        }
        return EVAL_PAGE;
    }

    /**
     * The root name and appName are accepted but not used here; the dhtmlX tree takes its nodes
     * from xmlpath, or else from staticlist, and opens each node's "file" user data in rightFrame.
     */
    private void staticTree(StringBuffer sb, String root, String appName) {
        sb.append("<div id=\"tree-div").append(unique).append(
        "\" style=\"text-align:left;\"></div>");
        sb.append("<script type=\"text/javascript\">");
        sb.append("var tree = new dhtmlXTreeObject(\"tree-div").append(unique)
        .append("\", \"100%\", \"100%\", 0);");
        sb.append("tree.setImagePath(\"").append(images).append("\");");
        // Without xmlpath the tree is built from staticlist, rows of id, name, link and parent id.
        if (StringUtil.isEmpty(xmlpath))
            sb.append("tree.loadXMLString(\"").append(JavaScriptUtils.javaScriptEscape(new XmlUtil().list2Xml((List) staticlist))).append("\");");
        else
            sb.append("tree.loadXML(\"").append(xmlpath).append("\");");
        sb.append("tree.setOnClickHandler(function(id) {");
        sb.append("	var url = tree.getUserData(id, \"file\");");
        sb.append("	parent.changeFrameUrl(\"rightFrame\", url);");
        sb.append("});");
        // When pageurl is given, it opens in rightFrame as soon as the script runs, so the frame
        // shows a page before any click.
        if (!StringUtil.isEmpty(pageurl)) {
            sb.append("if (parent) {");
            sb.append("	parent.changeFrameUrl(\"rightFrame\", ").append("'").append(
            pageurl).append("'").append(");");
            sb.append("}");
        }
        sb.append("</script>");
    }

    /**
     * Builds the Ext tree inside Ext.onReady: hidden inputs for the checked ids and texts, an
     * async root node labelled with the site name, and a TreePanel whose loader starts at treeurl
     * plus "&treeId=0". When checkbox is "true" it adds check listeners; click and beforeload
     * handlers are added in every case.
     */
    private void dynamicTree(StringBuffer sb, String root, String appName) {

        sb.append("<div id=\"tree-div").append(unique).append(
        "\" style=\"text-align:left;\"></div>");
        if (treecheckedIds == null || treecheckedIds.equals(""))
            treecheckedIds = "tree_checkedIds";
        // Only the id varies; the field name stays "tree_checkedIds", so the submitted data
        // arrives under the same parameter whatever id the page chose.
        sb
                .append("<input type=\"hidden\" id=\"" + treecheckedIds + "\" name=\"tree_checkedIds\" />");
        sb
                .append("<input type=\"hidden\" id=\"tree_checkedTexts\" name=\"tree_checkedTexts\" />");
        sb.append("<script type=\"text/javascript\">");
        sb.append("Ext.onReady(function() {");
        sb.append("    Ext.BLANK_IMAGE_URL=");
        // Ext's blank spacer image points at the application's own copy under /appName/script/ext.
        sb.append("\"/").append(appName);
        sb.append("/script/ext/resources/images/default/s.gif\"; ");
        sb.append("	var root").append(unique).append(
        " = new Ext.tree.AsyncTreeNode({");
        sb.append("		id : '0',");
        // The site name is HTML-escaped for display and then JavaScript-escaped for the
        // single-quoted literal. The root id '0' is the value the check listener skips and
        // treeBeforeLoad treats as the root.
        sb.append("		text : '").append(JavaScriptUtils.javaScriptEscape(HtmlUtils.htmlEscape(root))).append(" '");
        if (StringUtil.trim(checkbox).equals("true"))
            sb.append("	,checked : false");
        sb.append("	});");
        sb.append("    var tree").append(unique).append(
        " = new Ext.tree.TreePanel({");
        sb.append("    	id : 'tree_Panel").append(unique).append("',");
        sb.append("		root : root").append(unique).append(",");
        sb.append("		renderTo : 'tree-div").append(unique).append("',");
        sb.append("		split : true,");
        sb.append("		border : false,");
        sb.append("		collapsible : true,");
        sb.append("		autoScroll : true,");
        sb.append("		loader : new Ext.tree.TreeLoader({");
        // The root's children load with treeId=0; treeBeforeLoad swaps in other ids for deeper
        // nodes.
        sb.append("			url : '").append(treeurl).append("&treeId=0'");
        sb.append("		})");
        sb.append("	});");

        if (StringUtil.trim(checkbox).equals("true")) {
            // The first listener rebuilds both hidden inputs from all checked nodes on every check
            // change. Example: checked nodes 3 and 7 give ",3,7", and the /^,/ replace leaves
            // "3,7". A page may define tree_oncheck(node) to react afterwards.
            sb.append("tree").append(unique).append(
            "."
            + "on(\"checkchange\",function(node,checked){");
            sb.append("	 var checkedNodes = tree").append(unique).append(
            ".getChecked();");
            sb.append("	 var checkedIds = \"\";");
            sb.append("	 var checkedTexts = \"\";");
            sb.append("	 for(var i = 0; i < checkedNodes.length; i++){");
            sb.append("		 if (checkedNodes[i].id != 0) {");
            sb.append("			checkedIds = checkedIds + ").append("\",\"");
            sb.append(" + checkedNodes[i].id;");
            sb.append(
            "			checkedTexts = checkedTexts + ").append(
            "\",\"").append(" + checkedNodes[i].text;");
            sb.append("		 }");
            sb.append("	 } ");
            sb.append("	 var regExp = /^,/gi;");
            sb.append("	 document.getElementById(\""+treecheckedIds+"\").value = checkedIds.replace(regExp, \"\");");
            sb
            .append("	 document.getElementById(\"tree_checkedTexts\").value = checkedTexts.replace(regExp, \"\");");
            sb.append("     if (typeof(tree_oncheck) == \"function\") {");
            sb.append("         tree_oncheck(node);");
            sb.append("	 }");
            sb.append(" });");

            // The second listener expands the node and pushes its state to each child. Firing
            // checkchange on a child repeats this cascade down the subtree and makes the first
            // listener refresh the inputs each time.
            sb.append("tree").append(unique).append(
            ".on('checkchange', function(node, checked) {   ");
            sb.append("	node.expand();   ");
            sb.append("	node.attributes.checked = checked;   ");
            sb.append("	node.eachChild(function(child) {   ");
            sb.append("		child.ui.toggleCheck(checked);   ");
            sb.append("		child.attributes.checked = checked;   ");
            sb.append("		child.fireEvent('checkchange', child, checked);   ");
            sb.append("	});   ");
            sb.append("}, tree").append(unique).append(");");
        }
        sb.append("	function treeClick").append(unique).append(
        "(node, event) {");
        sb.append("		var id = node.id;");
        sb.append("		var name = node.text;");
        sb.append("		var url = node.attributes.url;");
        // 自定义单击事件，需定义函数tree_onclick(node)
        sb.append("		if (typeof(tree_onclick) == \"function\") {");
        sb.append("		   	tree_onclick(node);");

        // Without a tree_onclick hook, a node with a url opens it in rightFrame with nodeId,
        // nodeName and the output of getUrlSuffixRandom() appended. Because the parameters start
        // with "&", the node url needs an existing query string.
        sb.append("		} else if (url && url != \"\") {");
        sb.append("			if (parent) {");
        sb
        .append(
            "				parent.changeFrameUrl(\"rightFrame\", url+")
            .append("'&nodeId='+id+'&nodeName='+name").append(
            "+'&'+getUrlSuffixRandom()").append(");");
        sb.append("			}");
        sb.append("		}");
        sb.append("	};");
        // Before a non-root node loads its children, the loader url is rewritten to treeurl with
        // that node's id, so one loader serves every level. The root keeps the "&treeId=0" url set
        // when the panel was built.
        sb.append("	function treeBeforeLoad").append(unique).append(
        "(node) {");
        sb.append("		var tree = Ext.getCmp('tree_Panel');");
        sb.append("		var treeId = node.id;");
        sb.append("		if (treeId != '0') {");
        sb.append("			var url = '").append(treeurl).append(
        "&treeId=' + treeId;");
        sb.append("			tree").append(unique).append(".loader.url = url;");
        sb.append("		}");
        sb.append("		");
        sb.append("	}");
        // Both handlers are bound only after the panel exists, inside the same onReady callback.
        sb.append("	tree").append(unique).append(".on('click', treeClick")
        .append(unique).append(");");
        sb.append("	tree").append(unique).append(
        ".on('beforeload', treeBeforeLoad").append(unique).append(
        ");");
        sb.append("});");
        sb.append("</script>");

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

    public String getTreecheckedIds() {
        return treecheckedIds;
    }

    public void setTreecheckedIds(String treecheckedIds) {
        this.treecheckedIds = treecheckedIds;
    }
}
