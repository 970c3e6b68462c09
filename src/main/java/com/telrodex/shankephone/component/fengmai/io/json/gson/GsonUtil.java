/*
 * Holds one static Gson that writes null fields and formats dates as "yyyy-MM-dd HH:mm:ss". It is
 * exposed directly through getGson, and instance methods wrap its toJson and fromJson calls.
 */
package com.telrodex.shankephone.component.fengmai.io.json.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final boolean PRETTY_PRINT = false;
    private static final Gson gson;
    static {
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written as "key": null instead of being left out.
        builder.serializeNulls();
        builder.setDateFormat(DATE_FORMAT);
        gson = builder.create();
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * 序列化对象
     */
    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * 反序列化对象，typeOfT必须是不带泛型参数的类型。
     *
     * @param json    JSON串，非法的JSON格式串将会抛出运行时异常。
     * @param typeOfT 对象类型
     */
    public <T> T fromJson(String json, Class<T> typeOfT) {
        // A malformed string throws a runtime JsonSyntaxException.
        return gson.fromJson(json, typeOfT);
    }

    /**
     * 反序列化对象，类型由TypeToken给出，可带泛型参数。
     */
    public <T> T fromJson(String json, TypeToken<T> token) {
        // getType keeps type arguments that a Class loses, such as the element type of a List.
        return gson.fromJson(json, token.getType());
    }



}
