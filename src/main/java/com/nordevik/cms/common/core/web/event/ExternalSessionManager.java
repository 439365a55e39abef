/*
 * Keeps a static map from a session's stored id to an object built by SessionUtil, and copies that
 * object's attributes back into an HttpSession when asked. The "user id" used as the key is the
 * session id itself, because getUserIdFromSessionId returns its argument. initUserAttrs or
 * setUserAttrs put entries in the map, and getUserAttrs and initSessionAttr read them.
 * sessionDestroyed removes the entry when the container ends a session. The map is static, so the
 * lazily created singleton and any listener instance the container creates share the same entries.
 */
package com.nordevik.cms.common.core.web.event;

import com.nordevik.cms.common.core.util.SessionUtil;
import com.nordevik.cms.common.core.util.StringUtil;
import com.nordevik.cms.common.core.web.WebSessionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * Registered in web.xml as a session listener, so the values of a session leave the map when it
 * ends.
 */
public class ExternalSessionManager implements HttpSessionListener {
    private final Logger log = Logger.getLogger(ExternalSessionManager.class);

    /**
     * Wrapped with Collections.synchronizedMap, so each single get, put or remove is synchronized.
     */
    private static Map sessionMap = Collections.synchronizedMap(new HashMap());

    private static ExternalSessionManager manager = null;

    public static ExternalSessionManager getInstance() {
        if (manager == null) {
            manager = new ExternalSessionManager();
        }
        return manager;
    }

    /**
     * Reads the id that WebSessionManager stored in this session and files the session's
     * SessionUtil object under it.
     */
    public void initUserAttrs(HttpSession session) {

        String sessionId = StringUtil.trim(WebSessionManager.getSessionId(session));
        String loginid = this.getUserIdFromSessionId(sessionId);

        log.info("login success : login id = " + loginid);

        Object sessionObj = SessionUtil.getInstance().getSessionObject(session);

        // Stores nothing when the id is empty.
        if (!sessionId.equals("") && !loginid.equals("")) {
            sessionMap.put(loginid, sessionObj);
        }
    }

    public String getUserId(String sessionId) {
        return getUserIdFromSessionId(sessionId);
    }

    /**
     * Returns null when the id is empty or has no entry.
     */
    public Object getUserAttrs(String sessionId) {
        String userid = this.getUserIdFromSessionId(sessionId);
        Object sessionObj = null;
        if (!userid.equals("")) {
            sessionObj = sessionMap.get(userid);
        }
        return sessionObj;
    }
    
    /**
     * Replaces any object already stored for this id; an empty id stores nothing.
     */
    public void setUserAttrs(String sessionId,Object sessionObj){
    	String loginid = this.getUserIdFromSessionId(sessionId);
    	 if(!loginid.equals("")){
    		 sessionMap.put(loginid,sessionObj);
         }
    }

    /**
     * Clears the session's attributes first, then copies every entry of the stored object's
     * attribute map into the session. Stored objects must be WebsessionAttrBean instances, because
     * they are cast here.
     */
    public void initSessionAttr(HttpSession session, String sessionKey) {
    	String userid = this.getUserIdFromSessionId(sessionKey);
    	Object sessionObj = sessionMap.get(userid);
        SessionUtil.getInstance().clearSessionAttrs(session);
        if (sessionObj != null) {
            WebsessionAttrBean sessionAttrVO = (WebsessionAttrBean)sessionObj;
            HashMap sessionList = sessionAttrVO.getSessionAttrs();
            if (sessionList != null && sessionList.size() > 0) {
                Set keySet = sessionList.keySet();
                Iterator itKey = keySet.iterator();
                while (itKey.hasNext()) {
                    String objKey = (String)itKey.next();
                    Object objVal = sessionList.get(objKey);
                    session.setAttribute(objKey, objVal);
                }
            }
        }
    }
    
    /**
     * Same copy as initSessionAttr, but from an object the caller passes instead of one looked up
     * in the map.
     */
    public void initExSessionAttr(HttpSession session,Object sessionObj){
        SessionUtil.getInstance().clearSessionAttrs(session);
        if (sessionObj != null) {
            WebsessionAttrBean sessionAttrVO = (WebsessionAttrBean)sessionObj;
            HashMap sessionList = sessionAttrVO.getSessionAttrs();
            if (sessionList != null && sessionList.size() > 0) {
                Set keySet = sessionList.keySet();
                Iterator itKey = keySet.iterator();
                while (itKey.hasNext()) {
                    String objKey = (String)itKey.next();
                    Object objVal = sessionList.get(objKey);
                    session.setAttribute(objKey, objVal);
                }
            }
        }
    }

    public void sessionCreated(HttpSessionEvent event) {
    }

    /**
     * Uses the same trimmed stored id as initUserAttrs, so the entry that method created is the
     * one removed.
     */
    public void sessionDestroyed(HttpSessionEvent event) {
        String sessionId = StringUtil.trim(WebSessionManager.getSessionId(event.getSession()));
        if (sessionId != null) {
            sessionMap.remove(this.getUserIdFromSessionId(sessionId));
        }
    }

    /**
     * Identity mapping: every "user id" in this class is the session id.
     */
    private String getUserIdFromSessionId(String sessionId) {
        return sessionId;
    }
}
