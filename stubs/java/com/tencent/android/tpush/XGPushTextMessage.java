// Stand-in for the XG push SDK (Tencent 信鸽): a pushed text message (the app reads nothing of it).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
