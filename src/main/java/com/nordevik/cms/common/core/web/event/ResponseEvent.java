/*
 * Response message that travels back with a request: the caller's identity, a response code and
 * message, parameters for an exception message and a free-form result map. The class only stores
 * values, except that setExceptionParam appends instead of replacing and
 * getExceptionParamsAsString converts the list to strings. The constructor takes sessionID first,
 * unlike RequestEvent.
 */
package com.nordevik.cms.common.core.web.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseEvent implements IEvent {

    private static final long serialVersionUID = 8123806820753010355L;

    /**
     * Starts as an empty list, so setExceptionParam always has a list to append to.
     */
    protected List<Object> exceptionParam = new ArrayList<Object>();

    protected String channelType;

    protected String reponseCode;

    /**
     * Defaults to an empty string, while reponseCode defaults to null.
     */
    protected String reponseMesg = "";

    protected String sessionID;
    
    /** 网站ID */
    protected String siteId;

    /** 用户角色 */
    protected String roleName;

    /** 用户登录名 */
	protected String loginName;

    /**
     * Public and mutable; callers may fill it directly or replace it through setRespMapParam.
     */
    public Map<Object, Object> respMapParam = new HashMap<Object, Object>();
    
    public ResponseEvent() {
        
    }

    /**
     * Parameter order is sessionID first and then channelType, the reverse of RequestEvent's
     * constructor.
     */
    public ResponseEvent(String sessionID, String channelType, String siteId, String roleName, String loginName) {
        this.sessionID = sessionID;
        this.channelType = channelType;
        this.siteId = siteId;
        this.roleName = roleName;
        this.loginName = loginName;
    }

    /**
     * @return 返回 channelType.
     */
    public String getChannelType() {
        return this.channelType;
    }

    /**
     * @return 返回 reponseCode.
     */
    public String getRepCode() {
        return this.reponseCode;
    }

    public void setRepCode(String reponseCode) {
        this.reponseCode = reponseCode;
    }

    /**
     * @return 返回 sessionID.
     */
    public String getSessionID() {
        return sessionID;
    }

    @Override
    public String toString() {
        // Includes the response code but leaves out the message, the exception parameters and the
        // result map.
        StringBuffer result = new StringBuffer();
        result.append("ResponseEvent = { ").append("sessionID = ");
        result.append(this.sessionID).append(";");
        result.append("\tchannelType = ").append(this.channelType).append(";");
        result.append("\tsiteId = ").append(this.siteId).append(";");
        result.append("\troleName = ").append(this.roleName).append(";");
        result.append("\tloginName = ").append(this.loginName).append(";");
        result.append("\treponseCode = ").append(this.reponseCode).append(" }");
        return result.toString();
    }

    /**
     * @param channelType
     *            The channelType to set.
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * @param sessionID
     *            The sessionID to set.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * @return the exceptionParam
     */
    public List<Object> getExceptionParam() {
        return exceptionParam;
    }
    
    /**
     * Returns null for an empty list instead of an empty array. Each element is cast to String, so
     * an entry of another type throws ClassCastException.
     */
    public String[] getExceptionParamsAsString() {
        if (exceptionParam.size() <=0) {
            return null;
        } else {
            String[] result = new String[exceptionParam.size()];
            for (int i =0; i < exceptionParam.size(); i ++) {
                result[i] = (String)exceptionParam.get(i);
            }
            return result;
        }
    }

    /**
     * @param exceptionParam the exceptionParam to add
     */
    public void setExceptionParam(List<Object> exceptionParam) {
        // Adds to the existing list: calling this twice with [a] leaves [a, a].
        this.exceptionParam.addAll(exceptionParam);
    }

    /**
     * @return the respMapParam
     */
    public Map<Object, Object> getRespMapParam() {
        return respMapParam;
    }

    /**
     * @param respMapParam the respMapParam to set
     */
    public void setRespMapParam(Map<Object, Object> respMapParam) {
        // Stores the caller's map reference, so later changes by either side are seen by both.
        this.respMapParam = respMapParam;
    }

    /**
     * @return the reponseMesg
     */
    public String getReponseMesg() {
        return reponseMesg;
    }

    /**
     * @param reponseMesg the reponseMesg to set
     */
    public void setReponseMesg(String reponseMesg) {
        this.reponseMesg = reponseMesg;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

}
