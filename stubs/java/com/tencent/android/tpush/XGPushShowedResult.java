// Stand-in for the XG push SDK (Tencent 信鸽): a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private String content;

	XGPushShowedResult(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
