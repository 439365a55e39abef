/*
 * Runs each service request through a fixed template. execute first asks the subclass's
 * validateData and stops early on a non-"0" reply code or an expired registration. It then sets
 * role flags from the request, builds a ResponseEvent and passes it to the subclass's performTask.
 * The per-call state (role flags, responseEvent, userErrorCode) lives in instance fields, so
 * execute is synchronized on the instance and clears the flags again in a finally block;
 * subclasses should read them only inside performTask.
 */
package com.nordevik.cms.common.core.service;

import com.nordevik.cms.common.core.domain.RegInfo;
import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.RSAHelper;
import com.nordevik.cms.common.core.util.StringUtil;
import com.nordevik.cms.common.core.web.event.RequestEvent;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseService implements IBaseService{
	
	/**
	 * Logs under BaseService's own name, while log below is named after the concrete subclass.
	 */
	private final Logger currLog = Logger.getLogger(BaseService.class);
	
	protected final Logger log = Logger.getLogger(getClass());
	
	/**
	 * These flags are only meaningful while performTask runs, since execute resets them before and
	 * after it. The isUp flags mean "at least this level": a system admin also gets isUpSiteAdmin.
	 */
	protected boolean isSuperAdmin = false;
	protected boolean isSystemAdmin = false;
	protected boolean isSiteAdmin = false;
	
	protected boolean isUpSiteAdmin;
	protected boolean isUpSystemAdmin;
	
	protected ResponseEvent responseEvent = null;
	
	protected  String userErrorCode = "";
	
	public abstract void performTask(RequestEvent requestEvent, ResponseEvent responseEvent) throws Exception;
	
	public abstract ResponseEvent validateData(RequestEvent requestEvent) throws Exception;
	
	public final synchronized ResponseEvent execute(RequestEvent requestEvent) throws Exception{
		// Clearing these first keeps an error code or response from the previous call on this
		// instance out of this one.
		userErrorCode = "";
		responseEvent = null;
		ResponseEvent invalidEvent = validateData(requestEvent);
		// A null validation result, or one with reply code "0", lets the call proceed; any other
		// result is returned as the answer.
		if(invalidEvent != null && !invalidEvent.getRepCode().equals("0")){
			return invalidEvent;
		}
		Map<Object, Object> requestParam = requestEvent.getReqMapParam();
		RegInfo regInfo = (RegInfo)requestParam.get("regInfo");
		// a registered copy whose validity date has passed is refused
		if(regInfo!=null && regInfo.getRegCode()!= null && RSAHelper.decodeString(regInfo.getRegCode()) && !RSAHelper.checkDate(regInfo)){
			currLog.error("dateerror");
			// responseEvent was cleared above, so a refused registration makes execute return
			// null.
			return responseEvent;
		}
		try {
			String childClassName = this.getClass().getName();
			currLog.info("******************** Biz - " + childClassName + " 's performTask begin ********************");
			currLog.info(requestEvent.toString());
			currLog.info(" >>>>>>>> requestParam's size : "+ CollectionUtil.convert(requestParam).size());
			
			String roleName = requestEvent.getRoleName();
			String loginName = requestEvent.getLoginName();
			
			isSuperAdmin = false;
			isSystemAdmin = false;
			isSiteAdmin = false;
			isUpSiteAdmin = false;
			isUpSystemAdmin = false;
			
			// The super admin is an empty (after trim) role name with login name "admin"; it also
			// sets both isUp flags.
			if (roleName != null && StringUtil.trim(roleName).equals("") && StringUtil.trim(loginName).equals("admin")) {
				isSuperAdmin = true;
				isUpSystemAdmin = true;
				isUpSiteAdmin = true;
			}
			
			if (roleName != null && StringUtil.trim(roleName).equals("系统管理员")) {
				isSystemAdmin = true;
				isUpSystemAdmin = true;
				isUpSiteAdmin = true;
			}
			
			if(StringUtil.convert(roleName).equals("网站管理员")){
				isSiteAdmin = true;
				isUpSiteAdmin = true;
			}
			
			responseEvent = new ResponseEvent(requestEvent.getSessionID(),
					   requestEvent.getChannelType(),
					   requestEvent.getSiteid(),
					   requestEvent.getRoleName(),requestEvent.getLoginName());
			//业务逻辑处理
			this.performTask(requestEvent, responseEvent);
			currLog.info("******************** Biz - " + childClassName + " 's performTask end ********************");
			currLog.debug(" >>>>>>>> responseParam's size : "+ CollectionUtil.convert(requestParam).size());
		} finally {
			isSuperAdmin = false;
			isSystemAdmin = false;
			isSiteAdmin = false;
			isUpSiteAdmin = false;
			isUpSystemAdmin = false;
			// an error code of this call wins; a code the task set itself stays
			if(responseEvent != null && (!StringUtil.isEmpty(userErrorCode) || responseEvent.getRepCode() == null)) {
				responseEvent.setRepCode(userErrorCode);
			}
		}
		return responseEvent;
	}
	
	protected void setUserErrorCode(String userErrorCode) {
		this.userErrorCode = userErrorCode;
	}
}
