/*
 * Builds a single shared Retrofit client for `XiuxianKaService` and hands out its proxy. Requests
 * pass through two OkHttp interceptors and are converted by the scalars and Gson converters.
 * `enqueue` can show a progress dialog first, and callbacks are delivered on the Android main
 * thread.
 */
package com.garnorio.xiuxianba.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.Executor;

public class XiuxiankaServiceManager {

    private static XiuxiankaServiceManager instances;
    /**
     * This is set once in the private constructor and returned unchanged by `getXiuxianKaService`.
     */
    private XiuxianKaService xiuxianKaService;

    private XiuxiankaServiceManager() {
        // An application interceptor runs once per call. A network interceptor runs for each
        // actual network request, including redirects, and is skipped on cache hits.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).addNetworkInterceptor(new NetRequestInterceptor()).build();
        // Retrofit requires `SERVER_HOST_URL` to end in "/" so the relative paths resolve under
        // it. Scalars is registered first, so strings and primitives go to it and everything else
        // goes to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonConstants.SERVER_HOST_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .callbackExecutor(new Executor() {
                    // Callbacks run on the main thread, as Retrofit does by itself on a phone.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // `post` queues the callback on the main looper, so `onResponse` and
                        // `onFailure` can update views directly.
                        handler.post(command);
                    }
                })
                .build();

        xiuxianKaService = retrofit.create(XiuxianKaService.class);
    }

    public static XiuxiankaServiceManager getInstances() {
        // The manager is created on first use, and later calls reuse the same client and service.
        if (instances == null) {
            instances = new XiuxiankaServiceManager();
        }

        return instances;
    }

    /**
     * 获取XiuxianKaService
     */
    public XiuxianKaService getXiuxianKaService() {
        return xiuxianKaService;
    }

    /**
     * 网络请求
     *
     * @param call                  Call<ResponseObject>
     * @param showProgressDialog    显示加载对话框
     * @param responseObjectCallBack ResponseObjectCallback   自定义回调
     */
    public void enqueue(Call<ResponseObject> call, boolean showProgressDialog, Callback<ResponseObject> responseObjectCallBack, Context context) {
        if (showProgressDialog) {
            // The dialog is shown before the call is queued, using the given `Context`.
            RetrofitProgressDialog.showProgressDialog(context);
        }
        // This returns at once. The request runs on OkHttp's threads, and the callback arrives
        // through the main-thread executor.
        call.enqueue(responseObjectCallBack);

    }


}
