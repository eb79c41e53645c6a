package com.zaldara.cs.beforeCollaboration.object;

/**
 * 点击完成按钮 回调接口
 * 
 *
 */
public interface CallBackCompleteInterface {
	/**
	 * 点击完成接口
	 */
	public void clickComplete();

}
