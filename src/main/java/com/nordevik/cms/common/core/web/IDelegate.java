/*
 * Callback that performs work through a BaseService and returns a ResponseEvent.
 */
package com.nordevik.cms.common.core.web;

import com.nordevik.cms.common.core.service.BaseService;
import com.nordevik.cms.common.core.web.event.ResponseEvent;

/**
 * 作用：Action中的委托接口
 */
public interface IDelegate {
	public ResponseEvent delegate(BaseService service);
}
