/*
 * Base Struts action that runs a fixed pipeline for each request. It checks a registration record
 * read from disk, resolves the session user and role flags, and may load the permitted operations.
 * It then builds a request event and lets the subclass fill it in performTask. The event goes to
 * the injected service through BizDelegate, and the subclass copies the response back into the
 * form in doFormFillment. Role flags, user id and page are instance fields written during each
 * call, and execute is synchronized. Any exception in the pipeline becomes a "message" attribute
 * and the default_error forward.
 */
package com.nordevik.cms.common.core.web;

import com.nordevik.cms.common.core.domain.RegInfo;
import com.nordevik.cms.common.core.exception.ActionException;
import com.nordevik.cms.common.core.service.IBaseService;
import com.nordevik.cms.common.core.util.CollectionUtil;
import com.nordevik.cms.common.core.util.DateUtil;
import com.nordevik.cms.common.core.util.PropertiesUtil;
import com.nordevik.cms.common.core.util.RSAHelper;
import com.nordevik.cms.common.core.util.StringUtil;
import com.nordevik.cms.common.core.web.authorization.OperationAuthorizationService;
import com.nordevik.cms.common.core.web.event.BaseRequestEvent;
import com.nordevik.cms.common.core.web.event.RequestEvent;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Essencially a filter from client to common-portal
 * run including HTTP protocol specific logic
 * 
 */

public abstract class GeneralAction extends Action {

	/**
	 * Loaded once when the class loads; maps business error codes to their text for
	 * getErrorMessageByRepCode.
	 */
	private static Properties bizExceptionCodes = PropertiesUtil.buildProperties("com/nordevik/cms/conf/biz_exception.properties");

	// local logger for all child actions
	private final Logger currLog = Logger.getLogger(GeneralAction.class);

	/**
	 * Named after the concrete subclass, because getClass() is resolved at run time; currLog
	 * always logs under GeneralAction.
	 */
	protected final Logger log = Logger.getLogger(this.getClass());
	
	/**
	 * The service that doWebDelegate calls on every execute; it is set through setBaseBiz. If it
	 * is never set, getClass() throws, and execute reports "NullPointerException".
	 */
	private IBaseService baseBiz;
	
	/**
	 * Passed to the inner container as its redirect page name.
	 */
	protected static final String DEFAULT_SUCCESS = "default_success";
	/**
	 * Forward used on every failure path; the request attribute "message" carries the reason.
	 */
	protected static final String DEFAULT_ERROR = "default_error";
	
	/**
	 * Channel passed as the first argument of every BaseRequestEvent built in execute.
	 */
	protected static final String CHANNEL_TYPE = "web";
	// error code of Validating failed
	protected static final String PERMISSION_VALIDATING_FAILED_CODE = "99999";
	// user indentify
	protected String userIndr = null;
	//superAdmin-is not undercar's user
	protected boolean isSuperAdmin = false;
	//systemAdmin-is not undercar's user
	protected boolean isSystemAdmin = false;
	//siteAdmin-is not undercar's user
	protected boolean isSiteAdmin = false;
	
	/**
	 * The "up" flags mean "at this level or above": super admin and system admin set both, a site
	 * admin sets only isUpSiteAdmin, and isUpSiteAdmin is what the operation lookup receives.
	 */
	protected boolean isUpSiteAdmin;
	
	protected boolean isUpSystemAdmin;
	
