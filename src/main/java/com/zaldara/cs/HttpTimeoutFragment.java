/*
 * Fragment base class; subclasses override needPopWhenTimeout, which returns true by default, to
 * say whether a network timeout should pop them.
 */
package com.zaldara.cs;

import com.zaldara.cs.framework.TelTypeFragment;

/**
 * 可以处理联网超时的Fragment<br/> 覆写{@link #needPopWhenTimeout()}方法,提供联网超时时是否弹出的选择
 * 
 */
public abstract class HttpTimeoutFragment extends TelTypeFragment {

	/**
	 * 联网超时时，是否弹出
	 */
	public boolean needPopWhenTimeout() {
		return true;
	}

}
