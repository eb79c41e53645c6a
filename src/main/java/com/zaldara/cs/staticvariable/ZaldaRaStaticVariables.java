/*
 * Holds four string constants for style values: all, up, down and middle.
 */
package com.zaldara.cs.staticvariable;

public class ZaldaRaStaticVariables {
	public static final String STYLE_ALL = "ALL";
	public static final String STYLE_UP = "UP";
	public static final String STYLE_DOWN = "DOWN";
	public static final String STYLE_MIDDLE = "MIDDLE";
}
