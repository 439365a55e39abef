/*
 * Reads this machine's network hardware address by running the Windows command "cmd.exe /c
 * ipconfig/all" through GetNetMACShell and cutting a fixed-length piece out of its text output.
 * getPhysicalAddress runs the command, and parseCmd does the text search.
 */
package com.nordevik.cms.common.core.util;

import java.util.Vector;

/**
 * Description :  通过执行cmd命令"ipconfig /all"取得该机MAC.
 *  对输出的字符流，查找Physical Address. . . . . . . . .关键字(依据不同的操作系统语言环境)后面的字符串.
 */

class GetNetMAC {
	
	/**
	 * The number of characters parseCmd copies after the label.
	 */
	private static final int _physicalLength = 16;
	
	/**Test case*/
	public static void main(String[] args) {
		System.out.println("The MAC Address" + "is:\t" +
				getPhysicalAddress());
	}	
    /**
     * 通过GetNetMACShell类执行cmd命令"ipconfig /all",并返回该机MAC.
     */
    public static String getPhysicalAddress()
    {
    	GetNetMACShell shell = new GetNetMACShell();
    	String cmd = "cmd.exe /c ipconfig/all";
    	// The shell returns the output as a Vector, and Vector.toString joins it as "[a, b, ...]",
    	// so the search below runs over that single joined string.
    	Vector result = shell.execute(cmd);
    	return parseCmd(result.toString());
    }
    /**
     * 解析"ipconfig /all"命令的输出字符流.
     */
    private static String parseCmd(String s)
    {
    	String find = "Physical Address. . . . . . . . . :";
    	int findIndex = s.indexOf(find);
    	// The label is matched only in this exact English form; any other output gives the literal
    	// "not find".
    	if(findIndex == -1) return "not find"; 
    	// Skips the label plus one character, the space after the colon, and then takes the next
    	// _physicalLength characters.
    	return s.substring(findIndex + find.length()+1,findIndex + find.length()+1+_physicalLength);
    }
	
}
