/*
 * Holds one shared string constant, DBGALLERYUSER, for use elsewhere.
 */
package com.zaldara.cs.staticvariable;

public class DBStaticVariable {
	public static final String DBGALLERYUSER = "DB_Gallery_User";
	
}
