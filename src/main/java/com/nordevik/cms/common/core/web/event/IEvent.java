/*
 * Marker interface for request and response events; it adds nothing to Serializable.
 */
package com.nordevik.cms.common.core.web.event;

import java.io.Serializable;

public interface IEvent extends Serializable {

}
