/*
 * Sends GET or POST requests through one shared Apache HttpClient and reports each outcome as a
 * ResponseResultObject. _requestData builds the request, prefixing SDKConfig.DGC_SERVER_URL unless
 * fullUrl is set, and runs it; on status 200 it reads err_code, err_msg and result from the JSON
 * body. requestDataBlock calls it on the caller's thread, while requestData queues it on a
 * five-thread pool and hands the result to an optional listener. Failures are counted in shared
 * static state, and once three have built up, an asynchronous task asks the registered
 * SwitchRequestUrlListener to switch before it sends.
 */
package com.calbedex.utils;

import com.calbedex.track.config.SDKConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpClientHelper {

	/**
	 * All asynchronous requests share these five threads, and extra tasks wait in the pool's
	 * queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);
	
	/**
	 * Built once in the static block with a ThreadSafeClientConnManager, so the pool threads can
	 * run requests through it at the same time.
	 */
	private static HttpClient sClient;
	
	private static String EQ = "=";
	private static String FH_AND = "&";

	/**
	 * OK is set only on status 200; TIMEOUT_ERROR on ConnectTimeoutException; IO_ERROR on any
	 * other IOException; OTHER_ERROR on any other exception.
	 */
	public enum ResponseWrapper {
		OK,
		TIMEOUT_ERROR,
		IO_ERROR,
		OTHER_ERROR
	}

	/**
	 * Called on a pool thread after the request; resultState is true only when responseState is
	 * OK.
	 */
	public interface RequestResultListener {
		void requestResultEvent(String url, boolean resultState, ResponseResultObject responseResultObject);
	}

	public interface SwitchRequestUrlListener {
		void switchRequestUrlEvent();
	}

	private static SwitchRequestUrlListener switchRequestUrlListener;
	/**
	 * Reset to 0 by a 200 from either request method, and increased only by an IOException in
	 * _requestData, which includes non-200 replies there.
	 */
	private static int failureCount = 0;
	/**
	 * tryLock lets one task at a time run the switch callback; other tasks skip it without
	 * waiting.
	 */
	private static ReentrantLock lock = new ReentrantLock();

	//异步请求方法（无回调）
	public static void requestData(String url, String method, Map<String, Object> dataMap) {
		// The returned Future is discarded, so the caller cannot wait for the result.
		requestData(url, method, dataMap, null);
	}

	//同步请求方法（运营及日志信息使用）
	public static void requestDataBlock(String url, String method, Map<String, Object> dataMap) {
		// Runs on the caller's thread and discards the result; exceptions are printed only in
		// debug builds.
		try{
			_requestData(url, false, method, dataMap);
		}catch(Exception e){
			if(SDKConfig.DEBUG_VERSION){
				e.printStackTrace();
			}
		}
	}

	//异步请求方法
	public static Future requestData(final String url, final String method, final Map<String, Object> dataMap, final RequestResultListener listener) {
		// The task is a Runnable, so get() on the returned Future yields null once it finishes.
		return pool.submit(new Runnable() {
			@Override
			public void run() {
				// after 3 or more consecutive failures, let one thread
				// ask the listener to switch the request url
				try{
					// Nothing here resets the count, so every later task can call the listener
					// again until a request gets a 200.
					if (failureCount >= 3 && switchRequestUrlListener != null) {
						if (lock.tryLock()) {
							try {
								switchRequestUrlListener.switchRequestUrlEvent();
							} finally {
								lock.unlock();
							}
						}
					}

					// fullUrl is false, so url is treated as a path under
					// SDKConfig.DGC_SERVER_URL.
					ResponseResultObject responseResultObject = _requestData(url, false, method, dataMap);
					boolean result = responseResultObject.responseState == ResponseWrapper.OK;
					if (listener != null) {
						listener.requestResultEvent(url, result, responseResultObject);
					}
				}catch(Exception e){
					if(SDKConfig.DEBUG_VERSION){
						e.printStackTrace();
					}
				}
			}
		});
	}

	static{
		// Caps connections at 20 per route and 100 in total; only the "http" scheme on port 80 is
		// registered.
		HttpParams params = new BasicHttpParams();
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        ConnManagerParams.setMaxTotalConnections(params, 100);

        SchemeRegistry sr = new SchemeRegistry();
        sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        sClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, sr), params);
	}

	private HttpClientHelper() {	
	}

	//GET/POST请求数据并返回结果方法
	public static ResponseResultObject _requestData(final String url, boolean fullUrl, final String method, Map<String, Object> dataMap) {
		// 判断请求方式
		HttpRequestBase request=null;
		// The comparison ignores case, and any method other than POST becomes a GET; a null method
		// throws here, before the try block.
		if ("POST".equals(method.toUpperCase())) {
			if(!fullUrl){
				LogUtil.i("DsTrackstat", "POST URL===> "+ SDKConfig.DGC_SERVER_URL+url);
				request = new HttpPost(SDKConfig.DGC_SERVER_URL + url);
			}else{
				LogUtil.i("DsTrackstat", "POST URL===> "+ url);
				request = new HttpPost(url);
			}
			// 传递请求参数
			if (dataMap != null && dataMap.size() > 0) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (String key : dataMap.keySet()) {
					// Values are turned into text with + "", so a null value is sent as "null".
					NameValuePair nameValuePair = new BasicNameValuePair(key, dataMap.get(key) + "");
					list.add(nameValuePair);
				}
				UrlEncodedFormEntity entity;
				try {
					entity = new UrlEncodedFormEntity(list, "UTF-8");
					((HttpPost) request).setEntity(entity);
				} catch (UnsupportedEncodingException e) {
				}
			}
		} else {
			// Example: url "/a" with map {k=x y} gives DGC_SERVER_URL + "/a?k=x+y". Values are
			// URL-encoded in UTF-8, keys are not, and pairs follow the map's iteration order.
			final StringBuilder ser = new StringBuilder();
			if(!fullUrl){
				ser.append(SDKConfig.DGC_SERVER_URL);
			}
			ser.append(url);
			if (dataMap != null && dataMap.size() > 0) {
				ser.append("?");
				int size = dataMap.size();
				int i = 0;
				for (String key : dataMap.keySet()) {
					ser.append(key);
					ser.append(EQ);
					try {
						ser.append(URLEncoder.encode(dataMap.get(key) + "", "UTF-8"));
					} catch (UnsupportedEncodingException e) {
					}
					// Adds & only between pairs: with two entries, it is added after the first
					// pair only.
					if (i < size - 1) {
						ser.append(FH_AND);
					}
					i++;
				}
			}
			LogUtil.i("DsTrackstat","GET URL===> " + ser.toString());
			LogUtil.writeLogToFile("GET URL===> " + ser.toString());
			request = new HttpGet(ser.toString());		
		}

		ResponseResultObject responseResultObject = new ResponseResultObject();
		try{
			HttpResponse httpResponse = sClient.execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			responseResultObject.url = url;
			// A JSON parse failure below leaves error_code at -1 and the strings at their
			// defaults, but the state stays OK.
			if (statusCode == 200){
				failureCount = 0;
				responseResultObject.responseState = ResponseWrapper.OK;
				String jsonStr = EntityUtils.toString(httpResponse.getEntity());	
				responseResultObject.jsonStr=jsonStr;
				responseResultObject.responseState = ResponseWrapper.OK;
				try{
					JSONObject jsonObject = new JSONObject(jsonStr);
					responseResultObject.error_code = jsonObject.getInt("err_code");
					responseResultObject.error_msg = jsonObject.getString("err_msg");
					responseResultObject.resultContent = jsonObject.getString("result");
				}catch(Exception e){}
				LogUtil.i("DsTrackstat", " request success " + jsonStr);
			}else{
				LogUtil.e("DsTrackstat", "request error !!!" + statusCode);
				// Turns a non-200 status into an IOException so it goes through the IO branch,
				// which counts the failure and sets IO_ERROR.
				throw new IOException(String.valueOf(statusCode));
			}
		} catch(IOException e){
			failureCount++;
			// ConnectTimeoutException is a subclass of IOException, so it is caught here and told
			// apart by its type.
			if (e instanceof ConnectTimeoutException) {
				responseResultObject.responseState = ResponseWrapper.TIMEOUT_ERROR;
			} else {
				responseResultObject.responseState = ResponseWrapper.IO_ERROR;
			}
			if(SDKConfig.DEBUG_VERSION){
				e.printStackTrace();
			}
		} catch (Exception e) {
			// These exceptions do not add to failureCount.
			responseResultObject.responseState = ResponseWrapper.OTHER_ERROR;
			if(SDKConfig.DEBUG_VERSION){
				e.printStackTrace();
			}
		} 
		return responseResultObject;
	}

	//GET请求CDN并返回结果方法
	public static ResponseResultObject _requestCDNData(final String url, final String method, Map<String, Object> dataMap) {
		// url is used as given, without the server prefix, and the method parameter is not read,
		// so this always sends a GET and never parses the body.
		HttpRequestBase request=null;

		StringBuilder ser = new StringBuilder();
		ser.append(url);
		if (dataMap != null && dataMap.size() > 0) {
			ser.append("?");
			int size = dataMap.size();
			int i = 0;
			for (String key : dataMap.keySet()) {
				ser.append(key);
				ser.append(EQ);
				try {
					ser.append(URLEncoder.encode(dataMap.get(key) + "", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
				if (i < size - 1) {
					ser.append(FH_AND);
				}
				i++;
			}
		}
		LogUtil.i("DsTrackstat","GET URL===> " + ser.toString());
		LogUtil.writeLogToFile("GET URL===> " + ser.toString());
		request = new HttpGet(ser.toString());
		ResponseResultObject responseResultObject = new ResponseResultObject();
		try{
			HttpResponse httpResponse = sClient.execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			responseResultObject.url = url;
			if (statusCode == 200){
				failureCount = 0;
				responseResultObject.responseState = ResponseWrapper.OK;
				String jsonStr = EntityUtils.toString(httpResponse.getEntity());
				responseResultObject.jsonStr=jsonStr;
				responseResultObject.responseState = ResponseWrapper.OK;
				LogUtil.i("DsTrackstat", " request success " + jsonStr);
			}else{
				// On a non-200 status, responseState stays null and failureCount is unchanged, so
				// a check against OK is false.
				LogUtil.e("DsTrackstat", "request error !!!" + statusCode);
			}
		} catch(IOException e){
			// Unlike _requestData, this method never adds to failureCount, though a 200 still
			// resets it.
			if (e instanceof ConnectTimeoutException) {
				responseResultObject.responseState = ResponseWrapper.TIMEOUT_ERROR;
			} else {
				responseResultObject.responseState = ResponseWrapper.IO_ERROR;
			}
			if(SDKConfig.DEBUG_VERSION){
				e.printStackTrace();
			}
		} catch (Exception e) {
			responseResultObject.responseState = ResponseWrapper.OTHER_ERROR;
			if(SDKConfig.DEBUG_VERSION){
				e.printStackTrace();
			}
		}
		return responseResultObject;
	}

	/**
	 * Only one listener is kept; each call replaces the previous one for all requests.
	 */
	public static void setSwitchRequestUrlListener(SwitchRequestUrlListener switchRequestUrlListener) {
		HttpClientHelper.switchRequestUrlListener = switchRequestUrlListener;
	}
	
	/**
	 * error_code defaults to -1 and the strings default to empty until a 200 body parses; url is
	 * set only once execute returns.
	 */
	public static class ResponseResultObject{

		public ResponseWrapper responseState;

		public String resultContent="";
		
		public String jsonStr;
		
		public int error_code=-1;
		
		public String error_msg="";

		public String url;
	}

}
