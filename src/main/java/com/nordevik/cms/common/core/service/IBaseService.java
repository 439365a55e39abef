/*
 * Declares the single entry point that turns a request into a response.
 */
package com.nordevik.cms.common.core.service;

import com.nordevik.cms.common.core.web.event.RequestEvent;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

public interface IBaseService {
	
	public ResponseEvent execute(RequestEvent requestEvent) throws Exception;

}
