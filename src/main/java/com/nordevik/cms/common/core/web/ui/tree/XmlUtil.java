/*
 * Turns flat node rows into nested item elements under a tree root with id 0, built with dom4j and
 * returned as one line of text. list2Xml reads Object arrays of id, text, link and parent id,
 * while list2XmlTree reads Node objects. Each method picks the top-level rows and then calls a
 * private helper, which recursively scans the whole list for children of each row. When a link is
 * present, it is stored as CDATA inside a userdata child named file.
 */
package com.nordevik.cms.common.core.web.ui.tree;

import com.nordevik.cms.common.core.web.ui.Node;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlUtil {
	
	public String list2Xml(List<Object[]> strlist){
		String xmltree="";
		Document document = DocumentHelper.createDocument();
		Element root=document.addElement("tree");
		root.addAttribute("id","0");
		for (Object[] obj : strlist) {
			// A null parent element makes String.valueOf return "null", which lets the row through
			// as a top-level item.
			if(String.valueOf(obj[3])!=null && String.valueOf(obj[3])!="null" && String.valueOf(obj[3])!="")
				continue;
			Element child = root.addElement("item");
			child.addAttribute("id",String.valueOf(obj[0]));
			child.addAttribute("text",String.valueOf(obj[1]));
			String linkaddress = String.valueOf(obj[2]);
			if(linkaddress!=null && linkaddress!="" && linkaddress!="null"){
				Element c=child.addElement("userdata");
				c.addAttribute("name","file");
				c.addCDATA(linkaddress);
			}
			// The id must parse as an int, or a NumberFormatException stops the build.
			buildXml(Integer.parseInt(String.valueOf(obj[0])),child,strlist);
		}
		xmltree = document.asXML();
		// Newlines are removed so the XML comes back on one line.
		xmltree = xmltree.replaceAll("\n", "");
		return xmltree;
	}
	
	private String buildXml(int nodeId,Element element,List<Object[]> strlist){
		String xml="";
		for (Object[] obj : strlist) {
			// Rows with a null parent are skipped; any other parent must parse as an int and equal
			// nodeId.
			if(String.valueOf(obj[3])==null || String.valueOf(obj[3])=="null" || Integer.parseInt(String.valueOf(obj[3])) != nodeId)
				continue;
			Element child = element.addElement("item");
			child.addAttribute("id",String.valueOf(obj[0]));
			child.addAttribute("text",String.valueOf(obj[1]));
			String linkaddress = String.valueOf(obj[2]);
			if(linkaddress!=null && linkaddress!="" && linkaddress!="null"){
				Element c=child.addElement("userdata");
				c.addAttribute("name","file");
				c.addCDATA(linkaddress);
			}
			buildXml(Integer.parseInt(String.valueOf(obj[0])),child, strlist);
		}
		return xml;
	}

	
	
	
	public String list2XmlTree(List<Node> nodes){
		String xmltree="";
		Document document = DocumentHelper.createDocument();
		Element root=document.addElement("tree");
		root.addAttribute("id","0");
		for (Node node : nodes) {
			// Only nodes whose pid is exactly "0" start the tree, and a node with a null pid is
			// skipped.
			if(node.getPid()==null || !node.getPid().equals("0") )
				continue;
			Element child = root.addElement("item");
			child.addAttribute("id",String.valueOf(node.getId()));
			child.addAttribute("text",node.getName());
			String linkaddress = node.getLinkaddress();
			if(linkaddress!=null && linkaddress!="" && linkaddress!="null"){
				Element c=child.addElement("userdata");
				c.addAttribute("name","file");
				c.addCDATA(linkaddress);
			}
			buildTree(node.getId(),child,nodes);
		}
		xmltree = document.asXML();
		xmltree = xmltree.replaceAll("\n", "");
		return xmltree;
	}
	
	private String buildTree(String nodeId,Element node,List<Node> nodes){
		String xml="";
		for (Node n : nodes) {
			// Children are matched when this node's id string equals their pid.
			if(!nodeId.equals(n.getPid()))
				continue;
			Element child = node.addElement("item");
			child.addAttribute("id",String.valueOf(n.getId()));
			child.addAttribute("text",n.getName());
			String linkaddress = n.getLinkaddress();
			if(linkaddress!=null && linkaddress!="" && linkaddress!="null"){
				Element c=child.addElement("userdata");
				c.addAttribute("name","file");
				c.addCDATA(linkaddress);
			}
			buildTree(n.getId(),child, nodes);
		}
		return xml;
	}
}
