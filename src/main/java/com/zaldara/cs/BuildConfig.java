package com.zaldara.cs;

/**
 * 指定debug模式
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
