package com.dorrotix.news.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonTools {

    public static <T> T fromGsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    /**
     * Parses a JSON array into a list whose elements are real instances of cls.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        // Without this parameterized ArrayList type, Gson would fill the list with maps instead of
        // cls objects.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
