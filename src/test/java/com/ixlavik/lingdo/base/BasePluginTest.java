/*
 * Exercises the base plugin through the manager, activity, server and await helpers it inherits:
 * initialize's update check, init request and channel access, the dialogs that server settings
 * turn on, the package download and installer start, the domain-file fallback, the post-login
 * player record, and requestApi. Settings put on the server before initialize decide what its
 * answers hold, and the tests then wait on requests the server received, the latest alert dialog
 * or the next activity started. The dialog and install waits poll through the shared await helper,
 * since the plugin's network work answers asynchronously.
 */
package com.ixlavik.lingdo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginTestBase;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BasePluginTest extends PluginTestBase {

    private void initialize() {
        // a package as installed: signed
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        // Invoked by name with the exact parameter types, so these must match the plugin's
        // signature; no result callback is passed.
        manager.getPlugin("base").invoke("initialize",
                new Class<?>[]{Activity.class, String.class, String.class, ResultCallback.class, boolean.class},
                new Object[]{activity, "ck", "cs", null, false});
    }

    private static AlertDialog awaitDialog(final String button) throws InterruptedException {
        await(new Check() {
            @Override
            public boolean done() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // Matching on the positive button's label tells the download dialog apart from the
                // later install or reinstall dialog.
                return d != null && d.isShowing() && button.equals(d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the installer to be started on the downloaded package. */
    private static void awaitInstall() throws InterruptedException {
        final Intent[] started = new Intent[1];
        await(new Check() {
            @Override
            public boolean done() {
                // getNextStartedActivity consumes each intent it returns, so the loop stops at the
                // first start it sees.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The file must have the full 4096 bytes served for download/4096.apk, proving the
        // download completed before the installer started.
        assertEquals(4096, new File(started[0].getData().getPath()).length());
    }

    @Test
    public void initializeChecksForUpdatesSavesTheInitConfigForTheNextStartAndAsksChannelAccess() throws Exception {
        // The server's platform_id setting reaches the saved config, which the next initConfig
        // reads as the sandbox environment.
        server.set("platform_id", "2");
        initialize();
        StandInServer.Received check = awaitRequest("/version/checkupdate");
        assertEquals("1.0", check.params.get("internal_version"));
        assertEquals("ck", awaitRequest("/app/init").params.get("appkey"));
        assertNotNull(awaitRequest("/account/channel_access"));
        final File saved = new File(activity.getFilesDir(), "server_config.data");
        await(new Check() {
            @Override
            public boolean done() {
                // Waits until the config file is saved and a fresh UpdateChecker reports no
                // update, so the checks below do not run early.
                return saved.exists() && !new UpdateChecker(BasePlugin.getInstance()).shouldUpdate();
            }
        });
        // up to date: no dialog; the next start reads the saved config
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SdkConfig.initConfig(activity);
        assertEquals(SdkConfig.ENV_SANDBOX, SdkConfig.environment);
    }

    @Test
    public void theInitConfigDialogOpensTheNewPackageThenAsksToReinstall() throws Exception {
        server.set("init_dialog", "true");
        initialize();
        AlertDialog dialog = awaitDialog("下载");
        assertEquals("本游戏包已停用，请下载新的游戏包", shadowOf(dialog).getMessage().toString());
        // The positive button opens the package URL in an external view rather than downloading
        // it; the reinstall dialog follows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "download/4096.apk", view.getDataString());
        assertEquals("请安装新的游戏包，并卸载当前的游戏包", shadowOf(awaitDialog("确定")).getMessage().toString());
    }

    @Test
    public void aNewerVersionShowsTheDialogAndUpdateDownloadsThePackageAndStartsTheInstaller() throws Exception {
        // A latest version above the internal version "1.0" that the check sends produces the
        // update dialog.
        server.set("latest_version", "2.0");
        initialize();
        AlertDialog dialog = awaitDialog("下载");
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The message is the package name followed by the new version.
        assertEquals(activity.getPackageName() + " 2.0", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstall();
    }

    @Test
    public void aForcedUpdateOffersExitAndAForcedDownloadStartsAtOnceThenOffersTheInstall() throws Exception {
        server.set("latest_version", "2.0");
        server.set("update_force", "true");
        initialize();
        // A forced update replaces the later-button with an exit button.
        assertEquals("退出", awaitDialog("下载").getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        server.set("update_force_download", "true");
        // The stored preferences are cleared so the second initialize starts without what the
        // first one saved.
        BasePlugin.getInstance().getApplicationContext().getSharedPreferences("IdsLingdo", 0).edit().clear().commit();
        initialize();
        AlertDialog install = awaitDialog("安装");
        // The package was fetched before the install dialog showed, because a forced download
        // starts at once.
        assertNotNull(server.await("/download/4096.apk", 0));
        assertEquals("退出", install.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstall();
    }

    @Test
    public void aFailedCheckFetchesTheDomainFile() throws Exception {
        // the check cannot connect (nothing listens on port 1)
        SdkConfig.serviceUrl = "http://127.0.0.1:1/";
        initialize();
        // The fallback file's path ends with the package name wrapped in dashes.
        assertNotNull(awaitRequest("-" + activity.getPackageName() + "-domain.dat"));
    }

    @Test
    public void afterLoginThePlayerRecordIsSentForCertification() throws Exception {
        SessionConfig.getInstance().put("userid", "u1");
        // Every plugin that listens for logins is told, as the SDK would after a login.
        for (PluginInterface plugin : manager.getPlugins(OnLoginListener.class)) {
            ((OnLoginListener) plugin).onUserLoggedIn(activity);
        }
        StandInServer.Received cpa = awaitRequest("/account/cpa");
        // The stored user id is sent as p, and the request is OAuth-signed.
        assertEquals("u1", cpa.params.get("p"));
        assertEquals("psdk", cpa.params.get("third_party"));
        assertTrue(cpa.header("Authorization").startsWith("OAuth "));
    }

    @Test
    public void requestApiReachesTheServerSignedWhenAuthAndReportsErrors() throws Exception {
        SessionConfig session = SessionConfig.getInstance();
        session.put("access_token", "at");
        session.put("token_secret", "ts");
        // A ready token and secret in the session are what let requestApi sign the request.
        session.put("is_token_ready", true);
        session.commit();
        BasePlugin base = (BasePlugin) manager.getPlugin("base");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("a", "1");
        Result signed = new Result();
        base.requestApi("POST", "echo", true, data, signed);
        // The echo path returns the form it received, so "a=1" shows the data was sent intact.
        assertEquals("a=1", await(signed).getText());
        assertTrue(server.received("/echo").get(0).header("Authorization").contains("oauth_token=\"at\""));

        Result plain = new Result();
        base.requestApi("POST", "echo", false, data, plain);
        assertEquals(PluginResult.Status.OK, await(plain).getStatus());
        // Without auth the request carries no Authorization header.
        assertNull(server.received("/echo").get(1).header("Authorization"));

        server.refuse("echo");
        Result refused = new Result();
        base.requestApi("GET", "echo", false, data, refused);
        assertEquals(PluginResult.Status.ERROR, await(refused).getStatus());
        // A refused path gives an ERROR result whose text holds the HTTP status 500.
        assertTrue(refused.result.getText().contains("500"));
    }
}
