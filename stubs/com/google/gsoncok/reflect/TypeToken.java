/*
 * Stand-in for the bundled parser's TypeToken: an anonymous subclass such as
 * new TypeToken<DataExit>() {} captures DataExit, and getType() gives it.
 */
package com.google.gsoncok.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
