/*
 * Covers the download branch of WebClientServlet, which takes what to send from request
 * attributes, and the two session stores. WebSessionManager keeps a user's values in the HTTP
 * session. ExternalSessionManager is a map of session attributes keyed by session id that can copy
 * one user's values into another session.
 */
package com.nordevik.cms.common.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordevik.cms.common.core.util.FileUtil;
import com.nordevik.cms.common.core.util.SessionUtil;
import com.nordevik.cms.common.core.web.event.ExternalSessionManager;
import com.nordevik.cms.common.core.web.event.WebsessionAttrBean;

import java.io.File;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class DownloadAndSessionTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void downloadServletStreamsTheFileAsAnAttachment() throws Exception {
		File file = new File(temp.getRoot(), "20240101.txt");
		FileUtil.write(file.getPath(), "年报 2024");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/cms/download");
		// DEAL_CODE selects the download branch, and further attributes give the path, the name
		// shown to the user and the charset.
		request.setAttribute(WebClientServlet.DEAL_CODE, WebClientServlet.DEAL_CODE_DOWNLOAD);
		request.setAttribute(WebClientServlet.DEAL_CODE_DOWNLOAD_FILEPATH, file.getPath());
		request.setAttribute(WebClientServlet.DEAL_CODE_DOWNLOAD_LOCALNAME, "年报");
		request.setAttribute(WebClientServlet.DEAL_CODE_DOWNLOAD_CHARSET, "UTF-8");
		MockHttpServletResponse response = new MockHttpServletResponse();

		new WebClientServlet().service(request, response);

		// The filename is the local name percent-encoded in UTF-8, with the extension of the file
		// on disk (.txt) added. The body is the file's bytes unchanged.
		assertEquals("attachment; filename=\"%E5%B9%B4%E6%8A%A5.txt\"", response.getHeader("Content-Disposition"));
		assertEquals("年报 2024", new String(response.getContentAsByteArray(), "UTF-8"));
	}

	@Test
	public void sessionManagerKeepsTheUserValues() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The arguments are session id, site id, role name and login name, stored in the request's
		// session.
		WebSessionManager.createSession("user-1", "s1", "网站管理员", "editor", request);

		// checkSession is true only for the stored id and false for any other id or null.
		assertTrue(WebSessionManager.checkSession("user-1", request));
		assertFalse(WebSessionManager.checkSession("user-2", request));
		assertFalse(WebSessionManager.checkSession(null, request));
		assertEquals("user-1", WebSessionManager.getSessionId(request));
		assertEquals("s1", WebSessionManager.getSiteId(request.getSession()));
		assertEquals("网站管理员", WebSessionManager.getRoleName(request.getSession()));
		assertEquals("editor", WebSessionManager.getLoginName(request.getSession()));
	}

	@Test
	public void externalSessionsCarryTheAttributesOver() {
		MockHttpSession login = new MockHttpSession();
		login.setAttribute(WebSessionManager.SESSION_ID, "user-7");
		login.setAttribute("theme", "blue");
		ExternalSessionManager manager = ExternalSessionManager.getInstance();
		// Copies the session's attributes into a WebsessionAttrBean kept under the session's
		// SESSION_ID.
		manager.initUserAttrs(login);

		WebsessionAttrBean stored = (WebsessionAttrBean) manager.getUserAttrs("user-7");
		assertEquals("user-7", stored.getSessionId());
		assertEquals("blue", stored.getSessionAttrs().get("theme"));

		MockHttpSession other = new MockHttpSession();
		other.setAttribute("stale", "x");
		// Filling a session first removes what it held, so stale is gone, then sets the stored
		// attributes and the session id.
		manager.initSessionAttr(other, "user-7");
		assertNull(other.getAttribute("stale"));
		assertEquals("blue", other.getAttribute("theme"));
		assertEquals("user-7", WebSessionManager.getSessionId(other));

		// a session without an id is not recorded
		MockHttpSession anonymous = new MockHttpSession();
		// A blank id is not recorded, and an empty id finds nothing, so fresh stays empty.
		anonymous.setAttribute(WebSessionManager.SESSION_ID, " ");
		anonymous.setAttribute("theme", "red");
		manager.initUserAttrs(anonymous);
		MockHttpSession fresh = new MockHttpSession();
		manager.initSessionAttr(fresh, "");
		assertNull(fresh.getAttribute("theme"));
		// A session that was never filled has no attribute map.
		assertNull(SessionUtil.getInstance().getSessionAttrs(new MockHttpSession()));

		// the container ends the login session: its values leave the map
		new ExternalSessionManager().sessionDestroyed(new HttpSessionEvent(login));
		assertNull(manager.getUserAttrs("user-7"));
	}
}
