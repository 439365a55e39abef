/*
 * Writes an XML document of tree nodes for one entity when the tag ends. It builds an HQL query
 * selecting id, name, link address and parent id from the entity named by entityName. The query
 * runs through the Spring "treeService" bean's findDataByPid, and XmlUtil.list2Xml converts the
 * rows into the printed output.
 */
package com.nordevik.cms.common.core.tld;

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

public class XmlTree extends BodyTagSupport {

	private final Logger log = Logger.getLogger(XmlTree.class);
	/** 实体名称 */
	private String entityName;

	public int doEndTag() throws JspException {
		
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
		TreeService treeService = (TreeService)ctx.getBean("treeService");
		 
		String hql = "";
		// entityName must be set before the tag ends; "Column" rows are ordered by orders
		// descending and any other entity by createTime descending.
		if(entityName.equals("Column")){
			 hql ="select obj.id,obj.name,obj.linkAddress,obj.parent.id from "+entityName+" obj order by orders DESC";
		}else{
			 hql ="select obj.id,obj.name,obj.linkAddress,obj.parent.id from "+entityName+" obj order by createTime desc";
		} 
		log.info("xmlhql================"+hql);
		//根据实体名加载Xml树	
		XmlUtil xmlutil = new XmlUtil();	
		List list = treeService.findDataByPid(hql);
		
		String strxml = xmlutil.list2Xml(list);
		
		JspWriter writer = pageContext.getOut();
		// A failed write is logged at debug level, and the page still continues with EVAL_PAGE.
		try {
			writer.print(strxml);
		} catch (IOException e) {
			log.debug("tree: build xml error." + e);
		}
		return EVAL_PAGE;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

}
