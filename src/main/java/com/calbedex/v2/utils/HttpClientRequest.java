/*
 * Sends tracking records to the SDK server as gzip-compressed POST bodies, with each record
 * written as one pipe-separated line. POST records from the map-based requestData are queued in
 * the static dataList. They are flushed when 20 have built up or by a timer that fires every three
 * seconds; other methods flush at once. A flush moves the queue into dataListClone and submits the
 * upload to a five-thread pool, where _requestData opens the connection and pins HTTPS to the
 * certificate in the dlog/secure.crt asset. Failed uploads are handed to ODRAPI.submitReportTask
 * and counted, and three or more failures since the last success make the next attempt call the
 * URL-switch listener first.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.util.Log;

import com.calbedex.utils.LogUtil;
import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.odr.ODRAPI;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpClientRequest {
    public static final String Tag = "HttpClientRequest";
    private static Context context;
    /**
     * Records waiting to be sent; fillData empties it into dataListClone.
     */
    static final ArrayList<LinkedHashMap<String, Object>> dataList = new ArrayList();
    /**
     * Snapshot handed to the pool for upload; it is cleared and refilled on every flush.
     */
    static final ArrayList<LinkedHashMap<String, Object>> dataListClone = new ArrayList();
    /**
     * Incremented on each failed upload and reset to 0 only on HTTP 200; at 3 or more it triggers
     * the URL-switch listener.
     */
    private static int failureCount = 0;
    static final LinkedHashMap<String, Object> map = new LinkedHashMap();
    private static ExecutorService pool = Executors.newFixedThreadPool(5);
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * POST records queued since the last flush; the list-based requestData resets it to 0.
     */
    private static int count = 0;
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Set while the timer is scheduled, so repeated startTimerTask calls do not schedule it again.
     */
    private static boolean taskIsStart = false;
    private static SwitchRequestUrlListener switchRequestUrlListener;
    private static String url;

    public enum ResponseWrapper {
        OK,
        TIMEOUT_ERROR,
        IO_ERROR,
        OTHER_ERROR
    }

    public static class ResponseResultObject {
        public int error_code = -1;
        public ResponseWrapper responseState;
    }

    public interface RequestResultListener {
        void requestResultEvent(String url, boolean result, ResponseResultObject responseResultObject);
    }

    public interface SwitchRequestUrlListener {
        void switchRequestUrlEvent();
    }

    private HttpClientRequest() {
    }

    /**
     * Skips the queue, the pool and the HTTP code. It serializes the single map and hands it to
     * ODRAPI.submitReportTask with true as the last argument, where submitReport passes false.
     */
    public static void logoutrequestData(Context ctx, String url, final String method, LinkedHashMap<String, Object> logoutDataMap) {
        final String requestURL;
        // A null or empty url means the server URL alone; otherwise the suffix is appended, for
        // example server URL plus "/log".
        if ("".equals(url) || url == null) {
            requestURL = SDKConfig.getServerUrl();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(SDKConfig.getServerUrl());
            stringBuilder.append(url);
            requestURL = stringBuilder.toString();
        }
        ArrayList<LinkedHashMap<String, Object>> logouttemp = new ArrayList();
        logouttemp.add(logoutDataMap);
        final String requestString = getRequestData(logouttemp, "UTF-8").toString();
        if (SDKConfig.DEBUG_VERSION) {
            Log.i("Dsv2Trackstat", " request url " + requestURL + "--" + requestString);
        }
        ODRAPI.submitReportTask(null, method, requestURL, requestString, true);
    }

    // POST data is batched: sent once 20 entries are queued, otherwise by the timer task.
    public static void requestData(Context ctx, String url, String method, LinkedHashMap<String, Object> dataMap) {
        // Stored statically so that the timer task flushes with the most recent caller's context
        // and URL.
        context = ctx;
        HttpClientRequest.url = url;
        if (method.equalsIgnoreCase("post")) {
            dataList.add(dataMap);
            // Logs the count before it is incremented.
            LogUtil.d("Dsv2Trackstat", "待上传数据量 ： " + count + "条");
            count++;
            // The 20th queued POST makes count 20 and flushes at once, and the list overload
            // resets count to 0. Before that, each call reaches startTimerTask, which does nothing
            // while taskIsStart is true.
            if (count == 20) {
                fillData();
                requestData(ctx, url, method, dataListClone, null);
                return;
            }
            startTimerTask();
            return;
        }
        // A non-POST call queues its record and flushes it together with any POST records still
        // pending.
        dataList.add(dataMap);
        fillData();
        requestData(ctx, url, method, dataListClone, null);
    }

    /**
     * Clears the snapshot first so it holds only the current queue, then clears the queue so those
     * records are not sent twice.
     */
    private static void fillData() {
        dataListClone.clear();
        dataListClone.addAll(dataList);
        dataList.clear();
    }

    private static void startTimerTask() {
        if (!taskIsStart) {
            taskIsStart = true;
            // stopTimerTask nulls both fields, so new ones are built here. A cancelled
            // java.util.Timer cannot schedule again, and a TimerTask cannot be scheduled twice.
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // A tick that finds the queue empty stops the timer; the next POST record
                        // starts a new one.
                        if (HttpClientRequest.dataList.isEmpty()) {
                            HttpClientRequest.stopTimerTask();
                            return;
                        }
                        HttpClientRequest.fillData();
                        LogUtil.d("Dsv2Trackstat", "timer task run");
                        HttpClientRequest.requestData(HttpClientRequest.context, HttpClientRequest.url, "POST", HttpClientRequest.dataListClone, null);
                    }
                };
            }
            // First run comes immediately (delay 0), then one every 3000 ms.
            timer.schedule(timerTask, 0, 3000);
            LogUtil.d("Dsv2Trackstat", "call startTimerTask()");
        }
    }

    private static void stopTimerTask() {
        if (taskIsStart && timer != null) {
            taskIsStart = false;
            timer.cancel();
            timer = null;
            timerTask = null;
            LogUtil.d("Dsv2Trackstat", "call stopTimerTask()");
        }
    }

    /**
     * Resets the batch counter and runs the upload on the pool, returning its Future. The listener
     * receives true only for an OK state, and exceptions inside the task are swallowed.
     */
    public static Future<?> requestData(final Context ctx, final String url, final String method, final ArrayList<LinkedHashMap<String, Object>> dataList, final RequestResultListener listener) {
        count = 0;
        return pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // tryLock makes concurrent pool threads skip the switch instead of waiting.
                    // failureCount is not reset here, so the switch repeats on every attempt until
                    // a 200 response arrives.
                    if (HttpClientRequest.failureCount >= 3 && HttpClientRequest.switchRequestUrlListener != null && HttpClientRequest.lock.tryLock()) {
                        try {
                            HttpClientRequest.switchRequestUrlListener.switchRequestUrlEvent();
                        } finally {
                            HttpClientRequest.lock.unlock();
                        }
                    }
                    ResponseResultObject responseResultObject = HttpClientRequest._requestData(ctx, url, method, dataList);
                    boolean result = false;
                    if (responseResultObject.responseState == ResponseWrapper.OK) {
                        result = true;
                    }
                    if (listener != null) {
                        listener.requestResultEvent(url, result, responseResultObject);
                    }
                } catch (Exception e) {
                    if (SDKConfig.DEBUG_VERSION) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each map becomes one line: its values in insertion order joined by '|', with null as empty
     * text and the trailing '|' replaced by a newline. For example, {a=1, b=null, c=x} becomes
     * "1||x\n".
     */
    private static StringBuffer getRequestData(ArrayList<LinkedHashMap<String, Object>> dataList, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Iterator<LinkedHashMap<String, Object>> it = dataList.iterator();
            while (it.hasNext()) {
                LinkedHashMap<String, Object> map = it.next();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String entryValue;
                    if (entry.getValue() == null) {
                        entryValue = "";
                    } else {
                        entryValue = entry.getValue().toString();
                    }
                    stringBuffer.append(entryValue).append("|");
                }
                stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "\n");
            }
            LogUtil.d("Dsv2Trackstat", "====" + stringBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Builds the URL the same way as logoutrequestData, then always sends POST; method is only
     * passed on to submitReport when the upload fails.
     */
    private static ResponseResultObject _requestData(Context ctx, String urlhttp, String method, ArrayList<LinkedHashMap<String, Object>> dataList) {
        final String requestURL;
        if ("".equals(urlhttp) || urlhttp == null) {
            requestURL = SDKConfig.getServerUrl();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(SDKConfig.getServerUrl());
            stringBuilder.append(urlhttp);
            requestURL = stringBuilder.toString();
        }
        String requestString = getRequestData(dataList, "UTF-8").toString();
        if (SDKConfig.DEBUG_VERSION) {
            Log.i("Dsv2Trackstat", " request url " + requestURL + "--" + requestString);
        }
        ResponseResultObject responseResultObject = new ResponseResultObject();
        try {
            HttpURLConnection httpURLConnection;
            byte[] data;
            int responseCode;
            URL urlHttp = new URL(requestURL);
            if (urlHttp.getProtocol().toLowerCase().equals("https")) {
                // The trust store holds only the CA from dlog/secure.crt, so the server chain must
                // lead to it, and hostnames are checked strictly. A missing asset ends in the
                // IOException branch; certificate or provider errors end in the general branch.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = new BufferedInputStream(ctx.getAssets().open("dlog/secure.crt"));
                Certificate ca;
                try {
                    ca = cf.generateCertificate(caInput);
                    Log.i("Dsv2Trackstat", "ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    caInput.close();
                }
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                SSLContext context = SSLContext.getInstance("TLS", "AndroidOpenSSL");
                context.init(null, tmf.getTrustManagers(), null);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlHttp.openConnection();
                httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                httpsURLConnection.setSSLSocketFactory(context.getSocketFactory());
                httpURLConnection = httpsURLConnection;
            } else {
                httpURLConnection = (HttpURLConnection) urlHttp.openConnection();
            }
            // Connect timeout of 3000 ms.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "text/plain;charset=utf-8 ");
            httpURLConnection.setRequestProperty("User-agent", "Java/1.8.0_92");
            httpURLConnection.setRequestProperty("Accept", "text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2");
            httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.setRequestProperty("Pragma", "no-cache");
            httpURLConnection.setRequestProperty("Connection", "keep-alive");
            LogUtil.d("Dsv2Trackstat", "压缩前 字节数组长度： " + requestString.getBytes().length);
            // The body is gzip-compressed to match the Content-Encoding header, and Content-Length
            // is the compressed size.
            data = compress(requestString);
            LogUtil.d("Dsv2Trackstat", "压缩后 字节数组长度： " + data.length);
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            httpURLConnection.getOutputStream().write(data);
            responseCode = httpURLConnection.getResponseCode();
            LogUtil.d("Dsv2Trackstat", "getResponseCode !!!" + responseCode);
            // Any code other than 200 is turned into an IOException carrying the code. It then
            // takes the network-error path: IO_ERROR, a report and a failure count.
            if (responseCode == 200) {
                failureCount = 0;
                responseResultObject.responseState = ResponseWrapper.OK;
                // The response body is read only to log it.
                String errorMsg = dealResponseResult(httpURLConnection.getInputStream());
                LogUtil.i("Dsv2Trackstat", " request success " + errorMsg);
            } else {
                LogUtil.i("Dsv2Trackstat", "request error !!!" + responseCode);
                throw new IOException(String.valueOf(responseCode));
            }
        } catch (IOException e) {
            submitReport(requestURL, method, requestString);
            failureCount++;
            // ConnectTimeoutException is reported as TIMEOUT_ERROR, and any other IOException as
            // IO_ERROR.
            if (e instanceof ConnectTimeoutException) {
                responseResultObject.responseState = ResponseWrapper.TIMEOUT_ERROR;
            } else {
                responseResultObject.responseState = ResponseWrapper.IO_ERROR;
            }
            if (SDKConfig.DEBUG_VERSION) {
                Log.e("Dsv2Trackstat", "IO Exception 1.4.2:" + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e2) {
            Log.e("Dsv2Trackstat", "Exception:" + e2.getMessage());
            failureCount++;
            submitReport(requestURL, method, requestString);
            responseResultObject.responseState = ResponseWrapper.OTHER_ERROR;
            if (SDKConfig.DEBUG_VERSION) {
                e2.printStackTrace();
            }
        }
        return responseResultObject;
    }

    /**
     * Compresses the UTF-8 bytes with GZIP. close must come before toByteArray so the gzip trailer
     * is written; null or empty input returns null.
     */
    private static byte[] compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("utf-8"));
        gzip.close();
        return out.toByteArray();
    }

    /**
     * Passes false as the last argument, where logoutrequestData passes true.
     */
    private static void submitReport(String url, String method, String json) {
        ODRAPI.submitReportTask(null, method, url, json, false);
    }

    /**
     * Reads until read returns -1 and decodes with the platform default charset; a read error
     * keeps whatever bytes arrived before it.
     */
    private static String dealResponseResult(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            while (true) {
                len = inputStream.read(data);
                if (len == -1) {
                    break;
                }
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(byteArrayOutputStream.toByteArray());
    }
}
