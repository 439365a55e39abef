/*
 * Wraps a dom4j Document loaded from a file path or a stream, read with external entities and
 * external DTD loading turned off. Callers read and change nodes by XPath and write the document
 * back with save. Only instances built from a path can use save() and setNodeText, because those
 * need the stored path; stream-based instances must call save(String).
 */
package com.nordevik.cms.common.core.util;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlUtil {
	  
    private static final Logger log = Logger.getLogger(XmlUtil.class);
	/**
	 * Stays null when parsing fails, and any later XPath call then throws NullPointerException.
	 */
	private Document document;  
    /**
     * Set only by the path constructor, so it is null for stream-based instances.
     */
    private String xmlPath;  
     
    private XmlUtil(String xmlPath) {  
        this.xmlPath = xmlPath;  
        initDocument(xmlPath);  
    }  
    private XmlUtil(InputStream in) {  
        initDocument(in);  
    }  
   
    // 创建禁止加载外部实体的解析器，防止XXE
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // If the parser does not support these features, the failure is only logged and the
            // reader is still returned and used.
            log.debug("disable external entities failed: ", e);
        }
        return reader;
    }
   
    private void initDocument(InputStream in) {  
        SAXReader reader = createReader();  
        try {  
            // Read errors are logged at debug level only; the constructor still completes.
            document = reader.read(in);  
        } catch (DocumentException e) {  
            log.debug("read xml error：",e);  
        }  
    }  
    private void initDocument(String xmlPath) {  
        SAXReader reader = createReader();  
        try {  
            document = reader.read(xmlPath);  
        } catch (DocumentException e) {  
            log.debug("read xml error：" + xmlPath,e);  
        }  
    }  
     
    public static XmlUtil getInstance(String xmlPath) {  
        // The path is checked before construction, so a missing file fails here with a
        // RuntimeException instead of leaving a null document.
        if (!FileUtil.isExist(xmlPath)) {  
            log.debug("create XMLUtil failed,invalid path:" + xmlPath);  
            throw new RuntimeException("create XMLUtil failed,invalid path:"  + xmlPath);  
        }  
        return new XmlUtil(xmlPath);  
    }  
    public static XmlUtil getInstance(InputStream in) {  
        return new XmlUtil(in);  
    }  
     
    public Node getNode(String xPath) {  
        // Returns null when no node matches the XPath.
        return document.selectSingleNode(xPath);  
    }  
    public String getNodeText(String xPath){
    	// Returns "" rather than null when no node matches.
    	String rs="";
    	Node node = document.selectSingleNode(xPath);
    	if(node!=null)rs = node.getText();
    	return rs;
    }
   
    public void setNodeText(String xPath, String text) {  
        Node node = document.selectSingleNode(xPath);  
        if (node != null) {  
            node.setText(text);  
        }  
        // Saves to the original file on every call, even when no node matched. It throws a
        // RuntimeException for instances built from a stream.
        save();  
    }  
    public void setNodeCDATAText(String xPath, String text) {  
    	// The cast requires the matched node to be an Element, and no match leads to a
    	// NullPointerException on the next line.
    	Element element = (Element)document.selectSingleNode(xPath);
        // Clears the existing text before adding the CDATA section, so the CDATA section becomes
        // the only text. Nothing is saved here; the caller must call save.
        element.setText("");
        element.addCDATA(text);
    }  
     
    public void save() {  
        if (xmlPath == null) {  
            throw new RuntimeException("wrtie xml error: xmlPath is null");  
        }  
        try {  
            // Overwrites the file at the path the instance was loaded from. Write errors are only
            // logged.
            XMLWriter writer = new XMLWriter(new FileOutputStream(xmlPath));  
            try {
                writer.write(document);  
            } finally {
                // Closing in finally also closes the underlying file stream when write fails.
                writer.close();  
            }
        } catch (Exception e) {  
            log.debug("write xml error: ", e);  
        }  
    }  
    public void save(String xmlPath) {  
        if (xmlPath == null) {  
            throw new RuntimeException("wrtie xml error: xmlPath is null");  
        }  
        try {  
            // Writes to the given path without changing the stored xmlPath, so later calls to
            // save() still target the original file.
            XMLWriter writer = new XMLWriter(new FileOutputStream(xmlPath));  
            try {
                writer.write(document);  
            } finally {
                writer.close();  
            }
        } catch (Exception e) {  
            log.debug("write xml error: ",e);  
        }  
    }  
      
    /**
     * Reads two node texts from a local file, replaces one node with CDATA, and writes the result
     * to a different file.
     */
    public static void main(String[] args) {
    	//xml修改 test
    	XmlUtil u=XmlUtil.getInstance("c:/proxoolconf.xml");
		System.out.println(u.getNodeText("/something-else-entirely/proxool/driver-class"));
		XmlUtil r=XmlUtil.getInstance("c:/proxoolconf.xml");
		System.out.println(r.getNodeText("/something-else-entirely/proxool/driver-properties/property"));
		u.setNodeCDATAText("/something-else-entirely/proxool/driver-class", "在哪里囡");
		System.out.println(u.getNodeText("/something-else-entirely/proxool/driver-class"));
		u.save("c:/ss.xml");
	}
}
