/*
 * Holds process-wide static server addresses for the SDK and chooses which set is live. The static
 * block assembles several base addresses and sets production defaults. It also creates the cipher
 * for the server config and makes a directory on external storage. initConfig must run first: it
 * stores the context, decrypts config.data from that directory and checks a companion package's
 * signature, then falls back to server_config.data or to the online environment. Each path ends in
 * loadEnvironment, which reads game settings, rewrites the address fields for the chosen
 * environment and can then move their hosts to a configured server.
 */
package com.ixlavik.lingdo.lib.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.net.LingdoConfig;
import com.ixlavik.lingdo.lib.net.CdnSwitcher;
import com.ixlavik.lingdo.lib.log.SdkLog;
import com.ixlavik.lingdo.lib.utils.PackageUtil;
import com.ixlavik.lingdo.lib.utils.DesCipher;
import com.ixlavik.lingdo.lib.utils.KeyUtil;
import com.ixlavik.lingdo.lib.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class SdkConfig {

	/**
	 * Set by initConfig; ToastRunnable and skipsGameUidCheck read it, so both depend on initConfig
	 * having run first.
	 */
	static Context appContext;

	/**
	 * Only checkBackdoor turns this on, and loadEnvironment hands the result to SdkLog.
	 */
	public static boolean debugLogEnabled = false;
	
	/**
	 * Written only through setDemoMode.
	 */
	public static boolean demoMode = false;

	// online 线上环境，test 和 test_uu 都是测试环境
	public static final int ENV_ONLINE = 1;
	public static final int ENV_SANDBOX = 2;
	public static final int ENV_TEST = 3;
	public static final int ENV_TEST_UU = 4;

	/**
	 * Holds the last id a switch applied; an unknown id is stored here too, even though it changes
	 * no address.
	 */
	public static int environment = ENV_ONLINE;
	public static String channel;

    /**
     * These public addresses start at production values, and the environment switches and
     * useServer overwrite them, so read them only after initConfig.
     */
    public static String unolFeedUrl = "https://unol.feed.gamesvc.example/";
	public static String serviceUrl = "https://ol.service.gamesvc.example:443/";
	public static String feedUrl = "https://ol.feed.gamesvc.example:443/";
	public static String secureUrl = "https://ol.secure.gamesvc.example:443/";
	public static String feedFallbackUrl = "https://ol.feed.gamesvc.example:443/";
	//支付接口
	public static String payUrl = "https://sdkpay.gamesvc.example/";
	//sns接口
	public static String snsUrl = "https://sns.gs.gamesvc.example:443/";
    /**
     * The static block assembles each of these and assigns it exactly once.
     */
    private static final String PROD_API_BASE;
    private static final String LOCAL_API_BASE;
    private static final String TEST_API_BASE;
    //数据统计接口
    private static final String PROD_STAT_BASE;
    private static final String TEST_STAT_BASE;
    private static final String LOCAL_STAT_BASE;
    private static String PUSH_BASE;
    private static String TEST_PUSH_BASE;
    private static String DEV_BASE;
    private static String PROD_P8_BASE;
    private static String TEST_P8_BASE;
    private static String DEV_P8_BASE;
	/**
	 * The environment switches copy these constants into the public fields; several hold the same
	 * value under different names.
	 */
	private static final String SERVICE_URL = "https://ol.service.gamesvc.example:443/";
	private static final String FEED_URL = "https://ol.feed.gamesvc.example:443/";
	private static final String OL_SECURE_URL = "https://ol.secure.gamesvc.example:443/";
	private static final String FEED_BACKUP_URL = "https://ol.feed.gamesvc.example:443/";
	private static final String UNOL_FEED_URL = "https://unol.feed.gamesvc.example/";
	private static final String IN1_SERVICE_URL = "https://in1.service.gamesvc.example:443/";
	private static final String IN1_SNS_SECURE_URL = "https://in1.sns.secure.gamesvc.example:80/";
	private static final String DEV_SNS_URL = "http://dev.sns.sdk.devsvc.example/";
	private static final String TPAY_URL = "http://tpay.gamesvc.example/";
	private static final String TEST_FEED_URL = "http://test.feed.online.devsvc.example/";
	private static final String TEST_UNION_FEED_URL = "http://test.union.feed.devsvc.example:900/";
	private static final String TEST_SECURE_ONLINE_URL = "http://test.secure.online.devsvc.example:81/";
	private static final String DEV_PAY_URL = "http://payv2.dev.devsvc.example/";

	private static final String SERVICE_URL_ALT = "https://ol.service.gamesvc.example:443/";
	private static final String FEED_URL_ALT = "https://ol.sns.feed.gamesvc.example:80/";
	private static final String SECURE_URL = "https://ol.sns.secure.gamesvc.example:443/";
	private static final String FEED_FALLBACK_URL = "https://ol.feed.gamesvc.example:443/";
	private static final String IN1_FEED_URL = "https://in1.sns.feed.gamesvc.example:80/";
	private static final String IV1_FEED_URL = "http://v1-feed.corpsvc.example/";
	private static final String SDK_PAY_URL = "https://sdkpay.gamesvc.example/";
	private static final String SNS_GS_URL = "https://sns.gs.gamesvc.example:443/";
	private static final String TEST_SNS_SECURE_URL = "http://test.secure.sns.devsvc.example:81/";
	private static final String SNS_DEV_URL = "http://dev.sns.sdk.devsvc.example/";
	private static final String SNS_DEV_PAY_URL = "http://dev.sns.sdk.devsvc.example/";

	/**
	 * The static block sets these to the production bases; the switches and useServer later
	 * replace them.
	 */
	public static String pushBase;
    public static String p8Base;
	public static String apiBase;
    public static String statBase;
    /**
     * Together with domainBaseUrl, these get a new host from useServer when a server_url setting
     * exists.
     */
    public static String domainFileUrl = "http://dl.gamesvc.example/sdk/sdk-online-domain.dat";
	public static String leisureDomainFileUrl = "http://dl.gamesvc.example/sdk/sdk-leisure-domain.dat";
	public static String domainBaseUrl = "http://dl.gamesvc.example/sdk/";

	private static final int GAME_TYPE_STANDALONE = 1;
	private static final int GAME_TYPE_NETWORK = 2;

	/**
	 * Starts at 2 (network); loadEnvironment then sets it to 1 or 2 from the game_type setting.
	 */
	private static int gameType;
	public static final String SDK_VERSION = "v2.1.0.1";

	/** The key of server_config.data, which InitConfigManager writes and initConfig reads. */
	public static final String INIT_CONFIG_KEY = "<init-config-key>";

	/**
	 * Makes checkBackdoor inspect the file system at most once per process.
	 */
	private static boolean configChecked;

	/**
	 * Only initConfig sets this, and only after the local config passes every check; checkBackdoor
	 * needs it to be true.
	 */
	private static boolean configVerified = false;

	/**
	 * Directory on external storage where initConfig and loadLocalConfig read config.data and
	 * checkBackdoor looks for back_d.
	 */
	public static final String CONFIG_DIR;

	static {
		// One builder serves every address; setLength(0) clears it before each new one.
		StringBuilder sb = new StringBuilder(32);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("ap").append('i').append(".a").append('d').append("sv").append('c').append(".exa").append("mple/");
		PROD_API_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("19").append('2').append(".16").append('8').append('.').append('2').append(".32");
		sb.append(':').append('8').append('0').append('8').append('0').append('/');
		LOCAL_API_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("tes").append('t').append('.').append("ap").append('i').append(".ad").append("svc").append(".example/");
		TEST_API_BASE = sb.toString();

        sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("st").append("at").append('.').append('a').append('d').append("sv").append('c').append(".exa").append("mple/");
		PROD_STAT_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("te").append("st").append('.').append('s').append("tat.ad").append("sv").append('c').append(".exa").append("mple/");
		TEST_STAT_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("19").append('2').append(".16").append('8').append('.').append('2').append(".32");
		sb.append(':').append('8').append('0').append('8').append('1').append('/');
		LOCAL_STAT_BASE = sb.toString();

		
		
        sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("pus").append('h').append('.').append('a').append("dsvc").append('.').append("exam").append("ple").append('/');
		PUSH_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("tes").append('t').append('.').append('p').append('8').append('.').append("ad").append("svc").append('.').append("exam").append("ple").append('/');
		TEST_PUSH_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("dev").append('.').append('p').append('8').append('.').append("ad").append("svc").append('.').append("exam").append("ple").append('/');
		DEV_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("ap").append("i.").append('p').append('8').append('.').append("ad").append("svc").append('.').append("exam").append("ple").append('/');
		PROD_P8_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("tes").append('t').append('.').append("ap").append('i').append('.').append('p').append("8.ad").append("svc").append('.').append("exam").append("ple").append('/');
		TEST_P8_BASE = sb.toString();
		sb.setLength(0);
		sb.append('h').append('t').append('t').append('p').append(':');
		sb.append('/').append('/');
		sb.append("19").append('2').append(".").append("168").append('2').append(".").append("32").append(":");
		sb.append('.').append("808").append('0').append("/");
		DEV_P8_BASE = sb.toString();
		// Production defaults, so the public fields hold usable values even before initConfig
		// runs.
		apiBase = PROD_API_BASE;
        statBase = PROD_STAT_BASE;
        pushBase = PUSH_BASE;
        p8Base = PROD_P8_BASE;
        gameType = GAME_TYPE_NETWORK;
        configVerified = false;
		// Decrypts server_config.data. The field is declared below without an initializer, so
		// later field initialization leaves this value in place.
		initCipher = new DesCipher(INIT_CONFIG_KEY);
		// The directory is created when it is absent.
		CONFIG_DIR = Environment.getExternalStorageDirectory().getPath() + "/.IDSLINGDO/v2/";
		File dir = new File(CONFIG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private static final String LOG_TAG = "LingdoConfig";

	/**
	 * Returns true only when gameType is 1, GAME_TYPE_STANDALONE.
	 */
	public static boolean isOnlineMode() {
		return gameType == GAME_TYPE_STANDALONE;
	}

	/**
	 * 按包名拼出域名配置文件的地址
	 * @param context
	 * @return
	 */
	public static String getDomainFileName(Context context) {
		// For package "a.b" this gives domainBaseUrl + "sdk-a.b-domain.dat"; domainBaseUrl may
		// already carry the host from useServer.
		return domainBaseUrl + "sdk-" + context.getPackageName() + "-domain.dat";
	}

	/**
	 * 获取域名配置数据的地址
	 *
	 * @param type 游戏模式
	 * @return 返回地址或null
	 */
	public static String getDomainFileUrl(int type) {
		String url = null;
		// Type 1 returns domainFileUrl and type 2 returns leisureDomainFileUrl; any other value
		// returns null.
		switch (type) {
			case GAME_TYPE_STANDALONE:
				url = domainFileUrl;
				break;
			case GAME_TYPE_NETWORK:
				url = leisureDomainFileUrl;
				break;
			default:
				break;
		}
		return url;
	}

	/**
	 * 按平台标识切换各接口地址
	 *
	 * @param pfID    平台标识
	 */
	private static void applyEnvironment(int pfID) {
		// -1 means no stored platform id and maps to the online environment.
		pfID = pfID == -1 ? ENV_ONLINE : pfID;
		switch (pfID) {
		case ENV_ONLINE:
			serviceUrl = SERVICE_URL_ALT;
			feedUrl = FEED_URL;
			unolFeedUrl = UNOL_FEED_URL;
			secureUrl = OL_SECURE_URL;
			feedFallbackUrl = FEED_FALLBACK_URL;
			apiBase = PROD_API_BASE;
			statBase = PROD_STAT_BASE;
			payUrl = SDK_PAY_URL;
			unolFeedUrl = UNOL_FEED_URL;
			snsUrl = SNS_GS_URL;
            pushBase = PUSH_BASE;
            p8Base = PROD_P8_BASE;
			break;

		// The sandbox changes only five fields; every other address keeps whatever an earlier call
		// set.
		case ENV_SANDBOX:
		{
			serviceUrl = "http://sb1.service.gamesvc.example:80/";
			int currentGameType = gameType;
			feedUrl = "http://tol.feed.gamesvc.example/";
			secureUrl = "http://tol.secure.gamesvc.example/";
			payUrl = TPAY_URL;
			snsUrl = SNS_DEV_URL;
		}
			break;

        case ENV_TEST:
        {
            // Built lazily on the main looper so the toast can be posted from any thread.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new ToastRunnable("\u524d\u65b9\u9ad8\u80fd===========\u300b\u8fd9\u91cc\u662f\u6d4b\u8bd5\u73af\u5883"));

			feedUrl = TEST_FEED_URL;
			unolFeedUrl = TEST_UNION_FEED_URL;
			secureUrl = TEST_SECURE_ONLINE_URL;
			serviceUrl = "http://test.service.devsvc.example:81/";

			// The test environment points api, stat, push and p8 at the local bases.
			apiBase = LOCAL_API_BASE;
            statBase = LOCAL_STAT_BASE;
            unolFeedUrl = TEST_UNION_FEED_URL;
            payUrl = DEV_PAY_URL;
            snsUrl = SNS_DEV_URL;
            pushBase = DEV_BASE;
            p8Base = DEV_P8_BASE;

        }
			break;

		case ENV_TEST_UU:
			serviceUrl = "http://test.service.gamesvc.example/";
			feedUrl = "http://test.feed.gamesvc.example/";
			secureUrl = "http://test.secure.gamesvc.example/";

			apiBase = TEST_API_BASE;
            statBase = TEST_STAT_BASE;
            payUrl = "http://test.pay.gamesvc.example/";
            snsUrl = SNS_DEV_URL;
            pushBase = TEST_PUSH_BASE;
            p8Base = TEST_P8_BASE;
			break;

		default:
			break;
		}
		// Recorded even for an unknown id, which leaves all addresses unchanged.
		environment = pfID;
	}

    /**
     * 按平台标识切换各接口地址
     *
     * @param pfID     平台标识
     * @param checkSns 是否使用 sns 地址
     */
    private static void applyEnvironmentFlagged(int pfID, boolean checkSns) {
        pfID = pfID == -1 ? ENV_ONLINE : pfID;
        switch (pfID) {
            case ENV_ONLINE:
                // With checkSns the feed and secure addresses come from the sns hosts. Without it,
                // gameType chooses: type 1 gets the same hosts with FEED_URL as fallback, and
                // other types get the in1 set. gameType must therefore be set before this call.
                if (checkSns) {
                    serviceUrl = SERVICE_URL_ALT;
                    feedUrl = FEED_URL_ALT;
                    secureUrl = SECURE_URL;
                    feedFallbackUrl = FEED_FALLBACK_URL;
                } else {
                    if (gameType == GAME_TYPE_STANDALONE) {
                        serviceUrl = SERVICE_URL_ALT;
                        feedUrl = FEED_URL_ALT;
                        secureUrl = SECURE_URL;
                        feedFallbackUrl = FEED_URL;
                    } else {
                        serviceUrl = IN1_SERVICE_URL;
                        feedUrl = IN1_FEED_URL;
                        secureUrl = IN1_SNS_SECURE_URL;
                        feedFallbackUrl = IV1_FEED_URL;
                    }
                }
                apiBase = PROD_API_BASE;
                statBase = PROD_STAT_BASE;
                payUrl = SDK_PAY_URL;
                unolFeedUrl = UNOL_FEED_URL;
                snsUrl = SNS_GS_URL;
                pushBase = PUSH_BASE;
                p8Base = PROD_P8_BASE;
                break;

            case ENV_SANDBOX:
            {
                serviceUrl = "http://sb1.service.gamesvc.example:80/";
                int currentGameType = gameType;
                feedUrl = "http://tol.feed.gamesvc.example/";
                secureUrl = "http://tol.secure.gamesvc.example/";
                payUrl = TPAY_URL;
                snsUrl = SNS_DEV_URL;
            }
                break;

            case ENV_TEST:
                // Both branches set the same feed and union feed; only secureUrl differs.
                if (checkSns) {
                    secureUrl = TEST_SNS_SECURE_URL;
                    feedUrl = TEST_FEED_URL;
                    unolFeedUrl = TEST_UNION_FEED_URL;
                } else {
                    feedUrl = TEST_FEED_URL;
                    unolFeedUrl = TEST_UNION_FEED_URL;
                    secureUrl = TEST_SECURE_ONLINE_URL;
                }
                serviceUrl = "http://test.service.devsvc.example:81/";

                apiBase = LOCAL_API_BASE;
                statBase = LOCAL_STAT_BASE;
                unolFeedUrl = TEST_UNION_FEED_URL;
                payUrl = DEV_PAY_URL;
                snsUrl = SNS_DEV_URL;
                pushBase = DEV_BASE;
                p8Base = DEV_P8_BASE;
                break;

            case ENV_TEST_UU:
                serviceUrl = "http://test.service.gamesvc.example/";
                feedUrl = "http://test.feed.gamesvc.example/";
                secureUrl = "http://test.secure.gamesvc.example/";

                apiBase = TEST_API_BASE;
                statBase = TEST_STAT_BASE;
                payUrl = "http://test.pay.gamesvc.example/";
                snsUrl = SNS_DEV_URL;
                pushBase = TEST_PUSH_BASE;
                p8Base = TEST_P8_BASE;
                break;

            default:
                break;
        }
        environment = pfID;
    }

	/**
	 * 检查后门
	 */
	private static void checkBackdoor() {

		// Once configChecked is true, later calls do nothing, even if back_d appears afterwards.
		if (!configChecked) {
			File back_file = new File(CONFIG_DIR, "back_d");
			if (back_file.exists()) {
				// 开启日志开关
				String[] files = back_file.list();
				int i = 0;
				if (files != null) {
					try {
						for (String file : files) {
							// The entry names are summed, so entries "60" and "40" give 100. A
							// name that is not a number ends the loop, and the sum keeps the
							// values parsed before it.
							i += Integer.parseInt(file);
						}
					} catch (NumberFormatException e) {
					}
					// Logging is enabled only when the sum is exactly 100 or 111 and initConfig
					// has verified the local config.
					if (i == 100 && configVerified) {
						Log.i(LOG_TAG, "\u65e5\u5fd7\u5f00\u5173\u6253\u5f00\uff01");
						debugLogEnabled = true;
					} else if (i == 111 && configVerified) {
						Log.i(LOG_TAG, "this is a backdoor");
						Log.i(LOG_TAG, "\u65e5\u5fd7\u5f00\u5173\u6253\u5f00\uff01");
						debugLogEnabled = true;
					}
				}
			}
			// Set whether or not back_d exists, so the check is never repeated.
			configChecked = true;
		}
	}
	
	/**
	 * 从本地加载环境
	 */
	private static void loadEnvironment(final Context context, int pfID) {
		/**
		 * 检查后门
		 */
		checkBackdoor();
		
		// Runs after checkBackdoor, so SdkLog receives the flag that check settled.
		SdkLog.setEnabled(debugLogEnabled);
		
		// Defaults to 2. A value other than 1 or 2 ("7") becomes 2, and unparsable text ("abc")
		// leaves 2 after the exception is caught.
		int gt = GAME_TYPE_NETWORK;
		final String gtStr = LingdoConfig.getInstance(context).getValue("game_type");
		if (!TextUtils.isEmpty(gtStr)) {
			try {
				gt = Integer.parseInt(gtStr);
				if (gt != 2 && gt != 1) {
					gt = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		gameType = gt;
		
		pfID = pfID == -1 ? ENV_ONLINE : pfID;
		// Same environment table as applyEnvironment, applied once gameType is known.
		switch (pfID) {
		case ENV_ONLINE:
			serviceUrl = SERVICE_URL_ALT;
			feedUrl = FEED_URL;
			unolFeedUrl = UNOL_FEED_URL;
			secureUrl = OL_SECURE_URL;
			feedFallbackUrl = FEED_FALLBACK_URL;
			apiBase = PROD_API_BASE;
			statBase = PROD_STAT_BASE;
			payUrl = SDK_PAY_URL;
			unolFeedUrl = UNOL_FEED_URL;
			snsUrl = SNS_GS_URL;
            pushBase = PUSH_BASE;
            p8Base = PROD_P8_BASE;
			break;

		case ENV_SANDBOX:
		{
			serviceUrl = "http://sb1.service.gamesvc.example:80/";
			int currentGameType = gameType;
			feedUrl = "http://tol.feed.gamesvc.example/";
			secureUrl = "http://tol.secure.gamesvc.example/";
			payUrl = TPAY_URL;
			snsUrl = SNS_DEV_URL;
		}
			break;

        case ENV_TEST:
        {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new ToastRunnable("\u524d\u65b9\u9ad8\u80fd===========\u300b\u8fd9\u91cc\u662f\u6d4b\u8bd5\u73af\u5883"));

			feedUrl = TEST_FEED_URL;
			unolFeedUrl = TEST_UNION_FEED_URL;
			secureUrl = TEST_SECURE_ONLINE_URL;
			serviceUrl = "http://test.service.devsvc.example:81/";

			apiBase = LOCAL_API_BASE;
            statBase = LOCAL_STAT_BASE;
            unolFeedUrl = TEST_UNION_FEED_URL;
            payUrl = DEV_PAY_URL;
            snsUrl = SNS_DEV_URL;
            pushBase = DEV_BASE;
            p8Base = DEV_P8_BASE;

        }
			break;

		case ENV_TEST_UU:
			serviceUrl = "http://test.service.gamesvc.example/";
			feedUrl = "http://test.feed.gamesvc.example/";
			secureUrl = "http://test.secure.gamesvc.example/";

			apiBase = TEST_API_BASE;
            statBase = TEST_STAT_BASE;
            payUrl = "http://test.pay.gamesvc.example/";
            snsUrl = SNS_DEV_URL;
            pushBase = TEST_PUSH_BASE;
            p8Base = TEST_P8_BASE;
			break;

		default:
			break;
		}
		environment = pfID;
		
		Log.i(LOG_TAG, "pf=" + environment);
		Log.i(LOG_TAG, "gt=" + gt);
		Log.i(LOG_TAG, "version=" + SdkConfig.SDK_VERSION);

		// Runs after the switch, so the server_url setting replaces the host of whichever
		// environment was picked.
		useServer(LingdoConfig.getInstance(context).getValue("server_url"));

		// The CDN cache is applied only in the online environment.
		if (environment == ENV_ONLINE) {
			CdnSwitcher.updateCdnFromCache(context);
		}
	}

	/**
	 * The game's "server_url" setting (e.g. a stand-in server on this machine) takes the place of
	 * the host of every server address; the paths stay. Without it the built-in addresses stay.
	 */
	private static void useServer(String server) {
		// A null or empty setting leaves every address as the switch set it.
		if (TextUtils.isEmpty(server)) {
			return;
		}
		serviceUrl = onServer(server, serviceUrl);
		feedUrl = onServer(server, feedUrl);
		secureUrl = onServer(server, secureUrl);
		feedFallbackUrl = onServer(server, feedFallbackUrl);
		unolFeedUrl = onServer(server, unolFeedUrl);
		payUrl = onServer(server, payUrl);
		snsUrl = onServer(server, snsUrl);
		apiBase = onServer(server, apiBase);
		statBase = onServer(server, statBase);
		pushBase = onServer(server, pushBase);
		p8Base = onServer(server, p8Base);
		domainBaseUrl = onServer(server, domainBaseUrl);
		domainFileUrl = onServer(server, domainFileUrl);
		leisureDomainFileUrl = onServer(server, leisureDomainFileUrl);
	}

	private static String onServer(String server, String url) {
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
	}

	/** The game's setting "skip_game_uid_check" = "true" skips the game uid check after login. */
	public static boolean skipsGameUidCheck() {
		// Only the exact string "true" skips the check; any other value or a missing setting
		// returns false.
		return "true".equals(LingdoConfig.getInstance(appContext).getValue("skip_game_uid_check"));
	}

	private static void setDemoMode(boolean mode) {
		demoMode = mode;
	}

	/**
	 * 从本地加载环境
	 */
	private static void loadLocalConfig(final Context context) {
		// Unlike initConfig, this parses config.data as plain JSON without decrypting it; without
		// the file, the online environment is used.
		File config_file = new File(CONFIG_DIR,"config.data");
		if (config_file.exists()) {
			String lastStr = FileUtil.readString(config_file);
			JsonCodec jsonUtil = new JsonCodec();
			ConfigPayload temp_obj = jsonUtil.fromJson((lastStr), ConfigPayload.class);
			loadEnvironment(context, temp_obj.platformId);
			
		} else {
			loadEnvironment(context, -1);
			return;
		}
	}

	private static DesCipher initCipher;

	private static Handler mainHandler;

	private static final String SERVER_CONFIG_FILE = "server_config.data";
	private static final String CONFIG_FILE = "config.data";

	public static void initConfig(Context context) {
		appContext = context;
		// The lines are joined with no separators before decryption.
		File config_file = new File(CONFIG_DIR, CONFIG_FILE);
		String temp_buff = null;
		StringBuilder cbuff = new StringBuilder();
		String config_text = null;
		BufferedReader reader = null;
		try {
			// A missing or unreadable file throws; the exception is caught and temp_buff stays
			// null, which forces the fallback below.
			reader = new BufferedReader(new FileReader(config_file));
			while ((config_text = reader.readLine()) != null) {
				cbuff.append(config_text);
			}
			String raw_text = cbuff.toString();
			if (!TextUtils.isEmpty(raw_text)) {
				// The key comes from KeyUtil.getLocalKey for this context, so only a file
				// encrypted with that key decrypts.
				DesCipher local_cipher = new DesCipher(KeyUtil.getLocalKey(context));
				temp_buff = local_cipher.decrypt(raw_text);
			}
		} catch (Exception ignored) {
			/** 本地配置读取或解密失败时改用 server_config.data */
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		boolean bInit = false;
		// The first candidate package name is built character by character; the second is tried
		// only when the first is not installed.
		String packageName = new StringBuilder().append('c').append('o').append('m').append('.').append('s').append('k').append('y')
				.append('n').append('e').append('t').append('.').append('c').append('o').append('n').append('f').append('i')
				.append('g').toString();
		bInit = PackageUtil.isInstalled(context, packageName);
		if (!bInit) {
			packageName = new StringBuilder().append('c').append('o').append('m').append('.').append('i').append('d').append('s')
					.append('k').append('p').append('p').append('w').append('.').append('c').append('o').append('n').append('f')
					.append('i').append('g').toString();
			bInit = PackageUtil.isInstalled(context, packageName);
		}
		// The digest is taken from whichever candidate was checked last.
		String sign = PackageUtil.getSignatureDigest(context, packageName);
		StringBuilder sb = new StringBuilder();
		// Expected digest; the signature is lowercased before the comparison.
		sb.append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e");
		// If any one of the five conditions fails, the local config is ignored and
		// server_config.data is tried instead.
		if (!bInit || TextUtils.isEmpty(temp_buff) || TextUtils.isEmpty(sign) || !sign.toLowerCase().equals(sb.toString()) || !config_file.exists()) {
			// Read from the app's internal files directory, not from CONFIG_DIR.
			File server_config_file = new File(context.getFilesDir(), SERVER_CONFIG_FILE);
			if (!server_config_file.exists()) {
				// 没有服务器配置文件
				loadEnvironment(context, -1);
				return;
			}
			String server_str = FileUtil.readString(server_config_file);
			if (TextUtils.isEmpty(server_str)) {
				loadEnvironment(context, -1);
				return;
			} else {
				// 解密服务器配置
				server_str = initCipher.decrypt(server_str);
				JsonCodec jsonUtil = new JsonCodec();
				ConfigPayload temp_obj = jsonUtil.fromJson((server_str), ConfigPayload.class);
				loadEnvironment(context, temp_obj.platformId);
				return;
			}
		} else {
			// 验证成功
			configVerified = true;
			JsonCodec jsonUtil = new JsonCodec();
			ConfigPayload temp_obj = jsonUtil.fromJson((temp_buff), ConfigPayload.class);
			loadEnvironment(context, temp_obj.platformId);
			return;
		}
	}
	
	/**
	 * Creates the main-looper handler lazily, as the test-environment branches do.
	 */
	private static void showToast(String message){
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
		mainHandler.post(new ToastRunnable(message));
	}
}
