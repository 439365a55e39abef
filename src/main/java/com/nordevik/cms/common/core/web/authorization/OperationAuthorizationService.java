/*
 * Declares the lookup of the operations a user may perform on a site column.
 */
package com.nordevik.cms.common.core.web.authorization;

import java.util.List;

public interface OperationAuthorizationService {
	public List findOperationByUserAuthorization(String siteId, String userId, String columnId, String type, String operationType, boolean isUpSiteAdmin);
}
