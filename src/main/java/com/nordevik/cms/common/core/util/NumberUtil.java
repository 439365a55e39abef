/*
 * Provides lenient number parsing that returns zero instead of throwing on bad input, plus two
 * small helpers. One clamps a value at zero and the other finds the minimum of a list of numeric
 * values.
 */
package com.nordevik.cms.common.core.util;

import java.util.ArrayList;

/**
 * 数字处理的公用类
 * 
 */
 
public class NumberUtil {

    /**
     * 把一个字符串转换成int类型的数字
     * 
     * @param number
     *            要转换成数字的字符串
     * @return 转换后的int类型值，如果字符串格式不合法，返回值为零
     */
    public static int parseInt(String number) {
        int intNumber = 0;

        try {
            // Integer.parseInt throws NumberFormatException for null as well as bad text, so both
            // cases leave the result at 0.
            intNumber = Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }

        return intNumber;
    }

    /**
     * 把一个字符串转换成float类型的数字
     * 
     * @param number
     *            要转换成数字的字符串
     * @return 转换后的float类型值，如果字符串格式不合法，返回值为零
     */
    public static float parseFloat(String number) {
        float floatNumber = 0;

        try {
            // This guard is needed because Float.parseFloat(null) throws NullPointerException,
            // which the catch below would not handle.
            if (number != null) {
                floatNumber = Float.parseFloat(number);
            }
        } catch (NumberFormatException e) {
        }

        return floatNumber;
    }
    /**
     * 把一个字符串转换成Long类型的数字
     * 
     * @param number
     *            要转换成数字的字符串
     * @return 转换后的Long类型值，如果字符串格式不合法，返回值为零
     */
    public static Long parseLong(String number) {
        Long longNumber = new Long(0);
        try {
            // new Long(null) throws NumberFormatException, so null input also yields 0.
            longNumber = new Long(number);
        } catch (NumberFormatException e) {
        }

        return longNumber;
    }
    
    /**
     * Returns the larger of data and 0; for example, -5 gives 0 and 7 gives 7.
     */
    public static int getMaxdata(int data){
    	int temp=0;
    	if(data>temp){
    		temp=data;
    	}
    	return temp;
    }
    
    /**
     * Each element goes through String.valueOf and Integer.parseInt, so a non-numeric element
     * throws NumberFormatException. An empty list returns 0.
     */
    public static int getMindata(ArrayList dataList){
    	int temp=0;
    	int value=0;
    	if(dataList.size()>0){
    		temp=Integer.parseInt(String.valueOf(dataList.get(0)));
    		for(int i=0;i<dataList.size();i++){
    			value=Integer.parseInt(String.valueOf(dataList.get(i)));
    			if(value<temp){
    				temp=value;
    			}
    		}
    		return temp;
    	} else{
    		return temp;
    	}
    }
}
