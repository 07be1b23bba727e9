/*
 * Collects app analytics events and sends them through HttpClientHelper from one static instance.
 * That instance holds the application context, the hardware and id/version beans, the current pid,
 * the session id and the session start time. initApi must succeed first, and each public report
 * method checks that. Each then calls writeServerHardCode, which loads server-side hardware values
 * from SharedPreferences or fetches them with a POST to s/ua_e. Only after that does it run the
 * event's callback on the main thread, where getCommondMap merges common fields, CheckParamUtil
 * validates them and onTrack sends them. TrackRequestResultListener watches responses: a
 * successful session_start records the start time and saves pid and session id through
 * LastBriskInfoRecorder, and a successful session_end clears them, so a later session start can
 * resend a missing session_end.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedex.track.config.SDKConfig;
import com.calbedex.utils.ContextUtil;
import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

/** C S 类型统计逻辑API */
public final class CalbeDexAPI {

    /**
     * The single instance behind every static method. The constructor is private, so all state
     * lives in this one object's fields.
     */
    private static CalbeDexAPI INSTANCE = new CalbeDexAPI();

    private static final String TAG = "CalbeDexAPI";

    /**
     * Built once in initApi. It also carries the *_server values that writeServerHardCode fills
     * from the cache or the network, and getCommondMap adds its map to every event.
     */
    private HardwareBean HARDWARE_BEAN;
    /**
     * Created in initApi with consumerkey set to the appId. The initApi overloads and doOpMap may
     * later overwrite sdk_version, cid, app_version, gpak, worldid and gid.
     */
    private IDAndVersionBean IDANDVERSION_BEAN;

    private Context mApplicationContext;

    /**
     * Becomes true only as the last step of a successful initApi. checkInit reads it, and initApi
     * also uses it as its lock object.
     */
    private Boolean mInitSuccess = false;

    /**
     * Timestamp string made by the session start callbacks and sent under SESSION_ID.
     * saveSessionStartInfo persists it so a missing session end can be resent later.
     */
    private String mSessionId;

    /**
     * Map key for the session id; putSessionEndInfo writes the same literal when it restores a
     * saved session.
     */
    private static final String SESSION_ID = "int11";

    /** K-V Map 支持的 K 枚举 */
    public static final String OP_MAP_KEY_APP_VERSION = "app_version";
    /**
     * Keys read by doOpMap. app_version, cid and gpak are accepted only as non-empty Strings;
     * worldid and gid only as Integers.
     */
    public static final String OP_MAP_KEY_CHANNEL_ID = "cid";
    public static final String OP_MAP_KEY_GPAK = "gpak";
    public static final String OP_MAP_KEY_WORLDID = "worldid";
    public static final String OP_MAP_KEY_GID = "gid";

    /**
     * Name of the private SharedPreferences file that caches the six hardware values returned by
     * s/ua_e.
     */
    private static final String SHAREDPREFERENCES_KEY = "hardware_info_key";

    /**
     * Receives every result sent by the four-argument onTrack, and is called first in the
     * five-argument one. It drives the session bookkeeping.
     */
    private TrackRequestResultListener mListener;

    /**
     * Bound to the main looper. writeServerHardCode posts each actionFinish through it, so event
     * maps are built and sent from the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null means no session start has been recorded. Session end methods skip sending while it is
     * null, and it is reset to null after a session end.
     */
    private Long mSessionStartTime = null;

    /**
     * Registered as a JVM shutdown hook by initApi. When the process exits it calls onExitEvent,
     * which starts a blocking session end only if a pid is known.
     */
    private static Thread onExitThread = new Thread() {
        @Override
        public void run() {
            LogUtil.d("DsTrackstat","onExitThread");
            onExitEvent(INSTANCE.mApplicationContext);
        }

    };

    /** 运行事件上报地址 */
    private static String URL_SESSION_START = "stat/session_start";
    /** 退出事件上报地址 */
    private static final String URL_SESSION_END = "stat/session_end";

    private CalbeDexAPI() {}

    /**
     * 相比于initApi(Context context, String appId, String channelId) 多增加了sdk版本号参数
     * 
     * @param context
     *            用这个context获取ApplicationContext 避免Activity的context造成内存泄漏
     * @param appId
     *            appId 不能为空
     * @param channelId
     *            渠道Id 没有可以传null
     * @param versionName
     *            sdk 版本号 可以传null
     */
    public static void initApi(Context context, String appId, String channelId,
                               String versionName) {

        // The three-argument overload runs the full init first. sdk_version is replaced only when
        // versionName is non-empty, so null keeps the bean's own value.
        initApi(context, appId, channelId);

        if (!TextUtils.isEmpty(versionName)) {

            INSTANCE.IDANDVERSION_BEAN.sdk_version = versionName;
        }
        // Runs twice on this path, once inside the three-argument overload and once here.
        DefaultExceptionHandler.init(context);
    }

