/*
 * Builds an id from the current time, formatted to the millisecond, followed by Random.nextInt().
 * The random part can be negative or of any length, so the ids differ in length and may contain a
 * '-'.
 */
package com.nordevik.cms.common.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class IDFactory {
	   public static String getId() {
	    	//得到一个日期
	        Date date = new Date();
	        //得到一个随机数生成器
	        Random r=new Random();
	        //格式化日期   
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	        //返回id
	    	return sdf.format(date)+r.nextInt();
        }
}
