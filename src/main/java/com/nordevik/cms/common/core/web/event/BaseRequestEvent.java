package com.nordevik.cms.common.core.web.event;

/**
 * The request event an action hands to the business services.
 */
public class BaseRequestEvent extends RequestEvent {

	private static final long serialVersionUID = -6280517723981536712L;

	/**
	 * All five arguments are Strings in this order, so swapping two still compiles.
	 */
	public BaseRequestEvent(String channelType, String sessionID, String siteid, String roleName, String loginName) {
		super(channelType, sessionID, siteid, roleName, loginName);
	}
}
