/*
 * Checks how SdkConfig picks its environment and base URLs, and how CdnSwitcher rewrites those
 * URLs from a domain file fetched from the StandInServer. session() runs initConfig, which, with
 * the test asset setting, points every base URL at the server. Writing an encrypted
 * server_config.data and calling initConfig again changes the environment. CdnSwitcher.fromCache
 * is a static flag that the tests reset before each network update.
 */
package com.ixlavik.lingdo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.CdnSwitcher;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.utils.DesCipher;
import com.ixlavik.lingdo.lib.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest extends LibTestBase {


    @Test
    public void initConfigPicksTheEnvironmentAndTheSettingPointsEveryUrlAtTheStandIn() throws Exception {
        Application app = LibTestBase.session();
        // With no server_config.data the environment is ENV_ONLINE, yet isOnlineMode still reports
        // false.
        assertEquals(SdkConfig.ENV_ONLINE, SdkConfig.environment);
        assertFalse(SdkConfig.isOnlineMode());
        for (String url : new String[]{SdkConfig.serviceUrl, SdkConfig.feedUrl, SdkConfig.secureUrl,
                SdkConfig.feedFallbackUrl, SdkConfig.unolFeedUrl, SdkConfig.payUrl, SdkConfig.snsUrl,
                SdkConfig.apiBase, SdkConfig.statBase, SdkConfig.pushBase, SdkConfig.p8Base}) {
            assertEquals(server.url(), url);
        }
        assertEquals(server.url() + "sdk/sdk-leisure-domain.dat", SdkConfig.getDomainFileUrl(2));
        assertEquals(server.url() + "sdk/sdk-" + app.getPackageName() + "-domain.dat", SdkConfig.getDomainFileName(app));

        // server_config.data, written as InitConfigManager writes it, picks the sandbox
        FileUtil.writeBytes(new File(app.getFilesDir(), "server_config.data"),
                new DesCipher(SdkConfig.INIT_CONFIG_KEY).encrypt("{\"platformId\":2,\"showDialog\":false}").getBytes());
        SdkConfig.initConfig(app);
        assertEquals(SdkConfig.ENV_SANDBOX, SdkConfig.environment);
        assertEquals(server.url(), SdkConfig.feedUrl);
    }

    @Test
    public void theDomainFileRewritesTheUrlsThenItsCacheDoesAtTheNextStart() throws Exception {
        Application app = LibTestBase.session();
        CdnSwitcher.fromCache = false;
        // the file names the address it was fetched from
        SdkConfig.domainBaseUrl = "http://localhost:" + StandInServer.PORT + "/sdk/";
        // Returns true when the URLs were switched; the file fetched is the one named after the
        // package.
        assertTrue(CdnSwitcher.updateCdnFromNetwork(app, ResponseWrapper.TIMEOUT_ERROR));
        String moved = "http://localhost:" + StandInServer.PORT + "/";
        for (String url : new String[]{SdkConfig.serviceUrl, SdkConfig.feedUrl, SdkConfig.secureUrl,
                SdkConfig.payUrl, SdkConfig.snsUrl}) {
            assertEquals(moved, url);
        }
        assertNotNull(server.await("/sdk/sdk-" + app.getPackageName() + "-domain.dat", 0));

        // At the next start initConfig reads the saved domain file, which keeps the moved URLs and
        // sets fromCache.
        SdkConfig.initConfig(app);
        assertEquals(moved, SdkConfig.feedUrl);
        assertTrue(CdnSwitcher.fromCache);
        // while the addresses come from the cache, a network error does not switch them
        assertFalse(CdnSwitcher.updateCdnFromNetwork(app, ResponseWrapper.NETWORK_ERROR));

        // without the package's file, the game type's file is used (here in mode "02", AES)
        CdnSwitcher.fromCache = false;
        // Refusing every path that holds the package name forces the fallback to the sdk-leisure
        // file, the one getDomainFileUrl(2) names.
        server.refuse("-" + app.getPackageName() + "-");
        server.set("domain_mode", "02");
        assertTrue(CdnSwitcher.updateCdnFromNetwork(app, ResponseWrapper.NETWORK_ERROR));
        assertEquals(server.url(), SdkConfig.feedUrl);
        assertNotNull(server.await("/sdk/sdk-leisure-domain.dat", 0));
    }
}