	/**
	 * When this is non-null, execute replaces the forward it chose with a redirect to this path,
	 * after both success and caught errors. The registration and timeout early returns are not
	 * affected.
	 */
	private String forwardPath;
	
	
	/**
	 * Returns the identifier unchanged.
	 */
	protected String getHttpSessionId(String userIndr) {

		return userIndr;
	}
	
	
	/**
	 * Forward name that subclasses store through setRedirectPage during performTask or
	 * doFormFillment; execute reads it after form filling.
	 */
	private String page;
	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	
	public synchronized ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response)throws Exception {
		//获取当前Web项目的一个绝对路径
		String realPath = request.getSession().getServletContext().getRealPath(request.getRequestURI());
		
		// Worked example: a real path of /app/cms/admin/list.do gives the parent /app/cms/admin,
		// and the next step cuts it to /app/cms, where the registration file is read.
		String strDirPath = new File(realPath).getParent();
		
		String path = strDirPath.substring(0, strDirPath.lastIndexOf(File.separator));
		//读取序列号文件
		RegInfo regInfo = RSAHelper.readFile(path);
	    
		// Stays null until the success path or the error path assigns it.
		ActionForward actionForward = null;
		// All three checks must pass; a missing record, a missing code or a failed code check goes
		// to the else branch with "dateerror".
		if( regInfo!=null && regInfo.getRegCode()!=null && RSAHelper.decodeString(regInfo.getRegCode())){
			 //判断日期是否过期
			if(!RSAHelper.checkDate(regInfo)){
				 // The code is valid but its date check failed, so the request ends here before
				 // any user or role work.
				 request.setAttribute("message", "dateerror");
				 return actionMapping.findForward(DEFAULT_ERROR);
			}
			currLog.info("########################## General Action begin ##########################");
			ProjectWebInnerCntr innerCntr = null;
			GeneralForm form = (GeneralForm) actionForm;
			boolean isSuccess = false;
			
			String message = "";
			form.setShowMessage("");
			form.setReturnFlag("");
			try {
				log.debug("generalaction start===========" + DateUtil.getCurrTime());
				isSuperAdmin = false;
				isSystemAdmin = false;
				isSiteAdmin = false;
				isUpSiteAdmin = false;
				isUpSystemAdmin = false;
				// getSession(false) reads the existing session without creating one; with no user
				// id, execute returns the "timeout" forward before reading roles.
				userIndr = WebSessionManager.getSessionId(request.getSession(false));
				currLog.info("Get user identify : " + userIndr);
				// statecode is null
				if (userIndr == null) {
					request.setAttribute("message", "用户信息丢失，请重新登陆");
					currLog.info("User is null. forward timeout page.");
					return actionMapping.findForward("timeout");
				}
				// get role
				String loginName = WebSessionManager.getLoginName(request
						.getSession(false));
				
				String roleName = WebSessionManager.getRoleName(request
						.getSession(false));
				// A blank (not null) role combined with login "admin" makes the user super admin
				// with both up flags; a null role skips this check.
				if (roleName!=null&&StringUtil.trim(roleName).equals("") && StringUtil.trim(loginName).equals("admin")) {
					isSuperAdmin = true;
					
					isUpSystemAdmin = true;
					
					isUpSiteAdmin = true;
				}
				// This role name sets system admin together with both up flags.
				if(roleName!=null&&StringUtil.trim(roleName).equals("系统管理员")){
					isSystemAdmin = true;
					
					isUpSystemAdmin = true;
					
					isUpSiteAdmin = true;
				}
				
				// This role name sets site admin and only isUpSiteAdmin, so site admins never get
				// isUpSystemAdmin.
				if (StringUtil.convert(roleName).equals("网站管理员")) {
					isSiteAdmin = true;
					
					isUpSiteAdmin = true;
				}	

				log.debug("get rolename end===========" + DateUtil.getCurrTime());
				// get operation type
				String types = "";
				if (form.getOperationType() != null) {
					types = form.getOperationType();
				}
				// Permitted operations are loaded only when the form names an operation type;
				// otherwise the form's operation list is not touched.
				if (types != null && !types.equals("")) {
					// get operation auth bean
					ApplicationContext ctx = WebApplicationContextUtils
							.getWebApplicationContext(request.getSession()
									.getServletContext());
					// The bean is looked up by name from the Spring web application context on
					// each request.
					OperationAuthorizationService operService = (OperationAuthorizationService) ctx
							.getBean("operationAuthorizationService");
					currLog.info("Get permission list ...");
					// get site id
					String siteId = WebSessionManager.getSiteId(request
							.getSession(false));
					// The form's node id serves as the column id in the permission lookup.
					String columnId = form.getNodeId();
					// get the operations permitted to the user
					List operationList = operService
							.findOperationByUserAuthorization(siteId, userIndr,
									columnId, "1",
									types, isUpSiteAdmin);
					form.setOperationList(operationList);
				}
				log.debug("get getOperationList end===========" + DateUtil.getCurrTime());
				
				// create inner container 

				currLog.info("Create user inner container ...");
				// The container is built from the mapping, form, request and response; its session
				// id, site id, role name and login name seed the request event below.
				innerCntr = createInnerContainer(request, actionMapping,
						response, actionForm, userIndr);

				currLog.info("System init ...");
				// init

				currLog.info("Init Custom Class ...");
				// init runs before the event exists and before performTask, so a subclass can
				// prepare its state first.
				init(userIndr);

				// create Request Event
				RequestEvent requestEvent = new BaseRequestEvent(
						GeneralAction.CHANNEL_TYPE,
						innerCntr.getSessionId(), innerCntr.getSiteId(),
						innerCntr.getRoleName(), innerCntr.getLoginName());
				requestEvent.setDealMethod(form.getDealMethod());
				Map<Object, Object> requestParam = requestEvent
						.getReqMapParam();
				// The raw servlet request and the registration record go into the parameter map so
				// the service can read them.
				requestParam.put("HttpServletRequest", request);
				requestParam.put("regInfo", regInfo);
				log.debug("init user end===========" + DateUtil.getCurrTime());

				// validate and perform hook method
				currLog.info("PerformTask begin ...");
				performTask(actionForm, requestEvent, userIndr);
			
				currLog.info("PerformTask end ...");
				log.debug("PerformTask end ...===========" + DateUtil.getCurrTime());
				
				// Pagination is added after performTask, so any changes performTask made to the
				// form's pagination are the values sent; setReqMapParam writes the map back.
				requestParam.put("pagination", form.getPagination());
				requestEvent.setReqMapParam(requestParam);
				// delegate
				currLog.info("Invoke business delegate begin ...");
				log.debug("doWebDelegate begin biz===========" + DateUtil.getCurrTime());
				// BizDelegate turns service exceptions into a response with code 100001 instead of
				// throwing; a subclass can call validateResponse to turn such codes into an
				// ActionException.
				ResponseEvent responseEvent = this.doWebDelegate(baseBiz,
						requestEvent);
				log.debug("doWebDelegate end biz===========" + DateUtil.getCurrTime());
				currLog.info(responseEvent);
				currLog.info("Validate result ...");
				// The servlet response and request are added after the call so doFormFillment can
				// reach them through the response event.
				responseEvent.getRespMapParam().put("HttpServletResponse",
						response);
				responseEvent.getRespMapParam().put("HttpServletRequest",
						request);

				// form fill
				currLog.info("DoFormFillment begin ...");
				log.debug("doFormFillment start===========" + DateUtil.getCurrTime());
				doFormFillment(actionForm, responseEvent, userIndr);
				log.debug("doFormFillment end===========" + DateUtil.getCurrTime());

				/**
				 * 设定属性到request中，用于界面JSON
				 */
				request.setAttribute("json_attrnames", form.getJson_attrnames());
				// The form's JSON attribute names and list are exposed as request attributes for
				// page rendering.
				request.setAttribute("json_list", form.getJson_list());

				
				currLog.info("DoFormFillment end ...");
				
				// Subclasses must call setRedirectPage before this point; execute does not clear
				// page between requests.
				String forward = page;

				currLog.info("Action Forward : " + forward);
				log.debug("actionMapping start===========" + DateUtil.getCurrTime());
				actionForward =  actionMapping.findForward(forward);
				log.debug("actionMapping end===========" + DateUtil.getCurrTime());
				// Reached only when no step threw, which keeps the default_error forward below
				// from replacing actionForward.
				isSuccess = true;

			} catch (NullPointerException n) {
				// NullPointerException must be caught before RuntimeException, its superclass, or
				// Java rejects the later catch as unreachable.
				message = "NullPointerException";
				currLog.error("execute performTask error.", n);
			} catch (RuntimeException r) {
				message = "RuntimeException";
				currLog.error("execute performTask error.", r);
			} catch (IOException i) {
				message = "IOException";
				currLog.error("execute performTask error.", i);
			} catch (ActionException atex) {
				currLog.error("execute performTask error.", atex);
				// The exception message is treated as a response code, as validateResponse raises
				// it, and is turned into display text.
				message = getErrorMessageByRepCode(request, response, atex.getMessage());
	
			}catch (Exception ex) {
				currLog.error("execute performTask error.", ex);
				// Falls back to a fixed text when the exception has no message.
				message = ex.getMessage();
				if (message == null) {
					message = "System Exception!";
				}
			} finally {
				// Release during the process
				currLog.info("Release system resource.");
				
			}
			// Every caught failure ends here, setting the message and the default_error forward.
			if (!isSuccess) {
				request.setAttribute("message", message);
				actionForward = actionMapping.findForward(DEFAULT_ERROR);
			}

			currLog.info("########################## General Action end ##########################");
		} else {
			 // Shares the "dateerror" message with the expiry case, so the page cannot tell the
			 // two apart.
			 request.setAttribute("message", "dateerror");
				
			 return actionMapping.findForward(DEFAULT_ERROR);
		}
		// redirect to the forward path when one is set
		 if(forwardPath != null){
            	// A redirect makes the browser send a new request to the path, instead of the
            	// server forwarding inside the same request.
            	actionForward = new ActionForward(forwardPath);
            	actionForward.setRedirect(true);
            }
       
		
		
		return actionForward;
	}

	

	/**
	 * Turns an ActionException code into display text, with fallbacks for an empty code, a code
	 * that maps to the generic server-error text, and a lookup failure.
	 */
	private String getErrorMessageByRepCode(HttpServletRequest request,HttpServletResponse response, String responseCode) {

		String message = "";
		try {
			// A null or empty code yields a fixed text with the code appended in parentheses.
			if (StringUtil.isEmpty(responseCode)) {
				message = "Nnknow Exception!" + "(" + responseCode + ")";
				return message;
			}
			// Example: code "E01" with an entry gives "E01:" plus its text; with no entry,
			// getProperty returns null and the result is "E01:null".
			message = responseCode
					+ ":"
					+ GeneralAction.bizExceptionCodes.getProperty(responseCode.trim());
			currLog.error(message);
			// Codes containing "complat" have their text replaced by the generic server-error
			// literal; the detail goes only to the log.
			if (StringUtil.contains(responseCode, "complat")) {
				currLog.error(message);
				message = "服务器内部错误";
			}
		} catch (Exception ex) {
			// If the lookup itself throws, the raw code becomes the message.
			currLog.error("Get " + responseCode + " custom Exception " , ex);
			message = responseCode;
		}
		return message;
	}

	/**
	 * create inner container of user
	 * 
	 * @param request
	 * @param actionMapping
	 * @param response
	 * @param form
	 * @param userIndr
	 * @return
	 */
	private ProjectWebInnerCntr createInnerContainer(HttpServletRequest request,ActionMapping actionMapping, HttpServletResponse response,ActionForm form, String userIndr) {

		// Only non-null parts are set on the builder, and the success message and URL are left
		// null.
		ProjectWebInnerCntr projectWebInnerCntr = null;
		ProjectWebInnerCntrBuilder cntrBuilder = new ProjectWebInnerCntrBuilder();
		// Action Mapping
		if (actionMapping != null) {
			cntrBuilder.setActionMapping(actionMapping);
		}
		// Default Success Message
		cntrBuilder.setDefaultSuccessMsg(null);
		// Default Success Return URL
		cntrBuilder.setDefaultSuccessRetUrl(null);
		// Form
		if (form != null) {
			cntrBuilder.setForm(form);
		}
		// Redirect Page
		cntrBuilder.setRedirectPage(GeneralAction.DEFAULT_SUCCESS);
		// Request
		if (request != null) {
			cntrBuilder.setRequest(request);
		}
		// Response
		if (response != null) {
			cntrBuilder.setResponse(response);
		}
		// Servlet
		if (this.getServlet() != null) {
			cntrBuilder.setServlet(this.getServlet());
		}
		// build
		projectWebInnerCntr = cntrBuilder.buildProjectWebInnerCntr(userIndr);
		return projectWebInnerCntr;
	}

	/**
	 * init
	 * 
	 * @param userIndr
	 * @throws Exception
	 */
	protected abstract void init(String userIndr) throws Exception;

	/**
	 * Perform main logic
	 * 
	 * @param actionForm
	 * @param requestEvent
	 * @param userIndr
	 */
	protected abstract void performTask(ActionForm actionForm, RequestEvent requestEvent, String userIndr) throws Exception;

	/**
	 * form fillment
	 * 
	 * @param actionForm
	 * @param responseEvent
	 * @param userIndr
	 * @throws Exception 
	 */
	protected abstract void doFormFillment(ActionForm actionForm, ResponseEvent responseEvent, String userIndr) throws Exception;

	/**
	 * validate the response of common components; if the response code
	 * is not "0", raise ActionException with that code
	 * 
	 * @param resEvn
	 * @param userIndr
	 * @throws Exception 
	 */
	protected void validateResponse(ResponseEvent resEvn, String userIndr) throws Exception {
		// A null response passes without error. Otherwise the trimmed code must equal "0": " 0 "
		// passes, while "100001" throws ActionException("100001"), which execute maps through
		// getErrorMessageByRepCode.
		currLog.debug("GeneralAction validateResponse : " + resEvn);
		if(resEvn != null) {
			String errorCode = resEvn.getRepCode().trim();
			if(!errorCode.equals("0")) {
				throw new ActionException(errorCode);
			}
		}	
	}

	/**
	 * return the page which will be redirect
	 * 
	 * @param actionMapping
	 * @param redirectPage
	 * @param userIndr
	 * @return
	 * @throws Exception
	 */
	private ActionForward getForward(ActionMapping actionMapping, String redirectPage, String userIndr) throws Exception {

		return actionMapping.findForward(redirectPage);
	}

	

	/**
	 * Set redirect page name
	 * 
	 * @param redirectPage
	 * @param userIndr
	 */
	protected void setRedirectPage(String redirectPage, String userIndr) {
		this.page = redirectPage;
	}
	
	/**
	 * Do delegate
	 * 
	 * @param biz
	 * @param requestEvent
	 * @return
	 */
	public ResponseEvent doWebDelegate( IBaseService biz, RequestEvent requestEvent) {
		// The service's class name is used for logging and the emptiness check; a null service
		// throws here.
		String bizName = biz.getClass().getName();
		currLog.info("Begin remote request : bizName=" + bizName + ";dealMethod=" + requestEvent.getDealMethod());
		if (StringUtil.isEmpty(bizName)) {
			currLog.debug("DoDelegate bizName is null.");
			return null;
		}
		// An empty parameter map is only logged; the call still goes ahead.
		if (CollectionUtil.isEmpty(requestEvent.getReqMapParam())) {
			currLog.debug("DoDelegate request parameter is null.");
		}
		currLog.info("Invoke query ...");
		// Goes through BizDelegate.delegate, which marks the event as a general transaction.
		return BizDelegate.delegate(requestEvent, biz);
	}

	/**
	 * Sets the service that every execute passes to doWebDelegate.
	 */
	public void setBaseBiz(IBaseService baseBiz) {
		this.baseBiz = baseBiz;
	}
	public String getForwardPath() {
		return forwardPath;
	}


	/**
	 * Setting a non-null path makes later executes end in a redirect to it.
	 */
	public void setForwardPath(String forwardPath) {
		this.forwardPath = forwardPath;
	}
	
}
