/*
 * Checks RequestClient against the StandInServer's echo path, plus the helpers around it: the
 * channel-access switch, the task queue and the reflective invoker. setUp starts a session with
 * consumer keys before each test, and userToken adds an access token and marks it ready. The tests
 * pass status, reply and delay parameters to set the echo's status, body and delay. request packs
 * its string pairs into the parameter map, sends them with the given flags and parse type, and
 * runs the main looper until the LibTestBase.Callback fires.
 */
package com.ixlavik.lingdo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlavik.lingdo.lib.config.ConfigPayload;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.ReflectInvoker;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.FuncManager;
import com.ixlavik.lingdo.lib.utils.ReflectMethodCall;
import com.ixlavik.lingdo.lib.utils.TaskQueue;
import com.ixlavik.lingdo.lib.utils.TaskQueueRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestClientTest extends LibTestBase {

    /**
     * Filled by record when the queued reflective calls run, and cleared at the start of the test
     * that reads it.
     */
    private static final List<String> CALLS = new ArrayList<String>();

    @Before
    public void setUp() {
        LibTestBase.session();
    }

    private static void userToken() {
        SessionConfig.getInstance().put("access_token", "tok");
        SessionConfig.getInstance().put("token_secret", "sec");
        // Setting is_token_ready is what releases the request held back in
        // tokenSignedRequestsWaitUntilTheTokenIsReady, once it is committed.
        SessionConfig.getInstance().put("is_token_ready", true);
    }

    private static LibTestBase.Callback request(String method, int flags, Class<?> type, String... params)
            throws InterruptedException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // params alternates names and values, so an odd count would read past the end of the
        // array.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        LibTestBase.Callback cb = new LibTestBase.Callback();
        RequestClient.request(method, "echo", map, flags, type, cb);
        LibTestBase.await(cb.done);
        return cb;
    }

    @Test
    public void requestParsesBeansAndRawBodiesSignedOrNotOnTheMainThread() throws Exception {
        // With flags 256 and ConfigPayload, the result object of the JSON answer is parsed into
        // the bean, and the callback runs on the main looper's thread.
        LibTestBase.Callback cb = request("GET", 256, ConfigPayload.class,
                "reply", "{\"code\":0,\"result\":{\"platformId\":3,\"downloadUrl\":\"u\"}}");
        assertEquals(3, ((ConfigPayload) cb.result).platformId);
        assertEquals("u", ((ConfigPayload) cb.result).downloadUrl);
        assertSame(Looper.getMainLooper().getThread(), cb.thread);
        StandInServer.Received get = server.await("/echo", 0);
        assertEquals("GET", get.method);
        // No user token has been set yet, so this request carries no Authorization header.
        assertNull(get.header("Authorization"));

        userToken();
        // With flags 4353 and no parse type, the echoed form body comes back as a raw string, with
        // the space encoded as a plus.
        cb = request("POST", 4353, null, "name", "a b");
        assertEquals("name=a+b", cb.result);
        StandInServer.Received post = server.received("/echo").get(1);
        assertEquals("POST", post.method);
        String auth = post.header("Authorization");
        assertTrue(auth, auth.startsWith("OAuth ") && auth.contains("oauth_consumer_key=\"ck\"")
                && auth.contains("oauth_token=\"tok\"") && auth.contains("oauth_signature=\""));
    }

    @Test
    public void errorsArriveAsResponseErrors() throws Exception {
        userToken();
        // A JSON error body with code and message maps onto ResponseError's code and message.
        ResponseError e = request("GET", 256, ConfigPayload.class, "status", "404",
                "reply", "{\"code\":404,\"message\":\"gone\"}").error;
        assertEquals(404, e.code);
        assertEquals("gone", e.message);

        // The other error shape carries its text in desc, which becomes the message.
        e = request("GET", 256, null, "reply", "{\"api_version\":\"1\",\"code\":\"E1\",\"desc\":\"denied\"}").error;
        assertEquals("denied", e.message);

        e = request("GET", 256, null, "status", "503", "reply", "down").error;
        assertEquals(503, e.code);
        // A 503 with a body that is not JSON gives the fixed server-error text from toString.
        assertEquals("服务器错误，请稍后重试", e.toString());

        // a 400 that is not JSON is reported to report_log/exception
        e = request("POST", 4352, null, "status", "400", "reply", "bad").error;
        assertEquals(400, e.code);
        assertEquals("bad", e.message);
        // Waits up to 5 s, because the report is a separate request; its parameters carry the
        // failing URL and the original parameters.
        StandInServer.Received report = server.await("/report_log/exception", 5000);
        assertNotNull(report);
        assertTrue(report.params.get("url").endsWith("/echo"));
        assertTrue(report.params.get("params").contains("status=400"));

        // A 200 ms timeout against a 1000 ms delay makes execute time out, and parseByClass turns
        // that into the shared TIMEOUT_ERROR instance.
        RequestClient.Builder builder = new RequestClient.Builder();
        builder.setUrl(RequestClient.Builder.buildUrl("echo?delay=1000", 0));
        builder.setTimeout(200L);
        assertSame(ResponseWrapper.TIMEOUT_ERROR,
                new ResponseWrapper(builder.build().execute(RequestClient.getClient())).parseByClass(null));
        assertEquals("网络连接超时，请稍后重试", ResponseWrapper.TIMEOUT_ERROR.toString());

        server.stop();
        // With the server stopped the connection fails, and the callback gets the shared
        // NETWORK_ERROR instance.
        assertSame(ResponseWrapper.NETWORK_ERROR, request("GET", 0, null).error);
    }

    @Test
    public void tokenSignedRequestsWaitUntilTheTokenIsReady() throws Exception {
        LibTestBase.Callback cb = new LibTestBase.Callback();
        // Flags 257 while no token is ready: the request must be held back.
        RequestClient.request("GET", "echo", null, 257, null, cb);
        // Gives a worker 300 ms to send the request anyway before checking that nothing arrived.
        Thread.sleep(300L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received("/echo").isEmpty());

        userToken();
        // The token is committed before waiting, which is when the held request is expected to go
        // out signed with tok.
        SessionConfig.getInstance().commit();
        LibTestBase.await(cb.done);
        assertTrue(server.await("/echo", 0).header("Authorization").contains("oauth_token=\"tok\""));
    }

    @Test
    public void channelAccessSwitchesLoginAndPay() throws Exception {
        // The server is set to answer pay_access 0, so once the answer is applied, pay must be off
        // while login stays on.
        server.set("pay_access", "0");
        FuncManager.getInstance().requestChannelAccess();
        StandInServer.Received r = server.await("/account/channel_access", 5000);
        assertEquals("1", r.params.get("channel_id"));
        assertEquals("ck", r.params.get("game_key"));
        long end = System.currentTimeMillis() + 5000L;
        // Polls for up to 5 s, idling the looper, so that an answer posted to the main thread gets
        // applied.
        while (FuncManager.getInstance().isPayEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(FuncManager.getInstance().isPayEnabled());
        assertTrue(FuncManager.getInstance().isLoginEnabled());
    }

    /**
     * Public and static, so ReflectMethodCall and ReflectInvoker can reach it by class name and
     * method name.
     */
    public static void record(String call) {
        CALLS.add(call);
    }

    private static ReflectMethodCall call(String className, String arg) {
        ReflectMethodCall call = new ReflectMethodCall(className, "record", String.class);
        call.setArguments(arg);
        return call;
    }

    @Test
    public void deferredCallsRunOnceInTheOrderQueued() throws Exception {
        CALLS.clear();
        TaskQueue queue = TaskQueueRegistry.getQueue("RequestClientTest");
        assertSame(queue, TaskQueueRegistry.getQueue("RequestClientTest"));
        queue.enqueue(call(getClass().getName(), "a"));
        // A call to a class that does not exist must not stop the calls queued after it.
        queue.enqueue(call("NoSuchClass", "lost"));
        queue.enqueue(call(getClass().getName(), "b"));
        // Made through ReflectInvoker, yet CALLS is still empty until runPending, so this call is
        // deferred too and ends up after a and b.
        ReflectInvoker.getInstance().invoke(getClass(), null, "record", new Class<?>[]{String.class}, new Object[]{"c"});
        assertTrue(CALLS.isEmpty());
        queue.runPending();
        ReflectInvoker.getInstance().clearCache();
        queue.runPending();
        ReflectInvoker.getInstance().clearCache();
        // After both runs the list holds each reachable call exactly once, in queue order, and the
        // lost call never appears.
        assertEquals("[a, b, c]", CALLS.toString());
    }
}
