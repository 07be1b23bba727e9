/*
 * Runs the client side of an OAuth 1.0 style login over HTTP. create picks one concrete machine
 * for a login-type code, and each machine inherits the request-token and access-token calls and
 * supplies only its own authenticate call. create writes three static fields that every machine
 * reads: the application context, the channel id taken from SessionConfig, and the single current
 * machine, which is stopped before it is replaced. Every request is built with
 * RequestClient.Builder and its response is parsed by ResponseWrapper. A text body goes to the
 * matching parse method, while a ResponseError is handed back unchanged, so each send method
 * returns Object. putParam builds the HMAC-SHA1 Authorization header for calls made without a
 * token, and sign builds the header for calls that include the current token and its secret.
 */
package com.ixlavik.lingdo.lib.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.http.OAuthUtil;
import com.ixlavik.lingdo.lib.utils.DeviceInfo;

import java.util.HashMap;

/**
 * OAuth认证sdk端与服务器交互过程的类
 * <p/>
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public final class OAuthFactory {

    // Login-type codes accepted by create. Each handled code except TYPE_CUSTOM is also sent as
    // the login_type form field by its machine; for example, TYPE_TENCENT 7 sends "7" and
    // TYPE_DEVICE_ID_ALT 16 sends "16".
    public static final int TYPE_LEDOU = 0;
    public static final int TYPE_SINA = 3;
    public static final int TYPE_GUEST = 4;
    public static final int TYPE_RENREN = 6;
    public static final int TYPE_TENCENT = 7;
    public static final int TYPE_LENOVO	= 8;
    public static final int TYPE_CUSTOM	= 9;
    public static final int TYPE_PHONE = 13;
    public static final int TYPE_APP_KEY = 14;
    public static final int TYPE_DEVICE_ID = 15;
    public static final int TYPE_DEVICE_ID_ALT = 16;

    /**
     * 上下文
     */
    private static Context appContext;

    /**
     * 渠道ID
     */
    private static String channelId;

    /**
     * 当前机器的状态
     */
    private static OAuthMachine currentMachine;

    // Returns a new machine for the code and stores it as the current one, so a later call to
    // create first calls stop() on this machine. The fields read here are static, so every
    // machine, including ones still held by callers, sees the values from the latest create.
    public static OAuthMachine create(Context context,int loginType) {
        // Only the application context is kept in the static field; the Context passed in, which
        // may be an Activity, is not stored.
        appContext = context.getApplicationContext();
        // The channel id is read once per create, so a change in SessionConfig after this call is
        // not sent by any machine until create runs again.
        channelId  = SessionConfig.getInstance().getChannelId();
        // The field is null on the first call, so there is nothing to stop yet.
        if (currentMachine != null) {
            currentMachine.stop();
        }
        switch (loginType) {
            case TYPE_LEDOU :
                currentMachine = new LedouLogin();
                break;
            case TYPE_SINA :
                currentMachine = new SinaLogin();
                break;
            case TYPE_GUEST :
                currentMachine = new GuestLogin();
                break;
            case TYPE_RENREN :
                currentMachine = new RenrenLogin();
                break;
            case TYPE_TENCENT :
                currentMachine = new TencentLogin();
                break;
            case TYPE_LENOVO :
                currentMachine = new LenovoLogin();
                break;
            case TYPE_CUSTOM :
                currentMachine = new CustomLogin();
                break;
            case TYPE_PHONE :
                currentMachine = new PhoneLogin();
                break;
            // Code 15 builds AppKeyLogin, which sends login_type "15". Code 16 builds
            // DeviceIdLogin, which sends "16".
            case TYPE_DEVICE_ID :
                currentMachine = new AppKeyLogin();
                break;
            case TYPE_DEVICE_ID_ALT :
                currentMachine = new DeviceIdLogin();
                break;
            // A code with no case, such as 5, throws here. By then the previous machine has
            // already been stopped, but currentMachine still points to it.
            default :
                throw new IllegalArgumentException("unknown type " + loginType);
        }

        return currentMachine;
    }

    // Shared base for every login machine. Both token calls are final, so subclasses differ only
    // in how sendAuthorize builds its form parameters.
    abstract static class OAuthRequestMachine extends OAuthMachine {

        /**
         * Builds the Authorization header for a request that carries a token. The timestamp and
         * nonce are generated once and go into both the signed parameter map and the header, so
         * the values the server reads match the values that were signed. The signing key combines
         * the consumer secret with the inherited oauthTokenSecret. If signing or building the
         * header throws, the exception is dropped and an empty header value is returned.
         */
        private String sign(String method, String url, String requestToken) {
            HashMap<String, String> targetParam = new HashMap<String, String>();
            String appKey = SessionConfig.getInstance().getConsumerKey();
            String stamp = OAuthUtil.getTimestamp();
            String nonce = OAuthUtil.getNonce();
            targetParam.put("oauth_consumer_key", appKey);
            targetParam.put("oauth_token", requestToken);
            targetParam.put("oauth_signature_method", "HMAC-SHA1");
            targetParam.put("oauth_timestamp", stamp);
            targetParam.put("oauth_nonce", nonce);
            targetParam.put("oauth_version", "1.0");
            String authorization = "";
            try {
                authorization = OAuthUtil.buildAuthorizationHeader(new String[]{
                        "oauth_consumer_key", appKey,
                        "oauth_token", requestToken,
                        "oauth_signature_method", "HMAC-SHA1",
                        "oauth_signature",
                        OAuthUtil.getSignature(method, url, targetParam, SessionConfig.getInstance().getConsumerSecret(), oauthTokenSecret),
                        "oauth_timestamp", stamp,
                        "oauth_nonce", nonce,
                        "oauth_version", "1.0"
                });
            } catch (Exception e) {
            }
            return authorization;
        }

        /**
         * Fetches the request token. The URL is built before the header, so putParam signs exactly
         * the URL that is sent. The call uses a 15-second timeout, and StatusRetryPolicy retries
         * it on any non-200 status. A text body goes to parseRequestTokenResponse; a ResponseError
         * is returned as it is.
         */
        @Override
        protected final Object sendRequestToken() {

            // Both buildUrl and setFlags get 0x110, as in most of the calls in this class.
            String requestTokenUrl = RequestClient.Builder.buildUrl("oauth/request_token",0x110);
            RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setFlags(0x110);
            req.setUrl(requestTokenUrl);
            req.setTimeout(15000L);
            req.addHeader("Authorization", OAuthFactory.putParam("POST",requestTokenUrl));
            req.setRetryPolicy(new StatusRetryPolicy(this));
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result =  new ResponseWrapper(response).parseByClass(null);
            // parseByClass(null) gives either a ResponseError or a value that is cast to String,
            // so any other result type would fail at the cast.
            if(!(result instanceof ResponseError)) {
                String token = (String) result;
                return parseRequestTokenResponse(token);
            }else{
                return result;
            }
        }

        /**
         * Exchanges the token for an access token. sign reads the inherited oauthToken and
         * oauthTokenSecret when it runs, so this call relies on an earlier step on the same
         * machine having set them. Unlike the request-token call, it sets no timeout and no retry
         * policy, so whatever the builder does without them applies.
         */
        @Override
        protected final Object sendAccessToken() {
            String accessTokenUrl = RequestClient.Builder.buildUrl("oauth/access_token",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setFlags(0x110);
            req.setUrl(accessTokenUrl);
            req.addHeader("Authorization", sign("POST", accessTokenUrl, oauthToken));
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if(!(result instanceof ResponseError)){
                String oToken = (String) result;
                return parseAccessTokenResponse(oToken);
            }else{
                return result;
            }

        }
    }

    /**
     * Logins with phone.
     */
    private static final class PhoneLogin extends OAuthRequestMachine {

        /**
         * Sends login_type 13 with the 'phone' extra parameter. Unlike the other logins that take
         * a named credential, a missing phone is not an error.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String phone = getParam("phone");
            // A null phone is replaced with an empty string, so the request is still sent with an
            // empty phone field.
            if(phone == null) {
                phone = "";
            }
            // From this line on, the fields are the same device, channel and udid/nudid set that
            // every login type sends. Only login_type and the credential keys change between
            // machines.
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("login_type","13");
            paramsMap.put("phone",phone);
            // Sends whatever the inherited oauthToken holds when this runs, so this call belongs
            // after the request-token step has filled it in.
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand", Build.BRAND);
            paramsMap.put("device_system_version",Build.VERSION.RELEASE);
            paramsMap.put("channel_id", channelId);
            // Concatenating with "" turns the CPU frequency into its string form, because the map
            // holds only strings.
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid", SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            // No retry policy is attached to the authenticate call, unlike the request-token call.
            // The 20-second timeout is longer than that call's 15 seconds.
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if(!(result instanceof ResponseError))
            {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }
        }
    }

    /**
     * Logins with tencent.
     */
    private static final class TencentLogin extends OAuthRequestMachine {
        /**
         * Requires the 'open_id' extra parameter. If it is missing, a RuntimeException is thrown
         * before any device data is collected or any request is sent.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String openId = getParam("open_id");
            if (openId == null) {
                throw new RuntimeException("Tencent oauth, a value mapped to key 'open_id' is required." +
                        " See OAuthMachine#addExtraParameter for details.");
            }
            paramsMap.put("open_id", openId);
            // "7" matches TYPE_TENCENT, the code that create maps to this class.
            paramsMap.put("login_type", "7");
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_resolution", DeviceInfo.getResolution(appContext));
            paramsMap.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand", Build.BRAND);
            paramsMap.put("device_system_version", Build.VERSION.RELEASE);
            paramsMap.put("channel_id", channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid",SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }
        }
    }

    /**
     * Logins with renren.
     */
    private static final class RenrenLogin extends OAuthRequestMachine {
        /**
         * Requires the 'renren_id' extra parameter. Without it, the method throws before any
         * network work.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String renrenId = getParam("renren_id");
            if (renrenId == null) {
                throw new RuntimeException("Renren oauth, a value mapped to key 'renren_id' is required." +
                        " See OAuthMachine#addExtraParameter for details.");
            }
            paramsMap.put("renren_id", renrenId);
            // "6" matches TYPE_RENREN.
            paramsMap.put("login_type", "6");
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand", Build.BRAND);
            paramsMap.put("device_system_version", Build.VERSION.RELEASE);
            paramsMap.put("channel_id", channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid",SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }
        }
    }

    /**
     * Logins with sina.
     */
    private static final class SinaLogin extends OAuthRequestMachine {
        /**
         * Requires the 'sina_id' extra parameter. Without it, the method throws before building
         * the request.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String sinaId = getParam("sina_id");
            if (sinaId == null) {
                throw new RuntimeException("Sina oauth, a value mapped to key 'sina_id' is required." +
                        " See OAuthMachine#addExtraParameter for details.");
            }
            paramsMap.put("sina_id",sinaId);
            // "3" matches TYPE_SINA.
            paramsMap.put("login_type", "3");
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_resolution", DeviceInfo.getResolution(appContext));
            paramsMap.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand", Build.BRAND);
            paramsMap.put("device_system_version", Build.VERSION.RELEASE);
            paramsMap.put("channel_id", channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid", SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid", SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }
        }
    }

    /**
     * Logins with guest.
     */
    private static final class GuestLogin extends OAuthRequestMachine {
        /**
         * Sends no user credential, only login_type 4, the token and the shared device fields, so
         * this login never fails for missing extra parameters.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("login_type","4");
            paramsMap.put("oauth_token",oauthToken);
            paramsMap.put("device_identifier",DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand",Build.BRAND);
            paramsMap.put("device_system_version",Build.VERSION.RELEASE);
            paramsMap.put("channel_id",channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid", SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid", SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }

        }
    }

    /**
     * Login type 15; sends the app key, access token and open id from the extra parameters.
     */
    private static final class AppKeyLogin extends OAuthRequestMachine {
        /**
         * Differs from the 0x110 logins in three ways: it adds pack_ver "2.1", uses flags 0x111,
         * and attaches an Authorization header from putParam.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("login_type","15");
            paramsMap.put("oauth_token",oauthToken);
            paramsMap.put("device_identifier",DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model",Build.MODEL);
            paramsMap.put("device_brand",Build.BRAND);
            paramsMap.put("device_system_version",Build.VERSION.RELEASE);
            paramsMap.put("channel_id",channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account",DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid",SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            // pack_ver "2.1" is sent only by this class and DeviceIdLogin.
            paramsMap.put("pack_ver","2.1");
            // These three values are not checked. A missing one is put into the map as null, and
            // how that is sent depends on RequestClient.Builder.
            String app_key = getParam("app_key");
            String access_token = getParam("access_token");
            String open_id = getParam("open_id");
            paramsMap.put("app_key",app_key);
            paramsMap.put("access_token",access_token);
            paramsMap.put("open_id",open_id);
            // 0x111 here and in setFlags below must stay the same.
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x111);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x111);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            // The header is signed over the URL returned by buildUrl, so any query string in that
            // URL is parsed by putParam into the signed parameters.
            req.addHeader("Authorization", OAuthFactory.putParam("POST",authenticateUrl));
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }

        }
    }

    /**
     * Login type 16; the authenticate request also carries an Authorization header.
     */
    private static final class DeviceIdLogin extends OAuthRequestMachine {
        /**
         * Sends the same request as AppKeyLogin but with login_type "16" and without the app_key,
         * access_token and open_id fields.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("login_type","16");
            paramsMap.put("oauth_token",oauthToken);
            paramsMap.put("device_identifier",DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model",Build.MODEL);
            paramsMap.put("device_brand",Build.BRAND);
            paramsMap.put("device_system_version",Build.VERSION.RELEASE);
            paramsMap.put("channel_id",channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account",DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid",SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            paramsMap.put("pack_ver","2.1");
            // As in AppKeyLogin, the buildUrl flags and the setFlags value are both 0x111, and the
            // header is signed over this URL.
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x111);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x111);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            req.addHeader("Authorization", OAuthFactory.putParam("POST",authenticateUrl));
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }

        }
    }

    /**
     * Logins with lenovo.
     */
    private static final class LenovoLogin extends OAuthRequestMachine {

        /**
         * Requires the 'lenovo_login_name' extra parameter. If it is null, the method throws
         * before any request is built.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String lenovoId = getParam("lenovo_login_name");
            if (lenovoId == null) {
                throw new RuntimeException("Lenovo oauth, a value mapped to key 'lenovo_login_name' is required." +
                        " See OAuthMachine#addExtraParameter for details.");
            }
            paramsMap.put("lenovo_login_name", lenovoId);
            // "8" matches TYPE_LENOVO.
            paramsMap.put("login_type", "8");
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("device_identifier",DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model",Build.MODEL);
            paramsMap.put("device_brand",Build.BRAND);
            paramsMap.put("device_system_version",Build.VERSION.RELEASE);
            paramsMap.put("channel_id",channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid",SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);

            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }else{
                return result;
            }

        }

    }

    /**
     * Logins with LeDo account.
     */
    private static final class LedouLogin extends OAuthRequestMachine {

        /**
         * Requires both 'login_name' and 'login_password'. If either one is null, the method
         * throws before any device data is read.
         */
        @Override
        protected final Object sendAuthorize() {
            String loginName = getParam("login_name");
            String loginPassword = getParam("login_password");
            if (loginName == null || loginPassword == null)
                throw new RuntimeException("Ledou or phone number oauth, " +
                        "values mapped to key 'login_name' and 'login_password' are required." +
                        " See OAuthMachine#addExtraParameter for details.");

            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("login_name", loginName);
            // The password goes into the POST form parameters as given. Only the token calls carry
            // an Authorization header.
            paramsMap.put("login_password", loginPassword);
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("login_type", "0");
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_identifier", DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand", Build.BRAND);
            paramsMap.put("device_system_version", Build.VERSION.RELEASE);
            paramsMap.put("channel_id", channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid", SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());

            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            // An error result skips this branch and is returned unchanged below, the same result
            // contract the other logins use.
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }

            return result;
        }
    }


    /**
     * A custom login. All of its request parameters come from the extra parameters,
     * see {@link OAuthMachine}.
     */
    private static final class CustomLogin extends OAuthRequestMachine {

        /**
         * Starts from a copy of every extra parameter and then puts the token and device fields
         * over it. A caller key with the same name, such as 'channel_id', is therefore replaced by
         * the fixed value. No login_type is added here, so one is sent only if the caller supplied
         * it.
         */
        @Override
        protected final Object sendAuthorize() {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            HashMap<String, String> params = getParams();
            // getParams returning null throws. An empty map passes this check and sends only the
            // fixed fields.
            if (params == null) {
                throw new RuntimeException("Other Auth some params is neccessary " +
                        "See OAuthMachine#addExtraParameter for details.");
            }
            // putAll must come before the fixed puts; in the reverse order, caller keys would
            // override the token and device values.
            paramsMap.putAll(params);
            paramsMap.put("oauth_token", oauthToken);
            paramsMap.put("device_resolution",DeviceInfo.getResolution(appContext));
            paramsMap.put("device_identifier",DeviceInfo.getDeviceIdentifier(appContext));
            paramsMap.put("device_model", Build.MODEL);
            paramsMap.put("device_brand",Build.BRAND);
            paramsMap.put("device_system_version",Build.VERSION.RELEASE);
            paramsMap.put("channel_id",channelId);
            paramsMap.put("device_cpu_freq",""+ DeviceInfo.getCpuFrequency());
            paramsMap.put("device_google_account", DeviceInfo.getGoogleAccount());
            paramsMap.put("device_number", DeviceInfo.getPhoneNumber());
            paramsMap.put("udid",SessionConfig.getInstance().getUdid());
            paramsMap.put("nudid",SessionConfig.getInstance().getNudid());
            String authenticateUrl = RequestClient.Builder.buildUrl("oauth/authenticate",0x110);
            final RequestClient.Builder req = new RequestClient.Builder();
            req.setMethod("POST");
            req.setUrl(authenticateUrl);
            req.setFlags(0x110);
            req.setParams(paramsMap);
            req.setTimeout(20000L);
            final HttpResult response = req.build().execute(RequestClient.getClient());
            final Object result = new ResponseWrapper(response).parseByClass(null);
            if (!(result instanceof ResponseError)) {
                String json = (String) result;
                return parseAuthorizeResponse(json);
            }

            return result;
        }
    }

    /**
     * OAuth API 参数的注入方式
     * @param method HTTP 方法
     * @param url 请求地址，可带查询参数
     * @return String
     */
    public static String putParam(String method,String url) {
        // Builds the map to sign for a call that has no token: six oauth_* entries, including a
        // fixed callback value, plus every query parameter parsed from url.
        HashMap<String, String> oauth = new HashMap<String, String>();
        String consumer_key = SessionConfig.getInstance().getConsumerKey();
        // The timestamp and nonce are taken once and reused in both signatures and in the header,
        // so the signed values match the ones sent.
        String stamp = OAuthUtil.getTimestamp();
        String nonce = OAuthUtil.getNonce();
        oauth.put("oauth_consumer_key", consumer_key);
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", stamp);
        oauth.put("oauth_nonce", nonce);
        oauth.put("oauth_version", "1.0");
        oauth.put("oauth_callback", "dgc-request-token-callback");

        String authorization = "";


        // oauthV2 stays empty, so the second signature is computed over the path with the query
        // removed and no parameters at all.
        HashMap<String, String> oauthV2 = new HashMap<String, String>();
        String path = url;

        if(path != null && path.contains("?")){
            path = path.substring(0, path.indexOf("?"));
        }

        oauth.put("oauth_consumer_key", consumer_key);
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", stamp);
        oauth.put("oauth_nonce", nonce);
        oauth.put("oauth_version", "1.0");
        oauth.put("oauth_callback", "dgc-request-token-callback");

        // Each name=value pair from the query becomes a signed entry. For "?x=1&y=&z", this adds
        // x="1" and y="" and skips z, which has no '='. A pair with an empty name, such as "=5",
        // is skipped. A query key with the same name as an oauth_* entry replaces it.
        if(url != null && url.contains("?")) {
            int index = url.indexOf("?");
            String paramString = url.substring(index + 1);
            String[] paramArray = paramString.split("&");
            for ( String s : paramArray ) {
                if (s.contains("=")) {
                    // split drops trailing empty strings, so "y=" yields only ["y"]; the endsWith
                    // check stores "" instead of reading a missing temp[1]. For "a=1=2", temp[1]
                    // is "1" and "2" is dropped.
                    String[] temp = s.split("=");

                    if (!TextUtils.isEmpty(temp[0])) {
                        if (s.endsWith("=")) {
                            oauth.put(temp[0], "");
                        } else {
                            oauth.put(temp[0], temp[1]);
                        }
                    }
                }
            }
        }

        try {
            String secret = SessionConfig.getInstance().getConsumerSecret();
            // Both signatures pass null as the token secret. Besides the usual fields, the header
            // carries oauth_callback and oauth_signature_v2. If signing throws, the method returns
            // the empty string it started with.
            authorization = OAuthUtil.buildAuthorizationHeader(new String[]{"oauth_consumer_key", consumer_key, "oauth_signature_method", "HMAC-SHA1",
                    "oauth_signature", OAuthUtil.getSignature(method, url, oauth, secret, null),
                    "oauth_timestamp",stamp, "oauth_nonce", nonce, "oauth_version", "1.0", "oauth_callback", "dgc-request-token-callback",
                    "oauth_signature_v2", OAuthUtil.getSignature(method,path,oauthV2,secret, null)
            }) ;

        } catch (Exception e) {

        }
        return authorization;
    }
}
