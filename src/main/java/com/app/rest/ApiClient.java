/*
 * Builds and caches two Retrofit clients on the same OkHttp setup: getClient converts bodies with
 * a lenient Gson, and getClientString uses ToStringConverterFactory. Each client is created on its
 * first call and reused afterwards, and both send every request through the WS_URL interceptor.
 */
package com.app.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public final  static String APP_URL="https://app-portal.example/";
    /**
     * Retrofit requires a base URL ending in "/", so the relative paths in ApiInterface resolve
     * under WS/.
     */
    public final static String SERVICE_URL = "https://app-portal.example/WS/";

    /**
     * When the system property bmw.ws.url is set (e.g. "http://127.0.0.1:8765"), every request's
     * scheme, host and port are rewritten to it, paths kept. Unset, requests go where the code says.
     */
    private static final Interceptor WS_URL = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The property is read on every request, so a change takes effect at once. An unset,
            // empty or unparseable value gives null, and the request passes unchanged.
            HttpUrl to = HttpUrl.parse(System.getProperty("bmw.ws.url", ""));
            if (to != null)
                request = request.newBuilder().url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
            return chain.proceed(request);
        }
    };

    /**
     * Each stays null until its getter first runs, and neither is ever reset.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofitS = null;

    public static Retrofit getClient(String SERVICE_URL) {
        // SERVICE_URL is used only when building, so a later call with another base URL still gets
        // the first client.
        if (retrofit == null) {

            OkHttpClient okHttpClient = new OkHttpClient();
            Dispatcher dispatcher = new Dispatcher();
            // Caps this client at 20 concurrent calls, and the per-host limit stays at OkHttp's
            // default.
            dispatcher.setMaxRequests(20);

            okHttpClient = okHttpClient.newBuilder().dispatcher(dispatcher).addInterceptor(WS_URL)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(65, TimeUnit.SECONDS).build();

            // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names.
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(SERVICE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
    public static Retrofit getClientString(String SERVICE_URL) {
        if (retrofitS == null) {

            OkHttpClient okHttpClient = new OkHttpClient();

            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(20);

            okHttpClient = okHttpClient.newBuilder().dispatcher(dispatcher).addInterceptor(WS_URL)
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(65, TimeUnit.SECONDS).build();

            retrofitS = new Retrofit.Builder()
                    .baseUrl(SERVICE_URL)
                    .addConverterFactory(new ToStringConverterFactory())
                    .client(okHttpClient)
                    .build();
        }
        return retrofitS;
    }

}
