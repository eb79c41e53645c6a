package com.activeandroid;

class Params {

    public static final boolean IS_TRIAL = true;
    public static final boolean LOGGING_ENABLED = true;

    public static final String LOGGING_TAG = "ActiveAndroid";

}
