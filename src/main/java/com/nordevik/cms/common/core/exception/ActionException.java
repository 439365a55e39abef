package com.nordevik.cms.common.core.exception;

/**
 * Raised by an action when a response carries an error code; the message is the code.
 */
public class ActionException extends Exception {

	private static final long serialVersionUID = -3482516029840123921L;

	/**
	 * The error code travels as the message and is read back with getMessage.
	 */
	public ActionException(String code) {
		super(code);
	}
}
