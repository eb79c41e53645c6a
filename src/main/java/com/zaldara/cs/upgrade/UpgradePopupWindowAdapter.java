package com.zaldara.cs.upgrade;

/**
 * Adapter type of ClassUpgradeFragment's phone-tip popup field. The popup is never built, so the
 * type has no members.
 */
public class UpgradePopupWindowAdapter {
}
