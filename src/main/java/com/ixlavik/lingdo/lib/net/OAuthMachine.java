/*
 * Runs a three-step OAuth exchange on one background thread: get a request token, have it
 * authorized with a verifier, then trade it for an access token. Subclasses perform each send and
 * return either a token object or a ResponseError, which the static parsers can build from a raw
 * response body. Each fetch step stores its token for the next send, and the final token or the
 * first failure goes to the callback. stop() ends the run for good and clears that state.
 */
package com.ixlavik.lingdo.lib.net;

import com.ixlavik.lingdo.lib.utils.DebugLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OAuthMachine {

    private static final String TAG = "OAuthMachine";
    /**
     * Takes the shortest text after oauth_token= up to an ampersand, so a token at the very end of
     * the body is not matched; oauth_token_secret= does not match here because an underscore, not
     * an equals sign, follows the name.
     */
    private static final Pattern REQUEST_TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
    /**
     * Greedy to the end of the body: oauth_token=abc&oauth_token_secret=xyz yields xyz, but
     * anything after the secret, ampersands included, would become part of it.
     */
    private static final Pattern TOKEN_SECRET_PATTERN = Pattern.compile("oauth_token_secret=([\\s\\S]+)");
    private static final Pattern TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
    private static final Pattern VERIFIER_PATTERN = Pattern.compile("oauth_verifier=([\\s\\S]+)");
    protected RequestToken requestToken;
    protected AuthorizedToken authorizedToken;
    protected AccessToken accessToken;
    /** The token the next step sends: the request token, then the authorized one. */
    protected String oauthToken;
    /** The request token's secret, which signs the access-token step. */
    protected String oauthTokenSecret;
    OAuthCallback callback;
    private Thread worker;
    /**
     * Set once by stop() and never cleared; each fetch step checks it before sending.
     */
    boolean shutdown;
    private HashMap<String, String> params;

    protected OAuthMachine() {
        this.params = new HashMap<String, String>();
    }

    /**
     * Only the first call launches the worker; later calls do nothing, and any call after stop()
     * throws.
     */
    public final synchronized void start() {
        DebugLog.info(TAG, "machine begins to work...");

        if (shutdown) {
            throw new IllegalStateException("Machine is already shut down.");
        }

        if (worker == null) {
            worker = new OAuthThread(this,
                    "oauth_thread");
            worker.start();
        }
    }

    public final void setCallback(OAuthCallback callback) {
        this.callback = callback;
    }

    public final void putParam(String key, String value) {
        params.put(key, value);
    }

    private void putAllParams(HashMap<String, String> values) {
        params.putAll(values);
    }

    public final HashMap<String, String> getParams() {
        return params;
    }

    public final String getParam(String key) {
        return params.get(key);
    }

    /**
     * The thread is not interrupted: a send already under way finishes, but with the callback
     * cleared its result is not reported, and the later steps return at their shutdown check.
     */
    public final synchronized void stop() {
        if (!shutdown) {
            shutdown = true;
            if (worker != null) {
                worker = null;
            }
            callback = null;
            requestToken = null;
            authorizedToken = null;
            accessToken = null;
        }
    }

    /**
     * Gives an AuthorizedToken when both parts are found, else a ResponseError with code -1
     * holding the whole body; oauth_token=abc&oauth_verifier=v1 gives token abc and verifier v1.
     */
    protected static Object parseAuthorizeResponse(String content) {
        Object result;

        Matcher tokenMatcher = TOKEN_PATTERN.matcher(content);
        Matcher verifierMatcher = VERIFIER_PATTERN.matcher(content);

        if (!verifierMatcher.find() || !tokenMatcher.find()) {
            ResponseError error = new ResponseError();
            error.code = -1;
            error.message = content;
            result = error;
        } else {
            String requestToken = tokenMatcher.group(1);
            String verifier = verifierMatcher.group(1);
            result = new AuthorizedToken(requestToken, verifier);
        }
        return result;
    }

    /**
     * A body with the secret first and the token last has no ampersand after the token, so it
     * yields a ResponseError even though both parts are present.
     */
    protected static Object parseRequestTokenResponse(String content) {
        Object result;

        Matcher tokenMatcher = REQUEST_TOKEN_PATTERN.matcher(content);
        Matcher secretMatcher = TOKEN_SECRET_PATTERN.matcher(content);

        if (!secretMatcher.find() || !tokenMatcher.find()) {
            ResponseError error = new ResponseError();
            error.code = -1;
            error.message = content;
            result = error;
        } else {
            String token = tokenMatcher.group(1);
            String secret = secretMatcher.group(1);
            result = new RequestToken(token, secret);
        }
        return result;
    }

    /**
     * Uses the same patterns as the request-token parser; only the wrapper type differs.
     */
    protected static Object parseAccessTokenResponse(String content) {
        Object result;

        Matcher tokenMatcher = REQUEST_TOKEN_PATTERN.matcher(content);
        Matcher secretMatcher = TOKEN_SECRET_PATTERN.matcher(content);

        if (!secretMatcher.find() || !tokenMatcher.find()) {
            ResponseError error = new ResponseError();
            error.code = -1;
            error.message = content;
            result = error;
        } else {
            String token = tokenMatcher.group(1);
            String secret = secretMatcher.group(1);
            result = new AccessToken(token, secret);
        }
        return result;
    }

    /**
     * Returns true only for a RequestToken, whose token and secret then serve the next two sends.
     * Any other result is cast to ResponseError for the callback; after stop() it returns false
     * without sending.
     */
    boolean fetchRequestToken() {
        boolean result = false;
        if (!shutdown) {
            DebugLog.info(TAG, "callRequestToken");
            Object obj = sendRequestToken();
            if (obj instanceof RequestToken) {
                requestToken = (RequestToken) obj;
                oauthToken = requestToken.token;
                oauthTokenSecret = requestToken.secret;
                result = true;
            } else if (callback != null) {
                callback.onFailure((ResponseError) obj);
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * On success only oauthToken changes, to the authorized token; oauthTokenSecret keeps the
     * request token's secret.
     */
    boolean fetchAuthorization() {
        boolean result;
        Object obj;
        if (!shutdown) {
            DebugLog.info(TAG, "callAuthorize");
            obj = sendAuthorize();
            if (obj instanceof AuthorizedToken) {
                authorizedToken = (AuthorizedToken) obj;
                oauthToken = authorizedToken.token;
                result = true;
            } else {
                if (callback != null) {
                    callback.onFailure((ResponseError) obj);
                }
                result = false;
            }

        } else {
            result = false;
        }
        return result;
    }

    void fetchAccessToken() {
        Object obj;
        if (!shutdown) {
            DebugLog.info(TAG, "callAccessToken");
            obj = sendAccessToken();
            if (obj instanceof AccessToken) {
                accessToken = (AccessToken) obj;
                if (callback != null) {
                    callback.onSuccess2(accessToken.token, accessToken.secret);
                }

            } else if (callback != null) {
                callback.onFailure((ResponseError) obj);
            }

        }
    }

    /**
     * Each send must return its own token type or a ResponseError, since the fetch step casts any
     * other result to ResponseError.
     */
    protected abstract Object sendRequestToken();

    protected abstract Object sendAuthorize();

    protected abstract Object sendAccessToken();

    /**
     * Called on the worker thread, at most once per run: with the final token or with the first
     * failure.
     */
    public interface OAuthCallback {
        void onSuccess2(String token, String secret);

        void onFailure(ResponseError error);
    }

    public static final class AccessToken {
        public String secret;
        public String token;

        public AccessToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }

    public static final class AuthorizedToken {
        public String token;
        public String verifier;

        public AuthorizedToken(String token, String verifier) {
            this.token = token;
            this.verifier = verifier;
        }
    }

    public static final class RequestToken {
        public String secret;
        public String token;

        public RequestToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }
}
