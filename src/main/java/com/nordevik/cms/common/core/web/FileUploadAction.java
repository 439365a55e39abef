/*
 * Handles an upload request by passing the form to WebClientUtil.uploadFile. The file goes to the
 * servlet container's temporary directory with a size cap, and the action then forwards to
 * "success".
 */
package com.nordevik.cms.common.core.web;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FileUploadAction extends Action {

	private final Logger log = Logger.getLogger(FileUploadAction.class);

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// The mapping must bind a FileUploadForm bean; any other form type fails this cast with a
		// ClassCastException.
		FileUploadForm fileform = (FileUploadForm) form;

		// saved in the application's temporary folder; maximum upload size: 1 MB
		File uploadDir = (File) getServlet().getServletContext().getAttribute("javax.servlet.context.tempdir");
		// 1048576 is 1024 × 1024 bytes; the tempdir attribute is the File that the servlet
		// container provides for each web application.
		WebClientUtil.uploadFile(fileform, uploadDir.getPath(), 1048576L);

		log.info("upload file success.");

		return mapping.findForward("success");
	}
}
