/*
 * Renders one level of tree nodes as JSON into the JSP output when the tag closes. doEndTag looks
 * up the Spring bean "treeService" and fetches the children of treeid when classname is set;
 * otherwise it keeps a list given through setList. It then passes the converted rows, the
 * attribute names and the checkbox flag to CollectionUtil.list2Json and prints the result.
 */
package com.nordevik.cms.common.core.tld;

import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.StringUtil;
import com.nordevik.cms.common.core.web.ui.tree.TreeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class Json extends BodyTagSupport {

    private static final long serialVersionUID = 1523866501662205652L;

    private final Logger log = Logger.getLogger(Json.class);

    private String classname;

    private String treeid;

    private String checkbox;

    private String[] attrnames;

    /**
     * Starts empty, so with no classname and no setList call the tag writes nothing.
     */
    private List list = new ArrayList();

    public Json() {
    }

    public int doEndTag() throws JspException {
        try {
            JspWriter writer = pageContext.getOut();
            ApplicationContext ctx = WebApplicationContextUtils
                    .getWebApplicationContext(pageContext.getServletContext());
            TreeService treeService = (TreeService) ctx
                    .getBean("treeService");
            // Without classname the service is not queried and the list already held by the tag is
            // rendered instead.
            if (!StringUtil.isEmpty(classname)) {
                // 从动态工具类中获取数据
                list = treeService.findSubTreeByPid(classname, treeid);
            }
            // An empty result prints nothing, and EVAL_PAGE still lets the rest of the page run.
            if (CollectionUtil.isEmpty(list))
                return EVAL_PAGE;
            // The default names are stored in the field, so they stay set for any later use of
            // this tag instance.
            if(CollectionUtil.isEmpty(attrnames))
                attrnames = new String[]{"id", "text", "url","leaf", "checked"};

            boolean check = false;
            // Only the exact, case-sensitive string "true" turns checkboxes on; "TRUE", " true" or
            // null leave them off.
            if(("true").equals(this.checkbox))
                check = true;
            //拼接json
            String json = CollectionUtil.list2Json(CollectionUtil.convert(list), attrnames, check);
            log.debug( "tree" + " : -->" + json);
            writer.print(json);
        } catch (IOException e) {
            log.debug("tree" + ": build error.", e);
        }
        return EVAL_PAGE;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getTreeid() {
        return treeid;
    }

    public void setTreeid(String treeid) {
        this.treeid = treeid;
    }

    public String[] getAttrnames() {
        return attrnames;
    }

    public void setAttrnames(String[] attrnames) {
        this.attrnames = attrnames;
    }

    public String getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(String checkbox) {
        this.checkbox = checkbox;
    }
}
