/*
 * Checks that a string is at most ten ASCII letters or digits, the empty string included.
 */
package com.zaldara.cs.util;

public class IdcardValidator {
     
    /**
     * 判断是否为不超过10位的字母或数字
     * @param str
     * @return
     */
    public static boolean isNumberic(String str)
    {
    	String regex ="^[A-Za-z0-9]{0,10}+$";  
    	return str.matches(regex);  
    }

}
