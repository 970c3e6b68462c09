/*
 * Converts Date to and from "yyyy-MM-dd HH:mm:ss" text in the default time zone, using one
 * SimpleDateFormat per adapter instance. The raw Gson interface methods cast their arguments and
 * forward to the typed helpers, which do the formatting and parsing.
 */
package com.telrodex.shankephone.component.fengmai.io.json.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * {@code java.util.Date} 类型的Gson适配器，在Date与 "yyyy-MM-dd HH:mm:ss" 格式的字符串之间转换。
 */
public class DateAdapter implements JsonDeserializer, JsonSerializer {

    /**
     * Created once and used in both directions; it takes the default locale and time zone at
     * construction.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return fromJsonPrimitive(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // The adapter fits only Date: any other source type fails this cast.
        return toJsonPrimitive((Date)src, typeOfSrc, context);
    }


    /**
     * 将Date对象转化为"yyyy-MM-dd HH:mm:ss"格式的String
     */
    public JsonElement toJsonPrimitive(Date src, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(format.format(src));
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的String转化为Date对象
     */
    public Date fromJsonPrimitive(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        Date date = null;
        try {
            // Text that does not match the pattern raises ParseException. An object or array
            // element makes getAsJsonPrimitive throw IllegalStateException instead.
            date = format.parse(json.getAsJsonPrimitive().getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
            // Rethrowing as JsonParseException lets Gson report the failure to its caller as a
            // parse error.
            throw new JsonParseException(e);
        }
        return date;
    }

}
