/*
 * Wraps a log4j Logger so that every message at the debug, info, error and fatal levels is
 * prefixed with a fixed string. Each method first falls back to a logger for LoggerWrapper's own
 * class if no logger was given, then delegates to the matching log4j call.
 */
package com.nordevik.cms.common.core.util;

import org.apache.log4j.Logger;

public class LoggerWrapper {

	private Logger log;
	/**
	 * Prepended by string concatenation, so a null prefix shows up as the text "null".
	 */
	private String prefix;
	
	public LoggerWrapper(Logger log, String prefix) {
		this.log = log;
		this.prefix = prefix;
	}
	
	public void debug(Object message) {
		// The fallback logger is created lazily on first use and kept in the field, so later calls
		// reuse it.
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.debug(prefix + message);
	}
	
	public void debug(Object message, Throwable th) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.debug(prefix + message, th);
	}
	
	public void info(Object message) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.info(prefix + message);
	}
	
	public void info(Object msg, Throwable th) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.info(prefix + msg, th);
	}
	
	public void error(Object message) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.error(prefix + message);
	}
	
	public void error(Object message, Throwable th) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.error(prefix + message, th);
	}	
	
	public void fatal(Object message) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.fatal(prefix + message);
	}
	
	public void fatal(Object message, Throwable th) {
		if(this.log == null)
			this.log = Logger.getLogger(this.getClass());
		log.fatal(prefix + message, th);
	}
}
