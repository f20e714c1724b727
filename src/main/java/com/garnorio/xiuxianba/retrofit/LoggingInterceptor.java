/*
 * An OkHttp interceptor that adds the Authorization header to each request and logs its timing.
 */
package com.garnorio.xiuxianba.retrofit;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
	@Override public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		//获取token
		String acctoken = "";
		// The token comes from the first stored login row; with no rows, the header is sent with
		// an empty value.
		LoginPoDao loginpodao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
		if (loginpodao.loadAll().size()>0){
			 acctoken = loginpodao.loadAll().get(0).getAccess_token();
		}

		// 新的请求
		Request newRequest = request.newBuilder()
				.addHeader("Authorization",acctoken)
				.build();

		// The timing covers the whole downstream chain, e.g. 2,500,000 ns is logged as "2.5ms".
		long t1 = System.nanoTime();
		LogUtil.e("Xiuxianba", String.format("Sending request %s params %s%n%s",newRequest.url(), chain.connection(), newRequest.body()));
		Response response = chain.proceed(newRequest);

		long t2 = System.nanoTime();

		LogUtil.e("Xiuxianba", String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));

		return response;
	}
}