    /**
     * 相比于initApi(Context context, String appId) 多增加了渠道Id参数
     * 
     * @param context
     *            用这个context获取ApplicationContext 避免Activity的context造成内存泄漏
     * @param appId
     *            appId 不能为空
     * @param channelId
     *            渠道Id 没有可以传null
     */
    public static void initApi(Context context, String appId, String channelId) {

        // cid is overwritten only for a non-empty channelId; otherwise the value IDAndVersionBean
        // built stays.
        initApi(context, appId);

        if (!TextUtils.isEmpty(channelId)) {

            INSTANCE.IDANDVERSION_BEAN.cid = channelId;
        }
        DefaultExceptionHandler.init(context);
    }

    /**
     * C S 类型统计事件逻辑初始化 这个方法是最基础的方法
     * 其他带更多参数的initApi都会调用这个方法做初始化
     * 
     * @param context
     *            用这个context获取ApplicationContext 避免Activity的context造成内存泄漏
     * @param appId
     *            appId 不能为空
     */
    public static void initApi(Context context, String appId) {

        // The whole body runs under this lock and only while init has not succeeded. Once it
        // succeeds, later calls change nothing, so a second, different appId is ignored. Early
        // returns leave the flag false, so a later call retries.
        synchronized (INSTANCE.mInitSuccess) {

            if (!INSTANCE.mInitSuccess) {

                try {

                    if (context == null) {

                        Log.e("DsTrackstat", " init CalbeDexAPI error !!!  context is null");
                        return;
                    }
                    /** 获取不会导致内存泄漏的上下文 */
                    INSTANCE.mApplicationContext = context.getApplicationContext();
                    // Called with the application context before anything else. Later code only
                    // uses the no-argument getInstance().
                    LastBriskInfoRecorder.getInstance(INSTANCE.mApplicationContext);

                    // The context has already been stored when this check fails, but the flag
                    // stays false and every report method will refuse to run.
                    if (TextUtils.isEmpty(appId)) {

                        Log.e("DsTrackstat", " init CalbeDexAPI error !!!  appId is null");
                        return;
                    }

                    /** 检查下本地配置 */
                    SDKConfig.checkConfigIgnoreServer(INSTANCE.mApplicationContext);

                    /** 设置上报结果的监听 记录运行开始/结束 */
                    if (INSTANCE.mListener == null) {

                        // Created at most once; both onTrack overloads forward responses to it.
                        INSTANCE.mListener = new TrackRequestResultListener();
                    }

                    /** 获取本机硬件信息 */
                    if (INSTANCE.HARDWARE_BEAN == null) {

                        // Guarded by null checks, so a retry after a failed init reuses beans that
                        // were already built.
                        INSTANCE.initHardwareBean();
                    }

                    /** id 和 version 信息 */
                    if (INSTANCE.IDANDVERSION_BEAN == null) {

                        INSTANCE.initIdAndVersionBean(appId);
                    }

                    // Next comes writeServerHardCode with no listener. It only warms the hardware
                    // cache: on a cache miss it starts the s/ua_e request so later events can find
                    // stored values.
                    if (SDKConfig.DEBUG_VERSION) {

                        LogUtil.i("DsTrackstat", " Invoke CalbeDexAPI initApi success ");
                    }

                    /** 判断是否已经在本地 已经存了 服务器下发下来的硬件信息 */
                    INSTANCE.writeServerHardCode(null);

                    // Runtime throws if the same thread is registered twice. Setting mInitSuccess
                    // right after this line keeps registration to one time.
                    Runtime.getRuntime().addShutdownHook(onExitThread);

                    // Set last, so any early return or exception above leaves initialization
                    // retryable.
                    INSTANCE.mInitSuccess = true;

                } catch (Exception e) {

                    if (e != null) {

                        e.printStackTrace();
                    }

                    Log.e("DsTrackstat", " init CalbeDexAPI error !!! ");
                }
            }
        }

    }

