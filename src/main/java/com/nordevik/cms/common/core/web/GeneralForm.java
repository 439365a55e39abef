/*
 * Abstract Struts form base that gives every form shared paging, tree-node, JSON-list, upload and
 * message properties plus a validation template. validate calls init, which clears and refills the
 * session, servlet context, action type and a fresh ActionErrors, then runs the subclass's
 * validateData and returns the collected errors. Inside validateData a subclass queues message
 * arguments with addErrorParams and turns them into an ActionMessage with generateError. Paging is
 * held twice, as flat fields that request binding can fill and as a Pagination object, and
 * setPagination and getPagination copy values between the two. Uploaded files sit in a list
 * addressed by a numeric string and are cleared by reset.
 */
package com.nordevik.cms.common.core.web;

import com.nordevik.cms.common.core.dao.Pagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

public abstract class GeneralForm extends ActionForm {
	private static final long serialVersionUID = 7307013268299397195L;
	/**
	 * Logger named after the concrete subclass, because getClass() is evaluated per instance;
	 * currLog below stays fixed to GeneralForm and is the one generateError writes to.
	 */
	protected final Log log = LogFactory.getLog(getClass());
    private Log currLog = LogFactory.getLog(GeneralForm.class);
    /**
     * Request-bound values filled by init during validate and read through the getters below;
     * until the first validate they are all null.
     */
    private HttpSession session = null;
    private ServletContext servletContext = null;
    private String relatedActionType = null;
    private ActionErrors errors = null;
    /**
     * Maps a message key to the list of arguments queued for it by addErrorParams; generateError
     * consumes and removes that entry.
     */
    private HashMap errorParams = null;
    
    //树id
    private String treeId;
    //记录所点击的节点id
    private String nodeId;
    //记录所点击的节点名
    private String nodeName;
    //json列表的属性名
    private String[] json_attrnames;
    //json结果集
    private List json_list = new ArrayList();
    //id集合
    private String ids;
    
    //分页参数
    private int currPage = 1;
    private int maxPage;
    private long maxRowCount;
    private int rowsPerPage = 15;
    private String queryKey;
    private String queryString;
    private String queryKeyWord;
    /**
     * Backing object kept in step with the flat paging fields above through setPagination and
     * getPagination; currPage starts at 1 and rowsPerPage at 15 until either is set.
     */
    private Pagination pagination = new Pagination();
    //form的属性
    private String title;
    private FormFile myfile;
    //私有操作信息
    private String infoMessage = "";    // ------ 操作信息
    private int infoShowType = 0;
    private String functionCode = "";
    private String dealMethod = "";
    private String handleDesc = "";
    private String showMessage = "";
    private String returnFlag = "";
    
    private List operationList = new ArrayList();
    /**
     * Uploaded files by position; it may hold null gaps left by the padding in setFile.
     */
    private List files = new ArrayList();
    private String operationType;
    
    /**
     * Parses index as an int and returns that slot, which may be null; a non-numeric index throws
     * NumberFormatException and one at or past the end throws IndexOutOfBoundsException.
     */
    public FormFile getFile(String index){
    	return (FormFile)files.get(Integer.parseInt(index));
    }
    /**
     * Pads the list with nulls so that the position exists, then stores the file there; for an
     * empty list and index "2" the list becomes [null, null, file], and a later index "0" fills
     * the first gap.
     */
    public void setFile(String index, FormFile file){
    	int i = Integer.parseInt(index);
    	while (files.size() <= i) {
    		files.add(null);
    	}
    	files.set(i, file);
    }
    public List getFiles(){
    	return files;
    }
    
    public void setQueryKey(String queryKey){
    	this.queryKey = queryKey;
    }
    /**
     * Copies every paging value from the given object into the form's own fields and keeps that
     * object; a null argument is replaced by a fresh Pagination so the copy still has a source.
     */
    public void setPagination(Pagination pagination) {
    	if (pagination == null){
            pagination = new Pagination();
        }
    	this.currPage = pagination.currPage;
    	this.maxPage = pagination.maxPage;
    	this.maxRowCount = pagination.maxRowCount;
    	this.rowsPerPage = pagination.rowsPerPage;
    	this.queryKey = pagination.queryKey;
    	this.queryString = pagination.queryString;
    	this.queryKeyWord = pagination.queryKeyWord;
    	this.pagination = pagination;
    }
    /**
     * Writes the form's current paging fields back into the held Pagination and returns that same
     * instance, so values bound from the request, such as a new currPage, reach the caller.
     */
    public Pagination getPagination() {
    	pagination.currPage = this.currPage;
    	pagination.maxPage = this.maxPage;
    	pagination.maxRowCount = this.maxRowCount;
    	pagination.rowsPerPage = this.rowsPerPage;
    	pagination.queryKey = this.queryKey;
    	pagination.queryString = this.queryString;
    	pagination.queryKeyWord = this.queryKeyWord;
        return pagination;
    }

    /**
     * A form kept in the session takes the files of each request anew.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    	// Only the files list is cleared; every other property keeps its value when the same form
    	// instance serves another request.
    	files.clear();
    }

    /**
     * Validation template: state is cleared and rebuilt, the subclass check runs, and the
     * ActionErrors filled by generateError is returned; an empty collection lets Struts treat the
     * request as valid.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
    	init(mapping, request);
    	validateData(mapping, request);
    	destroy();
        return errors;
    }
    
    /**
     * Does nothing, so the values set by init stay readable through the getters after validate
     * returns.
     */
    private void destroy(){}

