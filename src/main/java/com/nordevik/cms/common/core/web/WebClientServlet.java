/*
 * Servlet that streams a file download described by attributes placed on the request before it
 * arrives here, with GET handled the same as POST. doPost reads the result code, file path,
 * display name and charset attributes, appends the file path's suffix to the display name and
 * URL-encodes it. Only when the code equals "download" does it hand off to
 * WebClientUtil.downloadFile; any other code leaves the response with just its content type set.
 */
package com.nordevik.cms.common.core.web;

import com.nordevik.cms.common.core.util.FileUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 拦截系统请求
 */
public class WebClientServlet extends HttpServlet {
	private static final long serialVersionUID = -7940490541417554984L;
	/** 日志记录 */
    private final Logger log = Logger.getLogger(WebClientServlet.class);
    /** 处理结果码KEY */
    public static final String DEAL_CODE = "dealCode";
    /** 文件下载 */
    public static final String DEAL_CODE_DOWNLOAD = "download";
    /** 下载文件路径 */
    public static final String DEAL_CODE_DOWNLOAD_FILEPATH = "filePath";
    /** 文件名 */
    public static final String DEAL_CODE_DOWNLOAD_LOCALNAME = "localName";
    /** 下载文件字符集 */
    public static final String DEAL_CODE_DOWNLOAD_CHARSET = "charset";
    
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
    	doPost(req, resp);
	}
    
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
    	resp.setContentType("text/html;charset=UTF-8");
        //请求结果码
        String dealCode = (String)req.getAttribute(DEAL_CODE);
        //filePath
        String filePath = (String)req.getAttribute(DEAL_CODE_DOWNLOAD_FILEPATH);
        //localName
        String localName = (String)req.getAttribute(DEAL_CODE_DOWNLOAD_LOCALNAME) +"."+FileUtil.getSuffix(filePath);
        // URL-encoding in UTF-8 turns spaces into plus signs and non-ASCII characters into percent
        // escapes, so "annual report.xls" becomes "annual+report.xls".
        localName=URLEncoder.encode(localName,"utf-8");
        //charset
        String charset = (String)req.getAttribute(DEAL_CODE_DOWNLOAD_CHARSET);
        // The dealCode attribute has to be present, since equals is called on it.
        if(dealCode.equals(WebClientServlet.DEAL_CODE_DOWNLOAD)){
            //下载文件
            
            log.debug("download file :filePath="+filePath
                    +",localName="+localName+",charset="+charset);
            
            WebClientUtil.downloadFile(filePath,localName,resp,charset);
        }
        
    }

}
