/*
 * Stand-in for the JSON parser bundled under the name com.google.gsoncok, which no registry serves:
 * only the calls the library makes, handed on to Gson.
 */
package com.google.gsoncok;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class gsoncok {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
