/*
 * Holds one shared Retrofit service and sends the update and config requests through it.
 * getInstance creates the object once, and initRetrofit must then build the OkHttp client and
 * service before sendVersion or sendConfig can use it. Every request carries the common options as
 * query parameters, is logged in full and can use a 10 MiB disk cache. A status above 400
 * broadcasts a Logout intent. Requests run on the io scheduler and results arrive on the Android
 * main thread.
 */
package com.cytetec.clear.net;

import android.content.Context;
import android.content.Intent;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cytetec.clear.net.api.ApiServiceInterFace;
import com.cytetec.clear.net.bean.Basebean;
import com.cytetec.clear.net.bean.Config;
import com.cytetec.clear.net.bean.INFO_TYPE;
import com.cytetec.clear.net.bean.UrlBean;
import com.cytetec.clear.net.response.UpdateResponse;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.widget.Constant;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private Context mContext;
    private String TAG = "HttpManager";
    public static HttpManager Instance;
    ApiServiceInterFace apiServiceInterFace;

    /**
     * 初始化
     *
     * @param context
     */
    private HttpManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is kept. Later calls return the same instance and ignore the
     * context they pass.
     */
    public static HttpManager getInstance(Context context) {
        if (Instance == null) {
            synchronized (HttpManager.class) {
                if (Instance == null) {
                    Instance = new HttpManager(context);
                }
            }
        }

        return Instance;
    }

    /**
     * Rebuilds the client and service on every call and replaces apiServiceInterFace, returning
     * this so the call can be chained after getInstance. The interceptor reads requestOption on
     * each request, so entries later put into the same map reach later requests.
     */
    public HttpManager initRetrofit(Context content, Map<String, String> requestOption) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.updateBaseHost)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(initOkhttpClient(content, requestOption))
                .build();
        apiServiceInterFace = retrofit.create(ApiServiceInterFace.class);
        return this;
    }

    private OkHttpClient initOkhttpClient(final Context context, final Map<String, String> requestOption) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Cached responses are stored in a responses folder under the app cache directory.
        File httpCacheDirectory = new File(context.getCacheDir(), "responses");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        int TIMEOUT_CONNECTIAOM = 60000;
        int TIMEOUT_READ = 60000;
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        // BODY logs request and response lines, headers and bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The options interceptor is added before the logging one, so the log shows the URL with
        // the added parameters.
        return new OkHttpClient().newBuilder()
                .connectTimeout(TIMEOUT_CONNECTIAOM, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder builder = request.newBuilder();
                        HttpUrl.Builder urlBuilder = request.url().newBuilder();
                        HttpUrl httpUrl;
                        // Append the common request options as query parameters
                        if (null != requestOption) {
                            for (Map.Entry<String, String> entry : requestOption.entrySet()) {
                                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                            }
                            httpUrl = urlBuilder.build();
                            request = builder.url(httpUrl).build();
                        }
                        Response response = chain.proceed(request);
                        LogUtils.d(TAG, "requestUrl = " + request.url().toString());

                        // The test is strictly above 400, so 401 and higher trigger the broadcast
                        // while 400 does not. The response is returned to the caller either way.
                        if (response.code() > 400) {
                            Intent intent = new Intent("Logout");
                            intent.putExtra("badAuth", true);
                            context.sendBroadcast(intent);
                        }
                        return response;
                    }

                }).addInterceptor(loggingInterceptor)
                .cache(cache)
                .build();

    }

    /**
     * Needs initRetrofit first; the observer receives the parsed UpdateResponse on the main
     * thread.
     */
    public void sendVersion(Map<String, String> options, Observer<UpdateResponse> observer) {

        Observable<UpdateResponse> update = apiServiceInterFace.getUpdate(options);
        toSubscribeOn(update, observer);
    }

    public void sendConfig(Map<String,String> options,Observer<Config<INFO_TYPE<UrlBean>>> observer){
        // Only responses that are not default and have status 1 pass the filter and are unwrapped
        // to their Config. Any other response reaches the observer as completion with no value.
        Observable<Config<INFO_TYPE<UrlBean>>> config = apiServiceInterFace.getConfig(options).filter(new Predicate<Basebean<Config<INFO_TYPE<UrlBean>>>>() {
            @Override
            public boolean test(Basebean<Config<INFO_TYPE<UrlBean>>> configBasebean) throws Exception {
                return !configBasebean.isDefault()&&configBasebean.getStatus()==1;
            }
        }).map(new Function<Basebean<Config<INFO_TYPE<UrlBean>>>, Config<INFO_TYPE<UrlBean>>>() {
            @Override
            public Config<INFO_TYPE<UrlBean>> apply(Basebean<Config<INFO_TYPE<UrlBean>>> configBasebean) throws Exception {
                return configBasebean.getConfig();
            }
        });
        toSubscribeOn(config,observer);
    }

    /**
     * subscribeOn moves the network call onto the io scheduler, and observeOn delivers the results
     * to the observer on the main thread.
     */
    private <T> void toSubscribeOn(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

}
