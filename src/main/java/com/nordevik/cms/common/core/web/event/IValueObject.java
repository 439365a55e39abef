/*
 * Marker interface for serializable value objects; it declares no methods.
 */
package com.nordevik.cms.common.core.web.event;

import java.io.Serializable;

public interface IValueObject extends Serializable {

}
