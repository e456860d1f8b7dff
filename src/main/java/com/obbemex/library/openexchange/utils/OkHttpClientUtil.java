/*
 * Builds an OkHttp client that appends a fixed query parameter to the URL of every outgoing
 * request.
 */
package com.obbemex.library.openexchange.utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpClientUtil {

    /**
     * A client that adds the query parameter name=value to every request URL.
     */
    public static OkHttpClient clientWithAutoQueryParams(final String name, final String value) {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // addQueryParameter encodes the value and appends it even if the URL
                        // already has that name, which then leaves two copies.
                        HttpUrl url = request.url().newBuilder()
                                .addQueryParameter(name, value)
                                .build();
                        // Only the URL changes; the method, headers and body go on down the chain
                        // as they were.
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                })
                .build();
    }
}
