// Stand-in for the Baidu game SDK (outside code, not to be had): its init, login, pay, float view and
// exit, answering their listeners at once with the result codes the channel code handles. Login needs
// a finished init and hands out a uid and access token made from the app id and a login count. Pay is
// a billing stand-in: it answers unpaid (-30) unless a test calls setPaidForTest(true); with no user
// logged in it fails (-31). The float view is a small button laid over the activity; pressing it logs
// in again and tells the switch-account listener. The exit dialog is taken as confirmed.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.platformsdk.PayOrderInfo;

public final class BDGameSDK {

    private static final String FLOAT_VIEW = "bdgamesdk_float_view";

    private static Application application;
    private static BDGameSDKSetting setting;
    private static int logins;
    private static String uid;
    private static String accessToken;
    private static boolean paid;
    private static IResponse switchAccountListener;

    private BDGameSDK() {
    }

    /** Test hook: whether the billing stand-in answers paid (0) or unpaid (-30). */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void initApplication(Application app) {
        application = app;
    }

    public static void oldDKSdkSetting(String appId, String appKey) {
    }

    /** 0 when the application was set up and the settings hold an app id and key; -10 otherwise. */
    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse listener) {
        boolean ok = application != null && sdkSetting.appId > 0 && sdkSetting.appKey != null
                && !sdkSetting.appKey.isEmpty();
        setting = ok ? sdkSetting : null;
        listener.onResponse(ok ? 0 : -10, ok ? "init success" : "init failed", null);
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    /** 0 with a new uid and token after init; -1 before it. */
    public static void login(IResponse listener) {
        if (setting == null) {
            listener.onResponse(-1, "not initialized", null);
            return;
        }
        logins++;
        uid = setting.appId + "" + logins;
        accessToken = Integer.toHexString((setting.appKey + ":" + uid).hashCode()) + logins;
        listener.onResponse(0, "login success", null);
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static void logout() {
        uid = null;
        accessToken = null;
    }

    public static void pay(PayOrderInfo order, String hint, IResponse listener) {
        if (uid == null) {
            listener.onResponse(-31, "pay failed: not logged in", null);
        } else {
            listener.onResponse(paid ? 0 : -30, paid ? "paid" : "not paid", null);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void showFloatView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity.getWindow().getDecorView().findViewWithTag(FLOAT_VIEW) != null) {
                    return;
                }
                Button button = new Button(activity);
                button.setText("Account");
                button.setTag(FLOAT_VIEW);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (switchAccountListener != null) {
                            login(switchAccountListener);
                        }
                    }
                });
                activity.addContentView(button, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    public static void closeFloatView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                View view = activity.getWindow().getDecorView().findViewWithTag(FLOAT_VIEW);
                if (view != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }

    public static void gameExit(Context context, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void setSuspendWindowChangeAccountListener(IResponse listener) {
        switchAccountListener = listener;
    }

    /** Baidu's servers end sessions; they are not rebuilt, so this listener is never told. */
    public static void setSessionInvalidListener(IResponse listener) {
    }
}