    /**
     * @RECOVER_METHOD
     * 检查SESSION_END是否漏结 如果漏结补发SESSION_END
     */
    private void repairSessionEnd() {
        // A non-null record means a session start was saved and no successful session end has
        // cleared it since.
        final LastBriskInfoRecorder.LastBriskInfoBean dataBean = LastBriskInfoRecorder.getInstance().getData();

        if (dataBean != null) {
            LogUtil.e(TAG, "need repair SESSION_END!");
            // The resend waits for the hardware values like any other event. Online time comes
            // from the saved start and submit times, not from mSessionStartTime.
            INSTANCE.writeServerHardCode(new ActionFinishListener() {
                @Override
                public void actionFinish() {
                    // Example: startTime 1,000,000 ms and submitTime 1,090,000 ms give onlinetime
                    // 90.
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    //时间差换算成秒
                    dataMap.put("onlinetime", (int) (dataBean.submitTime - dataBean.startTime) / 1000);
                    Map<String, Object> newMap = INSTANCE.getCommondMap(dataMap);
                    CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionEndParams(newMap);
                    // Runs after validation, so the check sees the current pid. The sent map then
                    // carries the saved pid and session id, which tie the end event to the old
                    // session.
                    putSessionEndInfo(newMap);//在原有基础上加sessionId、pid
                    onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_END, newMap);
                }
            });
        } else {
            LogUtil.e(TAG, "not need repair SESSION_END");
        }
    }

    /**
     * 这个method是所有对外的接口里面都会调用的 因为在初始化之前如果调用了其他method 会出错
     * 
     * @return 是否初始化成功了
     */
    private static boolean checkInit() {

        // Each public report method calls this first. Without the early return,
        // writeServerHardCode would dereference a null context and beans.
        synchronized (INSTANCE.mInitSuccess) {

            if (!INSTANCE.mInitSuccess) {

                Log.e("DsTrackstat",
                        " init CalbeDexAPI error,forget to invoke initApi first??? ");
            }

            return INSTANCE.mInitSuccess;
        }
    }

    /**
     * 主要是设置default事件的key和value
     * 
     * @param appId
     *            appId
     * @param opMap
     *            default map
     */
    public static void initApi(Context context, String appId, String channelId,
                               Map<String, Object> opMap) {

        // The full init runs before doOpMap, so IDANDVERSION_BEAN exists when the defaults are
        // applied.
        initApi(context, appId);

        // opMap must not be null, since doOpMap calls get on it directly.
        INSTANCE.doOpMap(opMap);
    }

    /**
     * 注册事件上报
     */
    public static void onRegisterEvent(final Map<String, Object> dataMap) {

        // Sends a register event, then a session start with the same caller map once the hardware
        // values are ready.
        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkRegisterParams(_map);

                onTrack(INSTANCE.mApplicationContext, cr, "stat/register", _map);

                // Chained inside the callback, so the session start is queued only after the
                // register request is handed to onTrack. It goes through its own repair and
                // hardware wait.
                onSessionStartEvent(dataMap);
            }
        });
    }

    /**
     * 注册事件上报
     */
    public static void onRegisterEvent(final String pid) {

        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> dataMap = new HashMap<String, Object>();
                // The pid goes into the caller part of the map; getCommondMap still replaces it
                // with mPid when one is already set.
                dataMap.put("pid", pid);

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkRegisterParams(_map);

                onTrack(INSTANCE.mApplicationContext, cr, "stat/register", _map);

                // This overload stores the pid in mPid, so later events and the session end carry
                // it.
                onSessionStartEvent(pid);
            }
        });
    }

    /**
     * 运行事件上报
     */
    public static void onSessionStartEvent(final Map<String, Object> dataMap) {

        if (!checkInit()) {

            return;
        }
        // Closes any session left open by an earlier run before this one is reported.
        INSTANCE.repairSessionEnd();
        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionStartParams(_map);

                // Read from the merged map, where getCommondMap has already forced mPid when it
                // was set. Example: mPid "a" and a dataMap pid of "b" give "a", so mPid changes
                // only when it was null.
                Object pidObject = _map.get("pid");

                /* 写入pid 方便结束的时候用 */
                if (pidObject != null) {

                    INSTANCE.setPid((String) pidObject);
                }

                /*
                 * 存入该次运行的sessionId 方便session_end的时候使用
                 *
                 * 本地用时间戳 yyMMddHHmmss 生成
                 */
                INSTANCE.mSessionId = CalbeDexAPI.getSessionId();

                // Added after validation, so checkSessionStartParams never sees the session id.
                _map.put(SESSION_ID, INSTANCE.mSessionId);

                onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_START, _map);
            }
        });
    }

    /**
     * 运行事件上报
     */
    public static void onSessionStartEvent(final String pid) {

        if (!checkInit()) {

            return;
        }

        /* 写入pid 方便结束的时候用 */
        INSTANCE.setPid(pid);
        // mPid is set just before this line, so the repair and the merged map both see the new
        // pid.
        INSTANCE.repairSessionEnd();
        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("pid", pid);

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionStartParams(_map);

                /*
                 * 存入该次运行的sessionId 方便session_end的时候使用
                 *
                 * 本地用时间戳 yyMMddHHmmss 生成
                 */
                INSTANCE.mSessionId = CalbeDexAPI.getSessionId();

                // A new session id is generated for each send, so repeated starts in different
                // seconds get different ids.
                _map.put(SESSION_ID, INSTANCE.mSessionId);

                onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_START, _map);
            }
        });
    }

    /**
     * 恢复运行的接口
     */
    public static void onResume() {
        // Runs on a new thread, so the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast picks the listener overload; a bare null would be ambiguous among the
                // three one-argument onSessionStartEvent methods.
                onSessionStartEvent((HttpClientHelper.RequestResultListener) null);
            }
        }).start();
    }

    public static void onPause() {
        // The blocking session end runs on a separate thread because it waits on request futures.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onSessionEndEvent_Block();
            }
        }).start();
    }
    /**
     * 用已保存的pid重新上报运行事件
     */
    protected static void onSessionStartEvent(final HttpClientHelper.RequestResultListener listener) {
        // Only resumes a session whose pid an earlier session start or register call stored;
        // otherwise nothing is sent.
        if (!checkInit() || INSTANCE.mPid == null) {
            return;
        }
        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {
                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("pid", INSTANCE.mPid);
                // The start time is set before any response arrives, unlike the other starts,
                // which wait for TrackRequestResultListener. A later session end can go out even
                // if this start request fails.
                INSTANCE.mSessionStartTime = System.currentTimeMillis();
                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);
                CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionStartParams(_map);
                INSTANCE.mSessionId = CalbeDexAPI.getSessionId();
                _map.put(SESSION_ID, INSTANCE.mSessionId);

                // The five-argument onTrack reports the result to mListener first and then to the
                // given listener, which may be null.
                onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_START, _map, listener);
            }
        });
    }

    /**
     * 用当前时间 yyMMddHHmmss 作为sessionId
     */
    private static String getSessionId() {
        // The id is twelve digits, two each for year, month, day, hour, minute and second. A time
        // of 14:07:09 ends the id with 140709, and two starts within the same second share one id.
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        String sessionId = df.format(new Date());
        return sessionId;
    }

    /**
     * @RECOVER_METHOD 为异常结束做准备,存储pid、sessionId
     */
    static void saveSessionStartInfo() {
        // Clearing first leaves only this session on record. String.valueOf turns a null pid into
        // the text "null".
        LastBriskInfoRecorder.getInstance().clearData();
        LastBriskInfoRecorder.getInstance().saveStartTimeData(String.valueOf(INSTANCE.mPid),INSTANCE.mSessionId);
    }

    /**
     * @RECOVER_METHOD 读取保存pid、sessionId
     */
    private static void putSessionEndInfo(Map<String, Object> map) {
        // With no saved record the map keeps the current pid and gets no session id.
        LastBriskInfoRecorder.LastBriskInfoBean dataBean = LastBriskInfoRecorder.getInstance().getData();
        if (dataBean != null) {
            //取出上次pid和sessionId
            map.put("int11", dataBean.sessionId);
            map.put("pid", dataBean.pid);
        }
    }

    /**
     * 消费事件上报
     */
    public static void onConsumeEvent(final Map<String, Object> dataMap) {

        // Same flow as the other reports: wait for the hardware values, merge, validate, then send
        // to stat/consume.
        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkConsumeParams(_map);

                onTrack(INSTANCE.mApplicationContext, cr, "stat/consume", _map);
            }
        });
    }

    /**
     * 充值事件上报
     */
    public static void onRechargeEvent(final Map<String, Object> dataMap) {

        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkRechargeParams(_map);

                onTrack(INSTANCE.mApplicationContext, cr, "stat/recharge", _map);
            }
        });
    }

    /**
     * 退出事件上报
     */
    public static void onSessionEndEvent(final Map<String, Object> dataMap) {

        if (!checkInit()) {

            return;
        }

        // A session end needs a pid, because putSessionEndInfo and the merged map rely on one
        // being known.
        if (INSTANCE.mPid == null) {
            LogUtil.e(TAG, "pid is null,return ");
            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {
            @Override
            public void actionFinish() {
                // session_end is sent only after a session_start has succeeded: mSessionStartTime
                // is set by the result listener or by the listener-based session start.
                if (INSTANCE.mSessionStartTime != null) {

                    Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                    CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionEndParams(_map);
                    putSessionEndInfo(_map);
                    onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_END, _map);
                }
            }
        });
    }

    /**
     * 退出事件上报主要用来上报在线时长
     */
    public static void onSessionEndEvent(final Integer onLineTime) {

        if (!checkInit()) {

            return;
        }
        if (INSTANCE.mPid == null) {
            LogUtil.e(TAG, "pid is null,return ");
            return;
        }
        INSTANCE.writeServerHardCode(new ActionFinishListener() {
            @Override
            public void actionFinish() {
                if (INSTANCE.mSessionStartTime != null) {
                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                    // The caller supplies online time as is; nothing here computes or checks it.
                    dataMap.put("onlinetime", onLineTime);
                    Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);
                    CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionEndParams(_map);
                    putSessionEndInfo(_map);
                    onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_END, _map);
                }
            }
        });
    }

    /**
     * 退出事件上报主要用来上报在线时长 阻塞
     */
    static void onSessionEndEvent_Block() {

        if (!checkInit()) {

            return;
        }
        if (INSTANCE.mPid == null) {
            LogUtil.e(TAG, "pid is null,return ");
            return;
        }
        // Null when the hardware values were already cached; otherwise it tracks the s/ua_e
        // request.
        final Future future = INSTANCE.writeServerHardCode(null);

        // All waiting happens on this new thread, so the method itself returns without blocking
        // its caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (future != null) {

                        // Waits for the hardware request so the server values are in place before
                        // getCommondMap reads them.
                        future.get();
                    }

                    if (INSTANCE.mSessionStartTime != null) {

                        HashMap<String, Object> dataMap = new HashMap<String, Object>();
                        // Example: start at 1,000,000 ms and now 1,125,000 ms give onlinetime 125.
                        dataMap.put("onlinetime", (int)(System.currentTimeMillis() - INSTANCE.mSessionStartTime) / 1000);
                        Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);
                        CheckParamUtil.CheckResult cr = CheckParamUtil.checkSessionEndParams(_map);
                        putSessionEndInfo(_map);
                        // Null when the server is unreachable or validation fails, in which case
                        // nothing is waited on.
                        Future future = onTrack(INSTANCE.mApplicationContext, cr, URL_SESSION_END, _map);
                        //重置开始时间
                        INSTANCE.mSessionStartTime = null;

                        // Waiting for the end request keeps this thread alive until the request
                        // has finished.
                        if (future != null) {

                            future.get();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /** 通用的事件上报 */
    public static void onReportEvent(final Map<String, Object> dataMap) {

        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkReportParams(_map);

                onTrack(INSTANCE.mApplicationContext, cr, "stat/report", _map);
            }
        });
    }

    /**
     * 通用事件上报
     *
     * @param actionId
     *            事件的int action id
     */
    public static void onActionReportEvent(final Integer actionId) {

        // Same as sending the action id with no extra parameters.
        onActionReportEvent(actionId, null);
    }

    /**
     * 通用事件上报
     *
     * @param actionId
     *            事件的int action id
     * @param dataMap
     *            剩余的参数 例如 关卡id是多少 level_id=3
     */
    public static void onActionReportEvent(final Integer actionId,
                                           final Map<String, Object> dataMap) {

        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                // action_id goes in first, so a caller map holding action_id overrides it. Both
                // are then laid over the common fields, and only pid is forced afterward.
                Map<String, Object> _map = new HashMap<String, Object>();

                _map.put("action_id", actionId);

                if (dataMap != null) {

                    _map.putAll(dataMap);
                }

                _map = INSTANCE.getCommondMap(_map);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkReportParams(_map);

                onTrack(INSTANCE.mApplicationContext, cr, "stat/report", _map);
            }
        });
    }

    /**
     * 通用错误日志事件上报
     *
     */
    public static void onErrorReportEvent(final Integer actionId, final Map<String, Object> dataMap) {

        if (!checkInit()) {

            return;
        }

        // No listener is passed, so the map below is built at once from whatever server hardware
        // values are currently set.
        INSTANCE.writeServerHardCode(null);

        Map<String, Object> _map = new HashMap<String, Object>();

        _map.put("action_id", actionId);

        if (dataMap != null) {

            _map.putAll(dataMap);
        }

        _map = INSTANCE.getCommondMap(_map);

        // The check result is not used. The request goes out through _requestData without onTrack,
        // so there is no reachability check and no result listener.
        CheckParamUtil.checkReportParams(_map);

        HttpClientHelper._requestData("stat/error_log", false, "GET", _map);
    }

    /**
     * 以路径的方式 模拟多层的进入路径
     *
     * @param context
     *            上下文
     * @param eventPath
     *            事件路径
     */
    public static void onPathReportEvent(final Context context, final String eventPath) {

        if (!checkInit()) {

            return;
        }

        INSTANCE.writeServerHardCode(new ActionFinishListener() {

            @Override
            public void actionFinish() {

                Map<String, Object> dataMap = new HashMap<String, Object>();

                dataMap.put("event_path", eventPath);

                Map<String, Object> _map = INSTANCE.getCommondMap(dataMap);

                CheckParamUtil.CheckResult cr = CheckParamUtil.checkReportParams(_map);

                // Uses the caller's context for the reachability check rather than the application
                // context.
                onTrack(context, cr, "stat/report", _map);
            }
        });

    }

    /**
     * 退出进程事件上报
     */
    public static void onExitEvent(final Context context) {

        // A blocking session end starts only when a pid was stored; otherwise exit sends nothing.
        if (INSTANCE.mPid != null) {

            onSessionEndEvent_Block();
        }

    }

    /**
     * Returns null when the server is unreachable or validation fails; otherwise it returns the
     * request's future. A failed check shows a Toast only in debug builds.
     */
    private static Future onTrack(final Context context, CheckParamUtil.CheckResult cr, String url,
                                  Map<String, Object> dataMap, final HttpClientHelper.RequestResultListener listener){
        Future future = null;
        if (!ContextUtil.isServerReachable(context)) {

            LogUtil.e("DsTrackstat", " check your network !!! ");
            return null;
        }

        if (cr.result) {

            future = HttpClientHelper.requestData(url, "GET", dataMap, new HttpClientHelper.RequestResultListener() {
                @Override
                public void requestResultEvent(final String url, boolean result, final HttpClientHelper.ResponseResultObject resultObject) {

                    if (INSTANCE.mListener != null) {
                        INSTANCE.mListener.requestResultEvent(url, result, resultObject);
                    }

                    if (listener != null) {
                        listener.requestResultEvent(url, result, resultObject);
                    }
                }
            });

        } else {

            if (SDKConfig.DEBUG_VERSION) {

                Toast.makeText(context, "local check fail : " + cr.errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return future;
    }
    /**
     * Same steps as the five-argument overload, except a failed check is only logged and results
     * go to mListener alone.
     */
    private static Future onTrack(final Context context, CheckParamUtil.CheckResult cr, String url,
                               Map<String, Object> dataMap) {
        Future future = null;
        if (!ContextUtil.isServerReachable(context)) {

            LogUtil.d("DsTrackstat", " check your network !!! ");
            return future;
        }

        if (cr.result) {

            future = HttpClientHelper.requestData(url, "GET", dataMap, INSTANCE.mListener);
        } else {

            LogUtil.d("DsTrackstat", "local check fail : " + cr.errorMsg);
        }
        return future;
    }

    /**
     * 主要是设置默认String 和 Integer 所有接口都会上传这个 成员变量
     */
    private void doOpMap(Map<String, Object> opMap) {

        // Every key is optional. Missing, wrongly typed or empty values leave the bean field
        // unchanged.
        Object appVersionObject = opMap.get(OP_MAP_KEY_APP_VERSION);

        if (appVersionObject != null && appVersionObject instanceof String) {

            if (!TextUtils.isEmpty((String) appVersionObject)) {

                IDANDVERSION_BEAN.app_version = (String) appVersionObject;
            }
        }

        Object cidObject = opMap.get(OP_MAP_KEY_CHANNEL_ID);

        if (cidObject != null && cidObject instanceof String) {

            if (!TextUtils.isEmpty((String) cidObject)) {

                IDANDVERSION_BEAN.cid = (String) cidObject;
            }
        }

        Object gpakObject = opMap.get(OP_MAP_KEY_GPAK);

        if (gpakObject != null && gpakObject instanceof String) {

            if (!TextUtils.isEmpty((String) gpakObject)) {

                IDANDVERSION_BEAN.gpak = (String) gpakObject;
            }
        }

        Object worldidObject = opMap.get(OP_MAP_KEY_WORLDID);

        // Only Integer counts. A Long 5 or the String "5" is ignored.
        if (worldidObject != null && worldidObject instanceof Integer) {

            IDANDVERSION_BEAN.worldid = (Integer) worldidObject;
        }

        Object gidObject = opMap.get(OP_MAP_KEY_GID);

        if (gidObject != null && gidObject instanceof Integer) {

            IDANDVERSION_BEAN.gid = (Integer) gidObject;
        }

    }

    /**
     * Plain setter; callers decide when the pid changes.
     */
    private void setPid(String pid) {

        mPid = pid;
    }

    /**
     * getCommondMap forces this pid into every event. A null value blocks every session end
     * method.
     */
    private String mPid;

    /**
     * 从服务端。。接口获取硬件参数 如果本地没有
     */
    private Future writeServerHardCode(final ActionFinishListener listener) {
        // Returns null on a cache hit and the s/ua_e request's future on a miss. The listener runs
        // only once hardware values are known.
        Future future = null;
        // Needs mApplicationContext and HARDWARE_BEAN, so it works only after initApi has got past
        // the appId check.
        final SharedPreferences sp = INSTANCE.mApplicationContext.getSharedPreferences(
                SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE);

        String device_brand = sp.getString("device_brand", null);
        String device_model = sp.getString("device_model", null);
        String resolution = sp.getString("resolution", null);
        String os = sp.getString("os", null);
        String os_version = sp.getString("os_version", null);
        String operators = sp.getString("operators", null);

        /** 本地已有 硬件信息 */
        if (!TextUtils.isEmpty(device_brand) && !TextUtils.isEmpty(device_model)
                && !TextUtils.isEmpty(resolution) && !TextUtils.isEmpty(os)
                && !TextUtils.isEmpty(os_version) && !TextUtils.isEmpty(operators)) {

            // Cached values are used only when all six are non-empty; if any is missing, the whole
            // set is fetched again.
            INSTANCE.HARDWARE_BEAN.device_brand_server = device_brand;
            INSTANCE.HARDWARE_BEAN.device_model_server = device_model;
            INSTANCE.HARDWARE_BEAN.resolution_server = resolution;
            INSTANCE.HARDWARE_BEAN.os_server = os;
            INSTANCE.HARDWARE_BEAN.os_version_server = os_version;
            INSTANCE.HARDWARE_BEAN.operators_server = operators;

            /** 直接执行下listener就好 */
            if (listener != null) {

                // Posted even on a cache hit, so the callback always runs on the main thread and
                // after this method returns.
                handler.post(new Runnable() {
                    public void run() {
                        listener.actionFinish();
                    }
                });
            }

        } else {

            LogUtil.d("DsTrackstat", " local hardware data not exist! fetch data from network! ");

            HashMap<String, Object> dataMap = new HashMap<String, Object>();

            StringBuilder ser = new StringBuilder();

            // Sends brand, model, resolution, the literal android, OS version and operators joined
            // by commas, in that order.
            ser.append(INSTANCE.HARDWARE_BEAN.device_brand);
            ser.append(",");

            ser.append(INSTANCE.HARDWARE_BEAN.device_model);
            ser.append(",");

            ser.append(INSTANCE.HARDWARE_BEAN.resolution);
            ser.append(",");

            ser.append("android");
            ser.append(",");

            ser.append(INSTANCE.HARDWARE_BEAN.os_version);
            ser.append(",");

            ser.append(INSTANCE.HARDWARE_BEAN.operators);

            LogUtil.d("DsTrackstat", " post data :" + ser.toString());

            dataMap.put("p", ser.toString());

            future = HttpClientHelper.requestData("s/ua_e", "POST", dataMap, new HttpClientHelper.RequestResultListener() {

                @Override
                public void requestResultEvent(String url, boolean result,
                                               HttpClientHelper.ResponseResultObject resultObject) {

                    // The listener runs only on success. On a request failure, an error code or a
                    // decode error the callback never runs, and that event is not sent.
                    if (result && resultObject.error_code == 0) {

                        LogUtil.d("DsTrackstat", " fetch hardware data success "
                                + resultObject.jsonStr);

                        try {

                            // The reply is URL-decoded and split on commas into six fields in
                            // request order. Fewer than six fields throws into the catch below
                            // before anything is stored.
                            String decodeString = URLDecoder
                                    .decode(resultObject.resultContent, "utf-8");

                            String[] ss = decodeString.split(",");

                            INSTANCE.HARDWARE_BEAN.device_brand_server = ss[0];
                            INSTANCE.HARDWARE_BEAN.device_model_server = ss[1];
                            INSTANCE.HARDWARE_BEAN.resolution_server = ss[2];
                            INSTANCE.HARDWARE_BEAN.os_server = ss[3];
                            INSTANCE.HARDWARE_BEAN.os_version_server = ss[4];
                            INSTANCE.HARDWARE_BEAN.operators_server = ss[5];

                            SharedPreferences.Editor edit = sp.edit();

                            edit.putString("device_brand",
                                    INSTANCE.HARDWARE_BEAN.device_brand_server);
                            edit.putString("device_model",
                                    INSTANCE.HARDWARE_BEAN.device_model_server);
                            edit.putString("resolution", INSTANCE.HARDWARE_BEAN.resolution_server);
                            edit.putString("os", INSTANCE.HARDWARE_BEAN.os_server);
                            edit.putString("os_version", INSTANCE.HARDWARE_BEAN.os_version_server);
                            edit.putString("operators", INSTANCE.HARDWARE_BEAN.operators_server);

                            // commit writes at once, so the next writeServerHardCode call finds
                            // the cache.
                            edit.commit();

                            if (listener != null) {

                                handler.post(new Runnable() {

                                    public void run() {
                                        listener.actionFinish();
                                    }
                                });
                            }

                        } catch (Exception e) {

                            if (SDKConfig.DEBUG_VERSION) {

                                LogUtil.e("DsTrackstat", "decode data error happen "
                                        + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    } else {

                        LogUtil.e("DsTrackstat", " fetch hardware data fail !!! "
                                + resultObject.jsonStr);
                    }
                }
            });
        }
        return future;
    }

    /** 初始化硬件参数 */
    private void initHardwareBean() {

        // HardwareBean reads device values from the application context; its *_server fields are
        // filled later.
        INSTANCE.HARDWARE_BEAN = new HardwareBean(INSTANCE.mApplicationContext);

    }

    /** 初始化id 和 version */
    private void initIdAndVersionBean(String appId) {

        // The appId is stored as consumerkey, which is how it reaches every event map.
        INSTANCE.IDANDVERSION_BEAN = new IDAndVersionBean(INSTANCE.mApplicationContext);

        INSTANCE.IDANDVERSION_BEAN.consumerkey = appId;

    }

    /** 合成 dataMapParam */
    private Map<String, Object> getCommondMap(Map<String, Object> dataMap) {

        // Later putAll calls win: hardware, then network, then id/version, then caller data, and
        // pid last. Example: a caller cid "x" replaces the bean's cid, but a caller pid loses to a
        // non-null mPid.
        Map<String, Object> _map = new HashMap<String, Object>();

        _map.putAll(INSTANCE.HARDWARE_BEAN.getMap());
        // Built fresh on each call, so every event reports the network state at the time it is
        // sent.
        _map.putAll(new NetworkStateBean(INSTANCE.mApplicationContext).getMap());
        _map.putAll(INSTANCE.IDANDVERSION_BEAN.getMap());

        if (dataMap != null && dataMap.size() > 0) {

            _map.putAll(dataMap);
        }

        if (INSTANCE.mPid != null) {

            _map.put("pid", INSTANCE.mPid);
        }

        return _map;
    }

    /**
     * Called when a session_start response succeeds; it unblocks the session end methods.
     */
    static void setSessionStartTime(){
        INSTANCE.mSessionStartTime = System.currentTimeMillis();
    }

    /**
     * Callback that writeServerHardCode posts to the main thread once hardware values are
     * available.
     */
    private interface ActionFinishListener {

        void actionFinish();
    }

    /**
     * Default result handler. It updates session bookkeeping from the session start and end
     * responses and ignores the others.
     */
    static class TrackRequestResultListener implements HttpClientHelper.RequestResultListener {

        @Override
        public void requestResultEvent(final String url, boolean result,
                                       final HttpClientHelper.ResponseResultObject resultObject) {

            String log = resultObject.url + " " + resultObject.jsonStr;
            LogUtil.d("CalbeDexAPI", "result=== " + log);
            // Failed requests and nonzero error codes change nothing, so the saved session stays
            // for repair.
            if (!result || resultObject == null || resultObject.error_code != 0) {
                return;
            }
            // Matches only when the reported url, lowercased, equals the relative path constant
            // exactly.
            if (URL_SESSION_START.equals(url.toLowerCase())) {
                //记录运行开始的时间
                LogUtil.i(TAG, "report session_start success ");
                setSessionStartTime();
                // Saves pid and session id after the start time is set, so a crash before session
                // end can be repaired on the next start.
                saveSessionStartInfo();
            } else if (URL_SESSION_END.equals(url.toLowerCase())) {
                // 结束上报成功，清除本地保存的运行记录
                LogUtil.i(TAG, "report session_end success ");
                LogUtil.d(TAG, "report SESSION_END success,clear saveSessionInfo ");
                // Clearing both the start time and the saved record stops the next session start
                // from resending this end.
                INSTANCE.mSessionStartTime = null;
                LastBriskInfoRecorder.getInstance().clearData();
            }
        }
    }
}
