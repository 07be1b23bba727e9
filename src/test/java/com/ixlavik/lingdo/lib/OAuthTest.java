/*
 * Runs the OAuth login state machine against the StandInServer and checks the OAuth 1.0 signature
 * and header helpers. run starts a fresh session, creates the machine for a login type, registers
 * a Result callback, starts the machine and blocks on the callback's latch. The tests then check
 * which /oauth/ requests reached the server. They expect the access token and secret to be the
 * request token with a prefix.
 */
package com.ixlavik.lingdo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlavik.lingdo.lib.http.OAuthUtil;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.OAuthMachine;
import com.ixlavik.lingdo.lib.net.ResponseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest extends LibTestBase {


    /** Keeps what the machine called back with. */
    private static final class Result implements OAuthMachine.OAuthCallback {
        /**
         * Either callback counts it down, so run returns on success or on failure, whichever comes
         * first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String token;
        volatile String secret;
        volatile ResponseError error;

        @Override
        public void onSuccess2(String token, String secret) {
            this.token = token;
            this.secret = secret;
            done.countDown();
        }

        @Override
        public void onFailure(ResponseError error) {
            this.error = error;
            done.countDown();
        }
    }

    private static Result run(int type) throws InterruptedException {
        Result result = new Result();
        OAuthMachine machine = OAuthFactory.create(LibTestBase.session(), type);
        machine.setCallback(result);
        machine.start();
        // A plain latch wait with no looper idling; the test fails if neither callback arrives
        // within 20 s.
        assertTrue(result.done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void deviceIdLoginRunsTheThreeStepsAndCallsBackWithTheAccessToken() throws Exception {
        Result result = run(OAuthFactory.TYPE_DEVICE_ID_ALT);
        List<StandInServer.Received> got = server.received("/oauth/");
        // The three requests are request_token, the authenticate call that carries login_type and
        // the request token, and the access-token exchange.
        assertEquals(3, got.size());
        assertTrue(got.get(0).path.endsWith("/oauth/request_token"));
        assertTrue(got.get(0).header("Authorization").contains("oauth_callback=\"dgc-request-token-callback\""));
        StandInServer.Received authenticate = got.get(1);
        assertEquals("16", authenticate.params.get("login_type"));
        String requestToken = authenticate.params.get("oauth_token");
        assertTrue(requestToken.startsWith("rt"));
        // The third request's Authorization header must carry the request token handed out by the
        // first step.
        assertTrue(got.get(2).header("Authorization").contains("oauth_token=\"" + requestToken + "\""));
        assertNull(result.error);
        // The expected access token and secret are the request token prefixed with at and with as.
        assertEquals("at" + requestToken, result.token);
        assertEquals("as" + requestToken, result.secret);
    }

    @Test
    public void aRefusedStepIsRetriedThenReported() throws Exception {
        // Every request_token call is refused; three recorded /oauth/ requests and an error code
        // of 500 show the step is tried three times before the failure is reported.
        server.refuse("oauth/request_token");
        Result result = run(OAuthFactory.TYPE_DEVICE_ID_ALT);
        assertEquals(500, result.error.code);
        assertNull(result.token);
        assertEquals(3, server.received("/oauth/").size());
    }

    @Test
    public void signaturesFollowOAuth10() {
        // the example of the OAuth 1.0 specification, appendix A.5
        HashMap<String, String> params = new HashMap<String, String>();
        String[] values = {"file", "vacation.jpg", "size", "original", "oauth_consumer_key", "dpf43f3p2l4k3l03",
                "oauth_token", "nnpp935s01sl7vtp", "oauth_signature_method", "HMAC-SHA1",
                "oauth_timestamp", "1191242096", "oauth_nonce", "kllo9940pd9333jh", "oauth_version", "1.0"};
        for (int i = 0; i < values.length; i += 2) {
            params.put(values[i], values[i + 1]);
        }
        // Fixed parameters, URL, consumer secret and token secret must give this exact base64
        // HMAC-SHA1 signature.
        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", OAuthUtil.getSignature("GET",
                "http://photos.example.net/photos?file=vacation.jpg&size=original", params,
                "kd94hf93k423kf44", "pfkkdhi9sl3r4s00"));
        // Values are percent-encoded: space becomes %20, slash and equals are encoded, tilde is
        // kept. A null value becomes an empty quoted string.
        assertEquals("OAuth a=\"x%20y%2F%3D~\", b=\"\"",
                OAuthUtil.buildAuthorizationHeader(new String[]{"a", "x y/=~", "b", null}));
    }
}
