package com.activeandroid.json;

import org.json.JSONObject;

public interface IJsonParser {
    Object parseObject(JSONObject obj);
}
