/*
 * Sends a request event to a service's execute. It first tags the event with a transaction type.
 * Any exception from the service becomes a blank ResponseEvent with code 100001 instead of
 * propagating. An instance keeps one request for the one-argument delegate; the static methods
 * take the request directly.
 */
package com.nordevik.cms.common.core.web;

import com.nordevik.cms.common.core.service.BaseService;
import com.nordevik.cms.common.core.service.IBaseService;
import com.nordevik.cms.common.core.web.event.RequestEvent;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

import org.apache.log4j.Logger;

public class BizDelegate implements IDelegate {

	private static Logger log = Logger.getLogger(BizDelegate.class);

	protected RequestEvent request = null;

	public BizDelegate(RequestEvent request) {
		this.request = request;
	}

	public BizDelegate() {

	}

	/**
	 * Uses the stored request, so the request constructor or setRequest must run first; with no
	 * request set, the static delegate fails on the null event.
	 */
	@Override
	public ResponseEvent delegate(BaseService servicename) {
		return delegate(request, servicename);
	}

	public void setRequest(RequestEvent request) {
		this.request = request;
	}

	/**
	 * update delegate
	 * 
	 * @param request
	 * @param servicename
	 * @return
	 */
	public static ResponseEvent delegate(RequestEvent request, IBaseService servicename) {
		// Marks the event as a general transaction here, where queryDelegate marks it as a query,
		// so the service can tell the two kinds of call apart.
		request.setTxType(RequestEvent.TX_TYPE_GENERAL);
		return defDelegate(request, servicename);
	}

	/**
	 * select delegate
	 * 
	 * @param request
	 * @param servicename
	 * @return
	 */
	public static ResponseEvent queryDelegate(RequestEvent request, IBaseService servicename) {
		ResponseEvent rsp = null;
		try {
			request.setTxType(RequestEvent.TX_TYPE_QUERY);
			rsp = defDelegate(request, servicename);
		} catch (Exception ex) {
			if (rsp == null) {
				rsp = new ResponseEvent("", "", "", "", "");
			} // 100001 :Server Exception
			rsp.setRepCode("100001");
			log.debug("server response error.", ex);
			log.error("server response error.");
		}
		return rsp;
	}

	public static void getVersion() {

	}

	private static ResponseEvent defDelegate(RequestEvent request, IBaseService servicename) {
		ResponseEvent rsp = null;
		try {
			rsp = servicename.execute(request);
		} catch (Exception ex) {
			// For example, if execute throws, the caller gets a response with empty fields and
			// repCode 100001; the stack trace goes to the log and to standard error.
			if (rsp == null) {
				rsp = new ResponseEvent("", "", "", "", "");
			} // 100001 :Server Exception
			rsp.setRepCode("100001");
			log.debug("server response error.", ex);
			ex.printStackTrace();
			log.error("server response error.");
		}
		return rsp;
	}

}
