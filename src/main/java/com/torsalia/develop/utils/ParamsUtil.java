/*
 * Builds an xUtils request body with a JSON content type. The caller's parameters go into a
 * headers map with a millisecond timestamp taken on each call. That map is turned to text and
 * stored as a string under "param", and the outer map adds the service id.
 */
package com.torsalia.develop.utils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

public class ParamsUtil {
	public static RequestParams createEntity(HashMap<String, Object> r_Params,String method) throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();

		HashMap<String, Object> paramters = new HashMap<String, Object>();
		params.addHeader("Content-Type","application/json;charset=utf-8");
		paramters.put("ticket", "");
		paramters.put("timeStamp", System.currentTimeMillis());
		paramters.put("dataType", "json");
		paramters.put("paramters", r_Params);
		
		HashMap<String, Object> map_headersBody=new HashMap<String, Object>();
		map_headersBody.put("headers", paramters);
		
		HashMap<String, Object> map_requestBody=new HashMap<String, Object>();
		map_requestBody.put("serviceId", method);
		Log.i("Log", "请求参数："+JsonUtil.toJson(map_headersBody).toString());
		// param holds text rather than a nested object, so the inner structure appears as a string
		// value inside the outer body.
		map_requestBody.put("param", JsonUtil.toJson(map_headersBody).toString());
		
		String requestBody=JsonUtil.toJson(map_requestBody);
		LogUtils.i(requestBody);

		StringEntity postingString = new StringEntity(requestBody,"UTF-8");
		params.setBodyEntity(postingString);
		return params ;
	}
}
