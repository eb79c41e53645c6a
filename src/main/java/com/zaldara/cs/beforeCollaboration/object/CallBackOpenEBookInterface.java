package com.zaldara.cs.beforeCollaboration.object;

import com.zaldara.cs.domain.BCAnnex;

/**
 * 打开电子书 回调接口
 * 
 * 
 */
public interface CallBackOpenEBookInterface {
	/**
	 * 打开电子书
	 */
	public void openeBook(BCAnnex annex);

}
