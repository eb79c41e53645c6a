// Stand-in for the XG push SDK (Tencent 信鸽): a notification the user clicked (0) or cleared (2).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private long actionType;
	private String content;

	XGPushClickedResult(long actionType, String content) {
		this.actionType = actionType;
		this.content = content;
	}

	public long getActionType() {
		return actionType;
	}

	public String getContent() {
		return content;
	}
}
