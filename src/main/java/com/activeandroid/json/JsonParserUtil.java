package com.activeandroid.json;

import android.content.Context;
import android.util.Log;

import com.activeandroid.annotation.JsonField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {
    private Map<String, IJsonParser> jsonParserMap;

    public JsonParserUtil() {
        jsonParserMap = new HashMap<String, IJsonParser>();
    }

    public void registerJsonParser(String str, IJsonParser jsonParser) {
        jsonParserMap.put(str, jsonParser);
    }

    public <T> T parseJsonObject(JSONObject jsonObject, Class<T> entityClass, Context context) {
        T entity = null;
        if (jsonObject != null && entityClass != null) {
            Field[] fields = entityClass.getDeclaredFields();
            Constructor<T> constructor;
            try {
                constructor = entityClass.getConstructor(Context.class);
                entity = constructor.newInstance(context);
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (jsonParserMap.containsKey(entityClass.getSimpleName() + "." + field.getName())) {
                        field.set(entity, jsonParserMap.get(entityClass.getSimpleName() + "." + field.getName()).parseObject(jsonObject));
                    }
                    if (field.isAnnotationPresent(JsonField.class) && ((field.getAnnotation(JsonField.class)).isNotNull() || jsonObject.has(field.getAnnotation(JsonField.class).name()))){
                        if (field.isAnnotationPresent(JsonField.class)) {
                            field.set(entity, jsonObject.get(field.getAnnotation(JsonField.class).name()));
                        }
                    }
                }
            } catch (InstantiationException e) {
                entity = null;
                e.printStackTrace();
                Log.e("error JsonParserUtil.parseJsonObject()", e.getMessage());
            } catch (IllegalAccessException e) {
                entity = null;
                e.printStackTrace();
                Log.e("error JsonParserUtil.parseJsonObject()", e.getMessage());
            } catch (NoSuchMethodException e) {
                entity = null;
                e.printStackTrace();
                Log.e("error JsonParserUtil.parseJsonObject()", e.getMessage());
            } catch (IllegalArgumentException e) {
                entity = null;
                e.printStackTrace();
                Log.e("error JsonParserUtil.parseJsonObject()", e.getMessage());
            } catch (InvocationTargetException e) {
                entity = null;
                e.printStackTrace();
                Log.e("error JsonParserUtil.parseJsonObject()", e.getMessage());
            } catch (JSONException e) {
                entity = null;
                e.printStackTrace();
            }
        }
        return entity;
    }
}
