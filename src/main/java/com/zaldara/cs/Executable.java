/*
 * No-argument, no-result action that a caller triggers through execute().
 */
package com.zaldara.cs;

public interface Executable {
	public void execute();

}
