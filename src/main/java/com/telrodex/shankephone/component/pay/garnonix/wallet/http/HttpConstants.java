package com.telrodex.shankephone.component.pay.garnonix.wallet.http;

/**
 * HttpConstants
 * Class Remark: 接口地址和参数相关常量
 */
public class HttpConstants {

    //连接主机; the application points it at the configured server
    public static String BASE_URL = "https://plugin.wallet.example/";

    /**
     * Milliseconds: 5 * 1000 = 5000. RestfulClient applies it to both clients.
     */
    static final int TIMEOUT = 5 * 1000;//连接超时5秒

    /**
     * 30 * 1000 = 30000 ms for reading the response.
     */
    static final int RESPONSE_TIMEOUT = 30 * 1000;//响应超时30秒

}
