package com.nordevik.cms.biz.usermanager.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户权限: grants a user an authority.
 */
public class Right implements Serializable {

	private static final long serialVersionUID = -5032457120844187916L;

	private String id;
	/**
	 * Authority and user are held as raw maps, not as typed entities.
	 */
	private Map authority;
	private Map user;
}
