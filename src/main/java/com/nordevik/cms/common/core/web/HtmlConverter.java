/*
 * BeanUtils converter that hands String values back unchanged, returns a null input as null, and
 * returns null for any non-String value or when matching throws.
 */
package com.nordevik.cms.common.core.web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.Converter;
import org.apache.log4j.Logger;

public class HtmlConverter implements Converter {
	private static Logger log = Logger.getLogger(HtmlConverter.class);
	private static Pattern htmlPattern;
	private static Pattern textPattern;
	static{
		// One pattern finds a raw < or >, the other the escaped &lt; or &gt;; both matching
		// branches and the plain-text path return the same string.
		htmlPattern  = Pattern.compile("<|>");
		textPattern  = Pattern.compile("&lt;|&gt;");
	}
	
	public Object convert(Class type, Object value) {
		try {
			if (value == null){
				return value;
			}
			if (!(value instanceof String)){
				return null;
			}
			String strVal = (String) value;
			Matcher htmlMatcher = htmlPattern.matcher(strVal);
			Matcher textMatcher = textPattern.matcher(strVal);
			if (htmlMatcher.find()) {
			    //这个表示html
				return strVal;
			}
			if (textMatcher.find()) {
			    //这个表示转换后的text文本
				return strVal;
			}
			//这个表示普通文本
			return strVal;
		} catch (Exception e) {
			log.debug("convert html to text error.",e);
		    return null;
		}
	}
}
