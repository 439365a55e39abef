/*
 * Static helpers for saving multipart uploads to disk, streaming a file back as an attachment, and
 * building a cache-busting URL parameter. uploadFile walks the file elements of a GeneralForm's
 * multipart handler, skips blank, oversize and forbidden-type entries, writes the rest under
 * generated names in filePath, and opens zip uploads to check that they parse. Each outcome is
 * reported through the form's infoMessage, so the last element handled decides the message shown.
 */
package com.nordevik.cms.common.core.web;

import com.nordevik.cms.common.core.domain.UploadedFile;
import com.nordevik.cms.common.core.util.FileUtil;
import com.nordevik.cms.common.core.util.IDFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class WebClientUtil {

    private static final Logger log = Logger.getLogger(WebClientUtil.class);

    /** 不能上传的文件类型：服务器或浏览器会运行的脚本和程序 */
    private static final List<String> FORBIDDEN_SUFFIXES = Arrays.asList("jsp", "jspx", "jspf", "php", "asp",
            "aspx", "cgi", "pl", "py", "sh", "bat", "cmd", "exe", "dll", "com", "vbs", "js", "htm", "html");

    /**
     * Private constructor; only the static methods are used.
     */
    private WebClientUtil(){}

    /**
     * 功能：保存form中所有上传的文件
     * @param form 包含有上传文件的 Form
     * @param filePath 上传文件地址 
     * @param maxFileSize 设置上传附件大小/k
     * @return List 存放已经上传文件的相关属性
     */
    public static List uploadFile(ActionForm form, String filePath, long maxFileSize) throws Exception{
    	GeneralForm uploadform = (GeneralForm)form;
        Hashtable fileh = uploadform.getMultipartRequestHandler().getFileElements();
        List list = new ArrayList();
        // keysize counts blank entries, and only when every element is blank is the
        // empty-selection message set; with three elements of which two are blank it reaches 2,
        // not 3, so no message is set. i counts every element, blank or not, and becomes part of
        // the stored name.
        int keysize = 0;
        int i = 0;
        for (Iterator it = fileh.keySet().iterator(); it.hasNext();) {
            i++;
            UploadedFile uploadedFile = new UploadedFile();//存放已上传的文件的相关信息
            String key = (String) it.next();
            FormFile formfile = (FormFile) fileh.get(key);
            String filename = formfile.getFileName().trim();
            if (filename.equals("")) {//filename为空表名没有选择要上传的文件
                keysize++;
                if(keysize == fileh.size()){
                    log.info("上传文件不能为空,请选择上传文件!");
                    uploadform.setInfoMessage("上传文件不能为空,请选择上传文件!");
                }
                continue;
            }
            log.debug("formfile.getFileSize()======================"+formfile.getFileSize());
            // An oversize file is not written, but an empty UploadedFile is still added, so the
            // returned list can contain entries with no name or size.
            if(formfile.getFileSize() > maxFileSize){
                uploadform.setInfoMessage("上传文件大小不能超过"+maxFileSize+"K");
                list.add(uploadedFile);
                continue;
            }
            log.info("upload file : " +formfile.getFileName());
            String suffix = FileUtil.getSuffix(filename);
            if (FORBIDDEN_SUFFIXES.contains(suffix.toLowerCase())) {
                uploadform.setInfoMessage("不能上传该类型的文件！");
                continue;
            }
            int filesize = formfile.getFileSize();
            // Stored name is the IDFactory id, then the element counter, then the original suffix;
            // for the third element with suffix pdf it ends in "3.pdf".
            String genericfilename = IDFactory.getId()+""+ i +"."+suffix;
            FileOutputStream fos = new FileOutputStream(filePath + File.separator
            		+ genericfilename);
            // The finally block closes the stream even when the write fails; that exception then
            // propagates out of uploadFile.
            try {
                fos.write(formfile.getFileData());
                fos.flush();
            } finally {
                fos.close();
            }
            log.info("Upload:附件上传成功");
            uploadedFile.setFileSize(filesize);          
            uploadedFile.setFileName(filename);
            uploadedFile.setChangefileName(genericfilename);
            uploadedFile.setSuffixName(suffix);
            // zip文件上传不解压，只读取其条目检查是否有效
            if(suffix.equals("zip")){
            	try{
                	String str = filePath + File.separator + genericfilename;
                	str=str.replace("\\", File.separator);
                	log.debug("str=========================="+str);
                	ZipFile zipFile = new ZipFile(str, "GBK");//设置编码为gbk
                    Enumeration e = zipFile.getEntries();
                    ZipEntry zipEntry = null;
                    while (e.hasMoreElements()) {
                        zipEntry = (ZipEntry) e.nextElement();
                	}
                    zipFile.close();//释放资源
                } 
            	   catch (ZipException ex) {
                	   //无效或空的zip文件时提示用户“不能上传空的zip文件”
                	   log.debug(ex);
                	   String strmessage = ex.getMessage();
                	   // Only this exact message leads to rejection, and then the whole call
                	   // returns an empty list, dropping files accepted earlier in the loop; other
                	   // zip or general errors are logged and the file is still added.
                	   if(strmessage.equals("archive is not a ZIP archive")){
                		   uploadform.setInfoMessage("不能上传空的zip文件！");
                		   return new ArrayList();
                	   }
                   } catch (Exception ex) {
						ex.printStackTrace();
				}
            }
            list.add(uploadedFile);
            uploadform.setInfoMessage("附件上传成功");
        }
        return list;
    }

    /**
     * 功能：把文件内容作为附件写入响应
     */
    public static void downloadFile(String filePath,String localName,HttpServletResponse response, String charset){
        // A missing file is only logged here; the FileInputStream below then fails inside the try,
        // which is also just logged, so callers never see an exception.
        if(!FileUtil.isExist(filePath)){
            log.debug("downfile error: file is not exist");
        }
        
        response.setContentType("application/octet-stream");
        response.setContentType("text/html;charset="+charset);
        response.setHeader("Content-Disposition", "attachment; filename=\""
                + localName + "\"");
        
        // Copies in 1024-byte chunks until read returns -1; read reports how many bytes it filled
        // and the write uses that count, so a short last chunk is not padded.
        byte[] buffer = new byte[1024];
        BufferedOutputStream output = null;
        BufferedInputStream input = null;

        try {
            //  copy binary content to output stream
            output = new BufferedOutputStream(response.getOutputStream());
            input  = new BufferedInputStream(new FileInputStream(filePath));
            int n  = -1;
            while ((n = input.read(buffer, 0, 1024)) > -1) {
                output.write(buffer, 0, n);
            }
            
            response.flushBuffer();
        } catch (Exception e) {
            log.debug("downfile error: ", e);
        }finally{
            try{
                if (input != null){
                    input.close();
                }
                if(output != null){
                    output.close();
                }
            }catch(Exception e){
                log.debug("downfile error: ", e);
            }
        }
    }
    
    /**
     * 功能：生成一个没有频率的url后缀
     * 说明：用于强制url刷新
     */
    public static String getUrlSuffixRandom(){
    	// Produces "rs=" followed by a number from 0 to 9999, for example "rs=4821", so successive
    	// URLs usually differ and caches treat them as new.
    	return new StringBuffer().append("rs=").append(new Random().nextInt(10000)).toString();
    }
}
