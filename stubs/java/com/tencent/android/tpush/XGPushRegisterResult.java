// Stand-in for the XG push SDK (Tencent 信鸽): the result of a registration (the app reads nothing of it).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
