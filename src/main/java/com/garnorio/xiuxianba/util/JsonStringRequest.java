/*
 * Volley request that sends a JSON body and delivers the raw response text to the listener.
 * parseNetworkResponse decodes the bytes as UTF-8 and keeps Volley's cache headers, and getHeaders
 * attaches the access token of the first stored login record as the Authorization header.
 */
package com.garnorio.xiuxianba.util;

import android.util.Log;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.po.LoginPo;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回String的请求
 *
 */
public class JsonStringRequest extends JsonRequest<String> {

    private XXBApplication applicaton;

    public JsonStringRequest(int method, String url, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        Response<String> resp;
        try {
            Log.d("JsonStringRequest","headers :"+response.headers.toString());
            // UTF-8 is used whatever charset the response headers name; the exception arises only
            // if the platform lacks UTF-8.
            parsed = new String(response.data, "UTF-8");
            resp = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            resp = Response.error(new ParseError(e));
        }
        return resp;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        String acctoken = "";
        LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        // With no stored login the header is sent as an empty string; a stored token is sent as it
        // is, with no scheme prefix.
        if (loginDao.loadAll().size() > 0) {
            acctoken = loginDao.loadAll().get(0).getAccess_token();
        }

        //获取tocken，然后交给服务器验证
        Map<String,String> headers = new HashMap<String,String>();
        applicaton = XXBApplication.getInstance();
        headers.put("Authorization", acctoken);

        return headers;
    }
}
