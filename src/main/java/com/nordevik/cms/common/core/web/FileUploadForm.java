package com.nordevik.cms.common.core.web;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form of the upload page: the file comes in as myfile, the result goes out as infoMessage.
 */
public class FileUploadForm extends GeneralForm {

	/**
	 * Fixed so serialized forms stay readable when the class changes.
	 */
	private static final long serialVersionUID = -1385270947153381146L;

	/**
	 * The upload rules are applied by WebClientUtil.uploadFile.
	 */
	protected void validateData(ActionMapping mapping, HttpServletRequest request) {
	}
}
