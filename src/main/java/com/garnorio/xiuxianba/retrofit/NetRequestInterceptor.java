/*
 * Logs each request's method and URL before passing it on, then logs the response code, and
 * returns the response unchanged.
 */
package com.garnorio.xiuxianba.retrofit;

import com.garnorio.xiuxianba.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络层拦截器：记录每个实际发出的请求行与响应码，然后原样放行。
 */
public class NetRequestInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		LogUtil.i("Xiuxianba", String.format("%s %s", request.method(), request.url()));
		Response response = chain.proceed(request);
		// Logs the URL of the request the response carries; when redirects are followed inside
		// chain.proceed, it can differ from the URL logged above.
		LogUtil.i("Xiuxianba", String.format("%d %s", response.code(), response.request().url()));
		return response;
	}
}
