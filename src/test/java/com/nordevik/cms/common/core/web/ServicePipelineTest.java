/*
 * Runs a stub BaseService through BizDelegate and through its own execute. It checks the role
 * flags the service sees, the response codes for success, error codes, failed validation and
 * exceptions, and the licence check that stops the task. One instance is reused across calls, so
 * each call overwrites the last call's flags.
 */
package com.nordevik.cms.common.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordevik.cms.common.core.domain.RegInfo;
import com.nordevik.cms.common.core.service.BaseService;
import com.nordevik.cms.common.core.util.StringUtil;
import com.nordevik.cms.common.core.web.event.BaseRequestEvent;
import com.nordevik.cms.common.core.web.event.RequestEvent;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

import org.junit.Test;

/**
 * A business service run through the delegates as the actions run it.
 */
public class ServicePipelineTest {

	/**
	 * Records the role flags it ran with; fails or sets an error code when asked to.
	 */
	static class RoleService extends BaseService {
		boolean ran;
		boolean superAdmin;
		boolean systemAdmin;
		boolean siteAdmin;
		boolean upSiteAdmin;
		/**
		 * When set, the task reports this code through setUserErrorCode.
		 */
		String errorCode;
		boolean fail;
		/**
		 * Returned by validateData; a non-null value stops the task before performTask.
		 */
		ResponseEvent validation;
		/**
		 * When set, written straight into the response as its code.
		 */
		String taskCode;

		public void performTask(RequestEvent requestEvent, ResponseEvent responseEvent) throws Exception {
			ran = true;
			superAdmin = isSuperAdmin;
			systemAdmin = isSystemAdmin;
			siteAdmin = isSiteAdmin;
			upSiteAdmin = isUpSiteAdmin;
			// Echoes the deal method, so a test can see the request reached the task.
			responseEvent.getRespMapParam().put("dealMethod", requestEvent.getDealMethod());
			if (errorCode != null) {
				setUserErrorCode(errorCode);
			}
			if (taskCode != null) {
				responseEvent.setRepCode(taskCode);
			}
			if (fail) {
				throw new IllegalStateException("service failed");
			}
		}

		public ResponseEvent validateData(RequestEvent requestEvent) {
			return validation;
		}
	}

	private static RequestEvent request(String roleName, String loginName) {
		// Only the role and login names vary; every request uses session user-1, site s1 and deal
		// method list.
		RequestEvent request = new BaseRequestEvent("web", "user-1", "s1", roleName, loginName);
		request.setDealMethod("list");
		return request;
	}

	@Test
	public void delegateRunsTheServiceWithTheRoleFlags() {
		RoleService service = new RoleService();
		RequestEvent request = request("", "admin");
		ResponseEvent response = new BizDelegate(request).delegate(service);
		// On success the transaction type is 0, the response code is empty, and the site id is
		// copied from the request.
		assertEquals("0", request.getTxType());
		assertEquals("", response.getRepCode());
		assertEquals("list", response.getRespMapParam().get("dealMethod"));
		assertEquals("s1", response.getSiteId());
		// An empty role with login admin counts as super admin. The system and site administrator
		// roles each set their own flag, and all three set upSiteAdmin. A null role sets none of
		// super, site or upSite.
		assertTrue(service.superAdmin && service.upSiteAdmin && !service.systemAdmin);

		BizDelegate.delegate(request("系统管理员", "root"), service);
		assertTrue(service.systemAdmin && service.upSiteAdmin && !service.superAdmin);

		BizDelegate.delegate(request("网站管理员", "editor"), service);
		assertTrue(service.siteAdmin && service.upSiteAdmin && !service.systemAdmin);

		BizDelegate.delegate(request(null, "admin"), service);
		assertFalse(service.superAdmin || service.siteAdmin || service.upSiteAdmin);
	}

	@Test
	public void errorsComeBackAsResponseCodes() {
		RoleService service = new RoleService();
		service.errorCode = "200300";
		// A code set through setUserErrorCode becomes the response code.
		assertEquals("200300", BizDelegate.delegate(request("", "admin"), service).getRepCode());
		// the next call starts without the code of the last, and keeps the code its task set
		service.errorCode = null;
		service.taskCode = "0";
		assertEquals("0", BizDelegate.delegate(request("", "admin"), service).getRepCode());

		// invalid data is answered by the validation, and the task does not run
		RoleService checked = new RoleService();
		checked.validation = new ResponseEvent();
		checked.validation.setRepCode("99999");
		// A non-null validation result is returned as the response, and ran stays false because
		// the task is skipped.
		assertEquals("99999", BizDelegate.delegate(request("", "admin"), checked).getRepCode());
		assertFalse(checked.ran);

		service.fail = true;
		RequestEvent request = request("", "admin");
		// queryDelegate turns the exception into code 100001 and sets the request's transaction
		// type to 3.
		assertEquals("100001", BizDelegate.queryDelegate(request, service).getRepCode());
		assertEquals("3", request.getTxType());
	}

	@Test
	public void expiredLicenceStopsTheService() throws Exception {
		RegInfo regInfo = new RegInfo();
		// The registration code comes from StringUtil.getMACMD5, so the expired date is the field
		// under test.
		regInfo.setRegCode(StringUtil.getMACMD5());
		regInfo.setRegistDate("2020-01-15");
		regInfo.setDateMax("1");
		RequestEvent request = request("", "admin");
		request.getReqMapParam().put("regInfo", regInfo);
		RoleService service = new RoleService();

		// execute returns null and never reaches performTask.
		assertNull(service.execute(request));
		assertFalse(service.ran);
	}
}
