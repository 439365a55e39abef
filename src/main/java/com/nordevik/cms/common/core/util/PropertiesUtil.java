/*
 * Loads a classpath .properties resource by reading it line by line as UTF-8, rather than with
 * Properties.load. Lines starting with '#' are skipped. Only lines that split into exactly one key
 * and one value are stored, with no trimming or escape handling.
 */
package com.nordevik.cms.common.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * properties文件解析
 */
public class PropertiesUtil {

	/**
	 * 根据指定的properties位置构造properties，其中配置文件中key=value即为主键值
	 * @param path properties完整路径，样例："com/nordevik/cms/common/core/tld/syscss.properties"
	 * @return 已构造好的properties类实例
	 */
	public static Properties buildProperties(String path){
		//创建了对应.properties文件的Properties实例
	    Properties props = new Properties();
	    // getResourceAsStream returns null when the path is not found on the classpath.
	    InputStream in = PropertiesUtil.class.getClassLoader()
	    										.getResourceAsStream(path);
        String line = null;
        String[] propArray = new String[2];
        
	    try {
	    	BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
	        while ((line = br.readLine()) != null) {
	        	if(!line.matches("^#.*")){
		        	// "a=b=c" splits into three parts and "a=" into one part, because split drops
		        	// trailing empty strings, so both lines are ignored by the length check.
		        	propArray = line.split("=");
		        	if(propArray.length == 2){
		        		props.setProperty(propArray[0], propArray[1]);
		        	}
	        	}
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally{
	    	// The stream is closed in finally, so it is also closed after an IOException. Whatever
	    	// keys were read before the error are still returned.
	    	if(in != null){
	    		try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	    }
	    return props;
	}
	public static void main(String[] args){
		System.out.println("ddd");
		Properties props = buildProperties("com/nordevik/cms/common/core/tld/syscss.properties");
		System.out.println(props.getProperty("button.edit.value"));
	}
}
