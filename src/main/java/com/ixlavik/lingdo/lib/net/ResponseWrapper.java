/*
 * Turns one HttpResult into a single consumable outcome: a decoded object, the raw body, a Bitmap
 * or a saved file path. Each method first checks the consumed flag, then maps timeouts and
 * transport failures to the shared TIMEOUT_ERROR and NETWORK_ERROR objects, and otherwise branches
 * on the HTTP status. A 200 JSON body is unwrapped from its "result" member and decoded with
 * JsonCodec, while other statuses become ResponseError values. An undecodable 400 reply is
 * reported through RequestClient, and the report's callback rewrites the stored report destination
 * when reporting fails.
 */
package com.ixlavik.lingdo.lib.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.http.HttpRequestWrapper;
import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.NetworkUtil;
import com.ixlavik.lingdo.lib.utils.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the server and wraps the data.
 * 
 */
public final class ResponseWrapper {
    private static final String TAG = "ResponseWrapper";

    private HttpResult response;
    private HttpRequestWrapper request;
    
    /**
     * Set by the first call to parseByClass, parseByType, decodeBitmap, saveToFile or close. Any
     * later call on the same wrapper throws IllegalStateException, because the content stream can
     * be read only once.
     */
    private boolean consumed;
    
    /**
     * All five predefined errors share this code, so callers and ResponseError.toString
     * distinguish them by reference, not by code.
     */
    private static final int ERROR_CODE = -75124;

    /**
     * The error type of the callback when the request is timeout.
     */
    public static final ResponseError TIMEOUT_ERROR = new ResponseError();
    /**
     * The error type of the callback when occurs a network error.
     */
    public static final ResponseError NETWORK_ERROR = new ResponseError();
    /**
     * The error type of the callback when occurs a JSON error.
     */
    public static final ResponseError PARSE_ERROR = new ResponseError();
    /**
     * The error type of a special server response when data errors occur.
     */
    public static final ResponseError DATA_ERROR = new ResponseError();
    /**
     * The error type of the callback when the network is required to authorize.
     */
    public static final ResponseError HOT_SPOT_ERROR = new ResponseError();
    
    static {
        TIMEOUT_ERROR.code = ERROR_CODE;
        TIMEOUT_ERROR.message = "Timeout error";
        
        NETWORK_ERROR.code = ERROR_CODE;
        NETWORK_ERROR.message = "IO error";
        
        PARSE_ERROR.code = ERROR_CODE;
        PARSE_ERROR.message = "Parse JSON object error";
        
        DATA_ERROR.code = ERROR_CODE;
        DATA_ERROR.message = "Data error";
        
        HOT_SPOT_ERROR.code = ERROR_CODE;
        HOT_SPOT_ERROR.message = "Please reset your network, don't use " +
                "Hot Spot like CMCC";
    }
    
    /**
     * The request is kept so the 400 report can read its headers and POST entity.
     */
    public ResponseWrapper(HttpResult response) {
        this.response = response;
        this.request = response.request;
    }
    
