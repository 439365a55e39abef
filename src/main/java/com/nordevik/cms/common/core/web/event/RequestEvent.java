/*
 * Abstract base for a request message. It carries the caller's identity (channel, session id,
 * site, role and login name), the name of the method that should handle it, a free-form parameter
 * map and a transaction type. The class only stores and returns these values. The string constants
 * name the allowed channel, transaction and call types; apart from the default transaction type,
 * nothing here checks them.
 */
package com.nordevik.cms.common.core.web.event;

import java.util.HashMap;
import java.util.Map;

/**
 * ＜p＞名称：RequestEvent＜/p＞
 * 
 * ＜p＞描述：消息中的请求实体＜/p＞
 * 
 */

public abstract class RequestEvent implements IEvent {

    /**
     * A fixed serialVersionUID keeps the serialized form stable as long as the class changes only
     * in compatible ways.
     */
    private static final long serialVersionUID = 5097293708173929408L;

    /** 请求的渠道类型 */
    protected String channelType;

    /** 请求在session的ID */
    protected String sessionID;

    /** 请求处理的方法 */
    protected String dealMethod;
    
    /** 网站ID */
    protected String siteid;

    /** 用户角色 */
    protected String roleName;

    /** 用户登录名 */
	protected String loginName;

    /** 参数MAP */
    public Map<Object, Object> reqMapParam = new HashMap<Object, Object>();

    /**
     * Starts as TX_TYPE_GENERAL ("0"), so a request is treated as a general transaction unless
     * setTxType is called.
     */
    private String txType = TX_TYPE_GENERAL;
    
    /**
     * @return the txType
     */
    public String getTxType() {
        return txType;
    }

    /**
     * @param txType
     *            the txType to set
     */
    public void setTxType(String txType) {
        this.txType = txType;
    }

    /** 请求Web类型 */
    public static final String TYPE_WEB = "WEB";

    /** 请求GUI类型 */
    public static final String TYPE_GUI = "GUI";

    /** 请求Web渠道的类型 */
    public static final String TYPE_CHANEL_WEB = "CHANEL_WEB";

    /** 请求EAI渠道的类型 */
    public static final String TYPE_CHANEL_EAI = "CHANEL_EAI";

    /** 请求电话渠道的类型 */
    public static final String TYPE_CHANEL_TEL = "CHANEL_TEL";

    /** 请求电子渠道的类型 */
    public static final String TYPE_CHANEL_ELEC = "CHANEL_ELEC";
    
     
    /** 服务端调用类型 */
    public static final String TYPE_SERVER = "SERVER";

    /** 普通交易事务处理 */
    public static final String TX_TYPE_GENERAL = "0";

    /** 长交易事务处理 */
    public static final String TX_TYPE_LONG = "1";

    /** 不需要事务处理 */
    public static final String TX_TYPE_NONE = "2";
    
    /** 查询交易事务处理 */
    public static final String TX_TYPE_QUERY = "3";
    

    /** 调用类型：0：本地EJB非远程调用；1：远程调用EJB */
    private String  callType;
    
    /**
     * 远程调用
     */
    public static final String CALL_TYPE_REMOTE = "1";
    
    /**
     * 非远程调用
     */
    public static final String CALL_TYPE_LOCAL = "0";

    /**
     * Leaves every identity field null and the parameter map empty.
     */
    public RequestEvent() {
    }

    /**
     * Parameter order is channelType first and then sessionID, the reverse of ResponseEvent's
     * constructor. Mixing the two up swaps those values without any error. dealMethod keeps its
     * null default.
     */
    public RequestEvent(String channelType, String sessionID, String siteid, String roleName, String loginName) {
        this.channelType = channelType;
        this.sessionID = sessionID;
        this.siteid = siteid;
        this.roleName = roleName;
        this.loginName = loginName;
    }

    @Override
    public String toString() {
        // Prints the identity fields only; dealMethod, txType and the parameter map are left out.
        StringBuffer result = new StringBuffer();
        result.append("ResponseEvent = { ").append("sessionID = ");
        result.append(this.sessionID).append(";");
        result.append("\tchannelType = ").append(this.channelType).append(";");
        result.append("\tsiteId = ").append(this.siteid).append(";");
        result.append("\troleName = ").append(this.roleName).append(";");
        result.append("\tloginName = ").append(this.loginName).append(" }");
        return result.toString();
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getDealMethod() {
        return dealMethod;
    }

    public void setDealMethod(String dealMethod) {
        this.dealMethod = dealMethod;
    }

    public Map<Object, Object> getReqMapParam() {
        return reqMapParam;
    }

    /**
     * Stores the caller's map reference, so later changes by either side are seen by both.
     */
    public void setReqMapParam(Map<Object, Object> reqMapParam) {
        this.reqMapParam = reqMapParam;
    }
    
    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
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
