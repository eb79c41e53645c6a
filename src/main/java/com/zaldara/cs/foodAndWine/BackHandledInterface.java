/*
 * Declares a callback that receives the currently selected BackHandledFragment.
 */
package com.zaldara.cs.foodAndWine;

/**
 * 
 *	鐢ㄤ簬Fragment琚洖閫€鏃剁殑鍥炶皟
 */

public interface BackHandledInterface
{
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
