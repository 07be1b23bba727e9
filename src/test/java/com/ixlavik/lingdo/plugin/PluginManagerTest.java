package com.ixlavik.lingdo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.ixlavik.lingdo.base.BasePlugin;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;
import com.ixlavik.lingdo.push.PushPlugin;
import com.zennenex.plugin.PluginAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest extends PluginTestBase {

    @Test
    public void theListedPluginsAreTheSingletonsTheCodeUsesAndMissingClassesAreSkipped() throws Exception {
        Plugin base = manager.getPlugin("base");
        assertSame(BasePlugin.getInstance(), base);
        Method pushInstance = PushPlugin.class.getDeclaredMethod("getInstance");
        pushInstance.setAccessible(true);
        assertSame(pushInstance.invoke(null), manager.getPlugin("push"));
        assertSame(RuntimeEnvironment.getApplication(), base.getApplicationContext());
        // initialised: its strings come from ids_lingdo/base
        assertEquals("退出", base.getString("EXIT"));
        for (String optional : new String[]{"appcoll", "weixin", "qq", "nothing"}) {
            assertNull(manager.getPlugin(optional));
        }
        assertEquals(Collections.singletonList(base), manager.getPlugins(OnLoginListener.class));
        // false exactly when sdk_manager could not be loaded
        assertEquals(manager.getPlugin("sdk_manager") != null, loaded);

        // a later call with no context is the same manager, and loading again keeps the plugins
        assertSame(manager, PluginManager.getInstance((Context) null));
        assertEquals(loaded, manager.loadPlugins());
        assertSame(base, manager.getPlugin("base"));
    }

    @Test
    public void invokeReachesStaticAndInstanceMethodsAndPushBindsThePlayer() {
        Plugin push = manager.getPlugin("push");
        assertFalse(PluginAPI.isPlugged(activity));
        push.invoke("initPush", new Class<?>[]{Context.class}, new Object[]{activity.getApplicationContext()});
        push.invoke("bindUidAndUdid", new Class<?>[]{Activity.class, String.class}, new Object[]{activity, "p1"});
        assertTrue(PluginAPI.isPlugged(activity));
        assertEquals("p1", activity.getSharedPreferences("zennenex_push", 0).getString("player_id", null));

        Plugin base = manager.getPlugin("base");
        assertEquals("1.0", base.invoke("getConfig", new Class<?>[]{String.class}, new Object[]{"game_version"}));
        // no such method, or wrong parameter types: logged, null
        assertNull(base.invoke("getConfig", new Class<?>[]{Integer.class}, new Object[]{1}));
        assertNull(push.invoke("start", new Class<?>[]{Context.class}, new Object[]{activity}));
    }

    @Test
    public void loadingBarToastAndPostRunOnTheMainThread() throws Exception {
        final Plugin base = manager.getPlugin("base");
        final Thread[] ranOn = new Thread[1];
        Thread worker = new Thread() {
            @Override
            public void run() {
                base.showLoadingBar(activity);
                base.makeToast("hello");
                base.post(new Runnable() {
                    @Override
                    public void run() {
                        ranOn[0] = Thread.currentThread();
                    }
                });
            }
        };
        worker.start();
        worker.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        // one bar at a time
        base.showLoadingBar(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bar, ShadowDialog.getLatestDialog());
        base.closeLoadingBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isShowing());
    }
}
