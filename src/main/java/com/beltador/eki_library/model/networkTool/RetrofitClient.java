package com.beltador.eki_library.model.networkTool;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.beltador.eki_library.log.PGLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services of the SDK. One OkHttp client is shared; init only replaces the
 * base url, so services created after a later init go to the new address.
 */
public class RetrofitClient {

    private static final HttpLoggingInterceptor sLogInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            PGLog.d(message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    private static volatile PublicParams sParamsListener;

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .addInterceptor(new ParamsInterceptor())
            // Added after the params, so the log shows the request as it is sent.
            .addInterceptor(sLogInterceptor)
            .build();

    private static volatile Retrofit sRetrofit;

    /**
     * Sets the base url used by every service created from now on.
     */
    public static void init(String baseUrl) {
        sRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sClient)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static <T> T create(Class<T> service) {
        return sRetrofit.create(service);
    }

    /**
     * The listener is asked for its params on every request.
     */
    public static void setParamsListener(PublicParams listener) {
        sParamsListener = listener;
    }

    /**
     * On logs every request and response with headers and body; off logs nothing.
     */
    public static void setLogSwitch(boolean on) {
        sLogInterceptor.setLevel(on ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    /**
     * Parameters added to every request.
     */
    public interface PublicParams {
        Map<String, String> getParams();
    }

    /**
     * Adds the public params as form fields to a form body, and to the query of any other
     * request.
     */
    private static class ParamsInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            PublicParams listener = sParamsListener;
            if (listener == null) {
                return chain.proceed(request);
            }
            Map<String, String> params = listener.getParams();

            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < form.size(); i++) {
                    builder.addEncoded(form.encodedName(i), form.encodedValue(i));
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                request = request.newBuilder().method(request.method(), builder.build()).build();
            } else {
                HttpUrl.Builder builder = request.url().newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                request = request.newBuilder().url(builder.build()).build();
            }
            return chain.proceed(request);
        }
    }
}
