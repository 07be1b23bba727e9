/*
 * Application subclass that passes itself to BDGameSDK.initApplication when the process starts,
 * after the superclass onCreate, and only logs in attachBaseContext.
 */
package com.ixlavik.lingdo.channel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;

public class IDreamskyApplication extends Application {
    private String tag = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "IDreamskyApplicaton->onCreate");

        BDGameSDK.initApplication(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(tag, "IDreamskyApplication->运行multiDex");
    }
}
