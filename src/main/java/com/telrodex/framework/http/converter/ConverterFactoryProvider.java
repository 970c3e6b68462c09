/*
 * Supplies the converter factory Retrofit uses to turn JSON bodies into objects: a default
 * Gson-based one.
 */
package com.telrodex.framework.http.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网关应答的JSON解析
 */
public class ConverterFactoryProvider {
    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
