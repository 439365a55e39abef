/*
 * Declares an empty class with no fields or methods.
 */
package com.nordevik.cms.common.core.web;

public class WebServlet {
}