    public final Object parseByClass(Class<?> clazz) {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;

        // The body is read, and the stream closed, before the timeout and failure checks. The
        // stream is therefore consumed even when an error object is returned.
        String body = readStream(response.content, "UTF-8");
        
        int code = response.statusCode;

		// Timeout is tested before failure, so a result flagged as both yields TIMEOUT_ERROR.
		if (response.timedOut) {
			if (SdkConfig.debugLogEnabled) {
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + code);
			}
			return TIMEOUT_ERROR;
		} else if (response.failed) {
			if (SdkConfig.debugLogEnabled) {
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + code);
				response.exception.printStackTrace();
			}
			return NETWORK_ERROR;
		}

		if (SdkConfig.debugLogEnabled) {
			Log.i(TAG, response.getUrl() + "---" + body + ", " + code);
		}

		if (code == HttpURLConnection.HTTP_OK) {
			Object obj = null;
			try {
				JSONObject rootJson = new JSONObject(body);
				// A body with api_version is treated as an envelope, and unless its code equals
				// the success code string it is an error. If code is present, the error is a
				// ResponseError with desc as message and code left at 0. If code is absent, or
				// desc is missing, it becomes PARSE_ERROR.
				if (rootJson.has("api_version")
						&& (!rootJson.has("code") || !rootJson
								.getString("code").equals("E00000000"))) {
					try {
						JSONObject json = new JSONObject(body);
						if (json.has("code")) {
							DebugLog.error(TAG,
									"code=" + json.getString("code")
											+ ",desc=" + json.getString("desc"));
							ResponseError error = new ResponseError();
							error.message = json.getString("desc");
							return error;
						}
					} catch (Exception e) {
						if (SdkConfig.debugLogEnabled) {
							Log.i(TAG, e.getMessage());
						}
					}
					return PARSE_ERROR;
				}
				// Once the envelope check passes, a null or String class skips decoding and gets
				// the body text unchanged.
				if (clazz == null || clazz.equals(String.class)) {
					return body;
				}
				JsonCodec codec = new JsonCodec();
				try {
					// When a result member exists, only that member is decoded. For example,
					// {"result":[1,2]} passes "[1,2]" to the codec, while a scalar such as
					// {"result":5} yields PARSE_ERROR without throwing.
					if (rootJson.has("result")) {
						Object result = rootJson.get("result");
						if (result instanceof JSONObject) {
							obj = codec.fromJson(((JSONObject) result).toString(), clazz);
						} else if (result instanceof JSONArray) {
							obj = codec.fromJson(((JSONArray) result).toString(), clazz);
						} else {
							obj = PARSE_ERROR;
						}
					} else {
						obj = codec.fromJson(body, clazz);
					}
				} catch (Exception e) {
					// If decoding the result throws, the whole body is tried instead. If that also
					// fails, a body with an error member becomes a ResponseError with the HTTP
					// code and its msg text, and anything else becomes PARSE_ERROR.
					try {
						obj = codec.fromJson(body, clazz);
					} catch (Exception e2) {
						try {
							JSONObject json = new JSONObject(body);
							if (json.has("error")) {
								ResponseError error = new ResponseError();
								error.code = code;
								error.message = json.getString("msg");
								return error;
							}
						} catch (Exception e3) {
							if (SdkConfig.debugLogEnabled) {
								Log.i(TAG, e3.getMessage());
							}
						}
						return PARSE_ERROR;
					}
				}
			} catch (JSONException e) {
				// Reached when the body is not a JSON object, such as plain text, an empty body or
				// a top-level array. String and null requests still receive the raw body.
				if (clazz == null || clazz.equals(String.class)) {
					return body;
				}
				e.printStackTrace();
				return PARSE_ERROR;
			}
			return obj;
		} else if (code >= 400 && code <= 499) {
			ResponseError result = null;
			// A 4xx body is first decoded straight into ResponseError. Only when the codec throws
			// is an error built by hand from the status and body.
			try {
				JsonCodec codec = new JsonCodec();
				result = codec.fromJson(body, ResponseError.class);
			} catch (Exception e) {
				if (SdkConfig.debugLogEnabled) {
					e.printStackTrace();
				}
				result = new ResponseError();
				// A 403 gets a fixed message in place of the body.
				if (code == 403) {
					result.message = "网络错误";
					result.code = code;
				} else {
					result.message = body;
					result.code = code;
                    // Only an undecodable 400 is reported. The report collects request headers,
                    // the POST body, session identifiers, network type and the response body.
                    if (code == 400) {
                        //上报400日志
                        StringBuilder heads = new StringBuilder("");
                        Header[] headerArr = request.getHttpRequest().getAllHeaders();
                        if (headerArr != null) {
                            for (Header h : headerArr) {
                                if (h != null) {
                                    heads.append(h.getName() + ":" + h.getValue() + "\n");
                                }
                            }
                        }
                        String reqParams = null;
                        StringBuilder postParams = new StringBuilder("");
                        if (request.getHttpRequest() instanceof HttpPost) {
                            HttpEntity entity = ((HttpPost) request.getHttpRequest()).getEntity();
                            // A body of at most 2048 bytes is read in full, and an unknown length
                            // of -1 also passes this test. A length such as 5000 records only the
                            // number.
                            if (entity.getContentLength() <= 2048) {
                                try {
                                    reqParams = new String(
                                            StreamUtil.readBytes(entity.getContent()));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(reqParams)) {
                                    // The form-encoded body is URL-decoded so the report shows
                                    // readable parameters.
                                    String params = URLDecoder.decode(reqParams);
                                    postParams.append("params:" + params + "\n");
                                }
                            } else {
                                postParams.append("post params length:" + entity.getContentLength());
                            }
                        }
                        DebugLog.info(TAG, "上报错误日志-----url:" + request.getUrl() + ", params:" + postParams
                                + ", heads:" + heads + ", channelid:" + SessionConfig.getInstance()
                                .getChannelId() + ", cimsumerkey:" + SessionConfig.getInstance().getConsumerKey() + ", network:" +
                                NetworkUtil.getNetworkType(SessionConfig.getInstance().getContext()) + ", response:" + body + ", code" + code);
                        Map<String, Object> contentValues = new HashMap<String, Object>();
                        contentValues.put("url", request.getUrl());
                        contentValues.put("params", postParams);
                        contentValues.put("header", heads);
                        contentValues.put("channel_id", SessionConfig.getInstance().getChannelId());
                        contentValues.put("consumer_key", SessionConfig.getInstance().getConsumerKey());
                        contentValues.put("network_type", NetworkUtil.getNetworkType(SessionConfig.getInstance().getContext()));
                        contentValues.put("response", body);
                        // Skipped when the failing request is itself a report, so a rejected
                        // report does not trigger another report.
                        if (!request.getUrl().contains("report_log/exception")) {
                            SharedPreferences preferences = SessionConfig.getInstance().getContext().
                                    getSharedPreferences("report_log", Context.MODE_PRIVATE);
                            // The destination defaults to the relative report path. After a failed
                            // report, ErrorReportCallback stores the other destination, so
                            // successive failures alternate between the two.
                            String reportPath = preferences.getString("report_path", "report_log/exception");
                            RequestClient.request("POST", reportPath, contentValues, 4353,
                                    null, new ErrorReportCallback(this, preferences, reportPath));
                        }
                    }
				}
			}
			return result;
		} else {
			// Any other status, such as 201, 304 or 503, becomes a ResponseError holding the raw
			// body and the code.
			ResponseError error = new ResponseError();
			error.message = body;
			error.code = code;
			return error;
		}
	}
    
    /**
     * Same flow as parseByClass, but decodes into a generic Type and reports through
     * ErrorReportTypeCallback. The two differ in how null and String targets and non-object bodies
     * are handled.
     */
    public final Object parseByType(Type type) {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;

        String body = readStream(response.content, "UTF-8");
        
        int code = response.statusCode;
		
		Header[] headers = response.headers;
		if (headers != null && headers.length <= 0) {
			for (Header header : headers) {
				String name = header.getName();
				if (name != null
						&& name.equalsIgnoreCase("ServerInfo")) {
					break;
				}
			}
		}

		if (response.timedOut) {
			if (SdkConfig.debugLogEnabled) {
				Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + code);
			}
			return TIMEOUT_ERROR;
		} else if (response.failed) {
			if (SdkConfig.debugLogEnabled) {
				Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + code);
				response.exception.printStackTrace();
			}
			return NETWORK_ERROR;
		}

		if (SdkConfig.debugLogEnabled) {
			Log.i(TAG, response.getUrl() + "---" + body + ", " + code);
		}

		if (code == HttpURLConnection.HTTP_OK) {
			Object obj = null;
			try {
				JSONObject rootJson = new JSONObject(body);
				if (rootJson.has("api_version")
						&& (!rootJson.has("code") || !rootJson
								.getString("code").equals("E00000000"))) {
					try {
						JSONObject json = new JSONObject(body);
						if (json.has("code")) {
							DebugLog.error(TAG,
									"code=" + json.getString("code")
											+ ",desc=" + json.getString("desc"));
							ResponseError error = new ResponseError();
							error.message = json.getString("desc");
							return error;
						}
					} catch (Exception e) {
						if (SdkConfig.debugLogEnabled) {
							Log.i(TAG, e.getMessage());
						}
					}
					return PARSE_ERROR;
				}
				// Only a null type returns the raw body here. Unlike parseByClass there is no
				// String shortcut, so a String type still goes to the codec.
				if (type == null) {
					return body;
				}
				JsonCodec codec = new JsonCodec();
				try {
					if (rootJson.has("result")) {
						Object result = rootJson.get("result");
						if (result instanceof JSONObject) {
							obj = codec.fromJson(((JSONObject) result).toString(), type);
						} else if (result instanceof JSONArray) {
							obj = codec.fromJson(((JSONArray) result).toString(), type);
						} else {
							obj = PARSE_ERROR;
						}
					} else {
						obj = codec.fromJson(body, type);
					}
				} catch (Exception e) {
					try {
						obj = codec.fromJson(body, type);
					} catch (Exception e2) {
						try {
							JSONObject json = new JSONObject(body);
							if (json.has("error")) {
								ResponseError error = new ResponseError();
								error.code = code;
								error.message = json.getString("msg");
								return error;
							}
						} catch (Exception e3) {
							if (SdkConfig.debugLogEnabled) {
								Log.i(TAG, e3.getMessage());
							}
						}
						return PARSE_ERROR;
					}
				}
			} catch (JSONException e) {
				// Unlike parseByClass, a body that is not a JSON object is PARSE_ERROR even for a
				// null type.
				e.printStackTrace();
				return PARSE_ERROR;
			}
			return obj;
		} else if (code >= 400 && code <= 499) {
			ResponseError result = null;
			try {
				JsonCodec codec = new JsonCodec();
				result = codec.fromJson(body, ResponseError.class);
			} catch (Exception e) {
				if (SdkConfig.debugLogEnabled) {
					e.printStackTrace();
				}
				result = new ResponseError();
				if (code == 403) {
					result.message = "网络错误";
					result.code = code;
				} else {
					result.message = body;
					result.code = code;
                    if (code == 400) {
                        //上报400日志
                        StringBuilder heads = new StringBuilder("");
                        Header[] headerArr = request.getHttpRequest().getAllHeaders();
                        if (headerArr != null) {
                            for (Header h : headerArr) {
                                if (h != null) {
                                    heads.append(h.getName() + ":" + h.getValue() + "\n");
                                }
                            }
                        }
                        String reqParams = null;
                        StringBuilder postParams = new StringBuilder("");
                        if (request.getHttpRequest() instanceof HttpPost) {
                            HttpEntity entity = ((HttpPost) request.getHttpRequest()).getEntity();
                            if (entity.getContentLength() <= 2048) {
                                try {
                                    reqParams = new String(
                                            StreamUtil.readBytes(entity.getContent()));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(reqParams)) {
                                    String params = URLDecoder.decode(reqParams);
                                    postParams.append("params:" + params + "\n");
                                }
                            } else {
                                postParams.append("post params length:" + entity.getContentLength());
                            }
                        }
                        DebugLog.info(TAG, "上报错误日志-----url:" + request.getUrl() + ", params:" + postParams
                                + ", heads:" + heads + ", channelid:" + SessionConfig.getInstance()
                                .getChannelId() + ", cimsumerkey:" + SessionConfig.getInstance().getConsumerKey() + ", network:" +
                                NetworkUtil.getNetworkType(SessionConfig.getInstance().getContext()) + ", response:" + body + ", code" + code);
                        Map<String, Object> contentValues = new HashMap<String, Object>();
                        contentValues.put("url", request.getUrl());
                        contentValues.put("params", postParams);
                        contentValues.put("header", heads);
                        contentValues.put("channel_id", SessionConfig.getInstance().getChannelId());
                        contentValues.put("consumer_key", SessionConfig.getInstance().getConsumerKey());
                        contentValues.put("network_type", NetworkUtil.getNetworkType(SessionConfig.getInstance().getContext()));
                        contentValues.put("response", body);
                        if (!request.getUrl().contains("report_log/exception")) {
                            SharedPreferences preferences = SessionConfig.getInstance().getContext().
                                    getSharedPreferences("report_log", Context.MODE_PRIVATE);
                            String reportPath = preferences.getString("report_path", "report_log/exception");
                            // ErrorReportTypeCallback applies the same report-path swap when this
                            // report fails.
                            RequestClient.request("POST", reportPath, contentValues, 4353,
                                    null, new ErrorReportTypeCallback(this, preferences, reportPath));
                        }
                    }
				}
			}
			return result;
		} else {
			ResponseError error = new ResponseError();
			error.message = body;
			error.code = code;
			return error;
		}
	}
    
    /**
     * Decodes the content stream without reading it as text first. A non-200 status, or a stream
     * BitmapFactory cannot decode, yields a ResponseError with the status code and a fixed
     * message.
     */
    public final Object decodeBitmap() {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;
        
        int code = response.statusCode;
        if (response.timedOut) {
            if (SdkConfig.debugLogEnabled) {
                Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + code);
            }
            return TIMEOUT_ERROR;
        } else if (response.failed) {
            if (SdkConfig.debugLogEnabled) {
                Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + code);
            }
            return NETWORK_ERROR;
        }
        
        if (code == HttpURLConnection.HTTP_OK) {
            Bitmap bitmap = BitmapFactory.decodeStream(response.content);
            if (bitmap != null) {
                return bitmap;
            }
        }
        
        ResponseError error = new ResponseError();
        error.code = code;
        error.message = "Decode bitmap error";
        return error;
    }
    
    /**
     * Returns location only for a 200 whose write succeeds. Timeouts, transport failures, other
     * statuses and write exceptions all give null.
     */
    public final String saveToFile(String location) {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;
        
        int code = response.statusCode;
        if (response.timedOut) {
            if (SdkConfig.debugLogEnabled) {
                Log.i(TAG, response.getUrl() + "---[TIMEOUT], " + code);
            }
            return null;
        } else if (response.failed) {
            if (SdkConfig.debugLogEnabled) {
                Log.i(TAG, response.getUrl() + "---[EXCEPTION], " + code);
            }
            return null;
        }
        
        String result = null;
        if (code == HttpURLConnection.HTTP_OK) {
            try {
                StreamUtil.writeToFile(response.content, location);
                result = location;
            } catch (Exception e) {
            }
        }
        return result;
    }
    
	/**
	 * Closes the content stream unread and marks the response consumed, like the parse methods do.
	 */
	private void close() {
		if (consumed) {
			throw new IllegalStateException("The response has been consumed.");
		}
		consumed = true;

		InputStream content = response.content;
		if (content != null) {
			try {
				content.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Reads the whole stream in 1 KB chunks and decodes it with the given charset. A null stream,
	 * or an IOException while reading or decoding, gives an empty string. A non-null stream is
	 * closed in every case.
	 */
	private static String readStream(InputStream stream, String charset) {
        if (stream == null) {
            return "";
        }
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n = stream.read(b);
            // The loop stops at end of stream (-1) and also on a read that returns 0 bytes.
            while (n > 0) {
                buffer.write(b, 0, n);
                n = stream.read(b);
            }
            String result = buffer.toString(charset);
            return result;
        } catch (IOException e) {
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        return "";
    }
	
	/**
	 * This overload always decodes as UTF-8.
	 */
	private static String readStream(InputStream stream) {
		return readStream(stream, "UTF-8");
	}
}
