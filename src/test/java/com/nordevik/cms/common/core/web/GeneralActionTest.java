/*
 * Checks that a Struts action extending GeneralAction does none of its own work when the licence
 * check fails. It should forward to the error page and leave a message for it.
 */
package com.nordevik.cms.common.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nordevik.cms.common.core.web.event.RequestEvent;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class GeneralActionTest {

	/**
	 * An action of the CMS; records whether its work began.
	 */
	static class ListAction extends GeneralAction {
		/**
		 * All three hooks set this one flag, so false proves none of init, performTask or
		 * doFormFillment ran.
		 */
		boolean began;

		protected void init(String userIndr) {
			began = true;
		}

		protected void performTask(ActionForm actionForm, RequestEvent requestEvent, String userIndr) {
			began = true;
		}

		protected void doFormFillment(ActionForm actionForm, ResponseEvent responseEvent, String userIndr) {
			began = true;
		}
	}

	@Test
	public void withoutALicenceEveryRequestIsRefused() throws Exception {
		// The context root is the project's webapp folder, resolved on disk by the file-system
		// loader.
		MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/cms/list.do");
		// The session is set up as for a logged-in admin with an empty role name.
		WebSessionManager.createSession("user-1", "s1", "", "admin", request);
		ActionMapping mapping = new ActionMapping();
		// The refusal forwards by the name default_error, so the mapping must define it.
		mapping.addForwardConfig(new ActionForward("default_error", "/error.jsp", false));
		ListAction action = new ListAction();

		ActionForward forward = action.execute(mapping, new FileUploadForm(), request, new MockHttpServletResponse());

		assertEquals("/error.jsp", forward.getPath());
		// The message dateerror is left for the error page.
		assertEquals("dateerror", request.getAttribute("message"));
		assertFalse(action.began);
	}
}