    /*
     * 验证数据有效性 
     **/
    protected abstract void validateData(ActionMapping mapping, HttpServletRequest request);

    /*
     * 清空、赋值系统属性
     */
    private void init(ActionMapping mapping, HttpServletRequest request) {
        // Clearing first also drops any arguments queued by addErrorParams before validation
        // started, so arguments must be queued inside validateData.
        clearSysAttribute();
        session = request.getSession();
        // getServlet returns the ActionServlet Struts attached to this form, so the form must have
        // been set up by Struts before validate runs.
        servletContext = this.getServlet().getServletContext();
        // The action class name configured for the mapping.
        relatedActionType = mapping.getType();
        errors = new ActionErrors();
    }

    /**
     * 清空系统属性
     */
    private void clearSysAttribute() {
        session = null;
        servletContext = null;
        relatedActionType = null;
        errors = null;
        errorParams = null;
    }

    /**
     * Appends value to the argument list for msgKey, creating the map and the list on first use;
     * calls keep their order, so adding "a" then "b" to key k queues [a, b].
     */
    public void addErrorParams(String msgKey,Object value){
    	if(errorParams == null){
    		errorParams = new HashMap();
    	}
    	Object paramsObj = errorParams.get(msgKey);
    	List params = null;
    	if(paramsObj == null){
    		params = new ArrayList();
    	} else {
    		params = (ArrayList)paramsObj;
    	}
    	params.add(value);
    	errorParams.put(msgKey,params);
    }
    
    /**
     * Builds the argument array with msgKey itself at position 0 and the queued arguments after
     * it, so with [a, b] queued for k it passes {k, a, b} and placeholders {1} and {2} receive a
     * and b. It then adds the message under msgKey and removes the queued arguments, so a second
     * call with the same key passes only {k}. errors must already exist, which init ensures during
     * validate.
     */
    public void generateError(String msgKey){
    	Object[] params = null;
    	List paramsList = null;
    	// One slot is reserved for the key even when no arguments were queued.
    	int len = 1;
    	if(errorParams != null){
    		Object paramsListObj = errorParams.get(msgKey);
    		if(paramsListObj != null){
    			paramsList = (List)paramsListObj;
    			len = len + paramsList.size();
    		}
    	}
    	params = new Object[len];
    	for(int i=0;i<len;i++){
    		if(i == 0){
    			params[i] = msgKey;
    		} else {
    			if(paramsList != null){
    				params[i] = paramsList.get(i - 1);
    			}
    		}
    	}
    	currLog.info("msgKey : "+msgKey+" ==========params : "+params);
    	ActionMessage error = new ActionMessage(msgKey, params);
        errors.add(msgKey, error);
        if(errorParams != null){
        	errorParams.remove(msgKey);
        }
    }
    
    public String getRelatedActionType() {
        return relatedActionType;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public HttpSession getSession() {
        return session;
    }

    public String getInfoMessage() {
        return infoMessage;
    }
    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }
    public int getInfoShowType() {
        return infoShowType;
    }
    public void setInfoShowType(int infoShowType) {
        this.infoShowType = infoShowType;
    }
    public String getFunctionCode() {
        return functionCode;
    }
    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }
    public String getHandleDesc() {
        return handleDesc;
    }
    public void setHandleDesc(String handleDesc) {
        this.handleDesc = handleDesc;
    }
	public String getReturnFlag() {
		return returnFlag;
	}
	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}
	public String getShowMessage() {
		return showMessage;
	}
	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}
	public String getDealMethod() {
		return dealMethod;
	}
	public void setDealMethod(String dealMethod) {
		this.dealMethod = dealMethod;
	}
	public int getCurrPage() {
		return currPage;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public int getMaxPage() {
		return maxPage;
	}
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
	public long getMaxRowCount() {
		return maxRowCount;
	}
	public void setMaxRowCount(long maxRowCount) {
		this.maxRowCount = maxRowCount;
	}
	public int getRowsPerPage() {
		return rowsPerPage;
	}
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}
	public String getQueryKey() {
		return queryKey;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public FormFile getMyfile() {
		return myfile;
	}
	public void setMyfile(FormFile myfile) {
		this.myfile = myfile;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public List getOperationList() {
		return operationList;
	}
	public void setOperationList(List operationList) {
		this.operationList = operationList;
	}
	public String[] getJson_attrnames() {
		return json_attrnames;
	}
	public void setJson_attrnames(String[] json_attrnames) {
		this.json_attrnames = json_attrnames;
	}
	public List getJson_list() {
		return json_list;
	}
	public void setJson_list(List json_list) {
		this.json_list = json_list;
	}
	public void setNodeId(String nodeId){
		this.nodeId = nodeId;
	}
	public String getNodeId(){
		return nodeId;
	}
	public void setTreeId(String treeId){
		this.treeId = treeId;
	}
	public String getTreeId(){
		return treeId;
	}
	public String getOperationType() {
		return operationType;
	}
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	public void setQueryKeyWord(String queryKeyWord) {
		this.queryKeyWord = queryKeyWord;
	}

}
