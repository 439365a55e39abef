package com.nordevik.cms.common.core.util;

import java.math.BigDecimal;
import java.math.BigInteger;

public class MathUtil {
    /**
     * 
     * 
     * <pre>
     *     向上取整（ROUND_CEILING）
     * </pre>
     * 
     * @param dividend 被除数
     * @param divisor 除数
     * @return 取整的结果 “入”
     */
	 public static long roundCeil(String dividend, String divisor){
		 // Numbers are normalised by StringUtil before parsing; a string BigDecimal cannot read
		 // throws NumberFormatException.
		 dividend=StringUtil.trimNumber(dividend);
		 divisor=StringUtil.trimNumber(divisor); 
		 BigDecimal total=new BigDecimal(dividend);
		 BigDecimal per=new BigDecimal(divisor);
		 
		 // Divides to a whole number rounding up (ROUND_CEILING): "10"/"3" gives 4, "1.0"/"3" gives 1.
		 return (total.divide(per,0,BigDecimal.ROUND_CEILING)).longValue();
		 
	    }
	 
	 public static long roundCeil(BigDecimal dividend, BigDecimal divisor){
		 return (dividend.divide(divisor,0,BigDecimal.ROUND_CEILING)).longValue();
	 }
	 
	 
	 /**
     * 
     * 
     * <pre>
     *     向下取整（ROUND_FLOOR）
     * </pre>
     * 
     * @param dividend 被除数
     * @param divisor 除数
     * @return 取整的结果 “舍”
     */
	 public static long roundFloor(String dividend, String divisor){
		 dividend=StringUtil.trimNumber(dividend);
		 divisor=StringUtil.trimNumber(divisor); 
		 BigDecimal total=new BigDecimal(dividend);
		 BigDecimal per=new BigDecimal(divisor);
		 
		 // Rounding mode ROUND_FLOOR with the dividend's scale: "10"/"3" gives 3. A zero divisor
		 // throws ArithmeticException.
		 return (total.divide(per,3)).longValue();
		 
	    }
	 public static long roundFloor(BigDecimal dividend, BigDecimal divisor){
		 return (dividend.divide(divisor,3)).longValue();
	 }
	 
	/**
     * 乘幂运算
     * 
     * @param radix 指：2^3 2 为底
     * @param exponent 指：2^3 3 为幂
     * @return  大整数的值
     *  
     */
	public static long powInteger(BigInteger radix, int exponent){
		// longValue keeps only the low 64 bits, so results beyond the long range wrap silently.
		return (radix.pow(exponent)).longValue();
		
	}
	

	
	/**
     * 以10为底的乘幂运算
     * 
     * @param exponent 指：10^3 3 为幂
     * @return  大整数的值
     *  
     */
	public static long tenPowInteger(int exponent){
		BigInteger radix=new BigInteger("10");
		// Same truncation as powInteger; 10^19 and above no longer fit in a long.
		return (radix.pow(exponent)).longValue();
		
	}
	/**
     * 测试样例
     */
	public static void main(String[] args) {

		String dividend="10"; 
		String divisor="3";
		
		System.out.println("=====1=="+MathUtil.roundCeil(dividend,divisor));
		System.out.println("=====2=="+MathUtil.roundFloor(dividend,divisor));
		

	}

}
