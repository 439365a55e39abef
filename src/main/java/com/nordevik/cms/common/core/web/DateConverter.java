package com.nordevik.cms.common.core.web;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.Converter;
import org.apache.log4j.Logger;

/**
 * convert date format
 */
public class DateConverter implements Converter {
	
	private static Logger log = Logger.getLogger(DateConverter.class);
	
//   the default date
    private Date defaultDate = new Date();
    
    /**
     * <b>Constructor No Args</b>
     */
    public DateConverter() { }

    /**
     * <b>Convert a Date Value</b>
     * 
     * <p>Used by Struts.
     *
     * <p>Accepts a value and converts to a Date object.
     * A Date value is returned as is; a String is parsed with the
     * format chosen by its length.
     *
     * <p>If the Value is null, empty, of another type, of an unknown
     * length or can not be parsed, null is returned.
     *
     * @param type    Data type to return (in this case a Java Date)
     * @param value   Value to be converted
     * @return        The value converted to a Java Date.
     */
//    yyyy-mm-dd -> 10
//	 yyyymmdd -> 8
// 	 yyyy-MM-dd HH:MI:SS -> 19
    @SuppressWarnings("deprecation")
	public Object convert(Class type, Object value) {
    	
		try {
			
			if (value == null)
				return value;
			// Date values pass through unchanged, so already-typed properties convert cleanly.
			if (value instanceof Date) {
				return value;
			}
	
			else if (!(value instanceof String))
				return null;
			else {
				String strVal = (String) value;
	
				// Blank strings become null, but the length tests below use the untrimmed string,
				// so padded input falls through to the final null.
				if (strVal.trim().equals("")) {
					return null;
				}
//				 yyyy-mm-dd -> 10
				else if (strVal.length() == 10) {
					// A new SimpleDateFormat is built on each call because instances are not
					// thread-safe. They are lenient by default, so out-of-range fields roll over
					// instead of failing.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					return sdf.parse(strVal);
				}
	//			 yyyymmdd -> 8
				else if (strVal.length() == 8) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					return sdf.parse(strVal);
				}
	//			 yyyy-MM-dd HH:MI:SS -> 19
				else if (strVal.length() == 19) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					return sdf.parse(strVal);
				}
				
	            else if (strVal.length() == 23) {
	            	   // Nineteen characters for the date and time, one space and three
	            	   // millisecond digits give length 23.
	            	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
	   	            return sdf.parse(strVal);
	   	        }
	            
				else {
					return null;
				}
	
			}
		} catch (Exception e) {
			// Parse errors are logged only at debug level, so bad input shows up only as a null
			// property.
			log.debug("convert string to date error.", e);
			return null;
		}
    }
}
