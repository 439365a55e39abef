/*
 * Keeps a user's login identity (session id, site id, role name and login name) as attributes of
 * the servlet HttpSession and reads it back. createSession writes all four values under the key
 * constants below. The getters cast each stored value to String, so a missing attribute comes back
 * as null. checkSession compares an id supplied by the caller with the stored one.
 */
package com.nordevik.cms.common.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebSessionManager {

    public static final String SESSION_ID = "sessionid";
    
    public static final String SITE_ID = "siteId";
    
    public static final String ROLE_NAME = "roleName";
    
    public static final String LOGIN_NAME = "loginName";

    /**
     * getSession(true) creates a session when the request has none, so this also works on a first
     * request.
     */
    public static void createSession(String sessionid, String siteId,
			String roleName, String loginName, HttpServletRequest request) {
		HttpSession session = request.getSession(true);
		session.setAttribute(SITE_ID, siteId);
		session.setAttribute(SESSION_ID, sessionid);
		session.setAttribute(ROLE_NAME, roleName);
		session.setAttribute(LOGIN_NAME, loginName);
	}

    /**
     * Returns true only for a non-null sessionid that equals the stored value; a newly created
     * session has no value, so it yields false.
     */
    public static boolean checkSession(String sessionid, HttpServletRequest request) {
        boolean result = false;
        HttpSession session = request.getSession(true);
        if (sessionid != null && sessionid.equals(session.getAttribute(SESSION_ID))) {
            result = true;
        }
        return result;
    }

    public static String getSessionId(HttpSession session) {
        return (String) session.getAttribute(SESSION_ID);
    }
    
    public static String getSiteId(HttpSession session) {
        return (String) session.getAttribute(SITE_ID);
    }
    
    public static String getRoleName(HttpSession session) {
        return (String) session.getAttribute(ROLE_NAME);
    }
    
    public static String getLoginName(HttpSession session) {
        return (String) session.getAttribute(LOGIN_NAME);
    }

    /**
     * getSession() creates a session when none exists, so on a fresh request this returns null
     * instead of failing.
     */
    public static String getSessionId(HttpServletRequest request) {
        HttpSession session = request.getSession();
        return (String) session.getAttribute(SESSION_ID);
    }
}
