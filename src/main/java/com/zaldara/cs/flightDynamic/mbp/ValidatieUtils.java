/*
 * Reports whether a whole string is one or more ASCII digits; a null string throws.
 */
package com.zaldara.cs.flightDynamic.mbp;

public class ValidatieUtils
{
    public static boolean isNumberic(final String str)
    {
        return str.matches("^\\d+$");
    }

}
