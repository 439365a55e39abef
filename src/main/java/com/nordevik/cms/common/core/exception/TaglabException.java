package com.nordevik.cms.common.core.exception;

/**
 * Raised by a tag handler when the data it is given cannot be rendered.
 */
public class TaglabException extends RuntimeException {

	private static final long serialVersionUID = 4718263359017162245L;

	/**
	 * Unchecked, so tag methods can throw it without declaring it.
	 */
	public TaglabException(String message) {
		super(message);
	}
}
