/*
 * Static entry point of an analytics SDK. initApi stores the application context, passes the init
 * parameters to InitParamHandler, lets SDKConfig pick the server URL, starts ODRAPI and
 * DefaultExceptionHandler, sets the init flag and posts a device-start record. Every event method
 * except MutableFlow follows the same path: check the init flag, hand the value object to its
 * handler, have AssembleHandler build an ordered map and post it through HttpClientRequest with
 * the stored context. State lives in static fields shared by the whole process, so initApi must
 * run before any event call.
 */
package com.calbedex.v2;

import android.content.Context;
import android.util.Log;

import com.calbedex.track.DefaultExceptionHandler;
import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.isEmptyHandler;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.handler.CustomEventFlowHandler;
import com.calbedex.v2.handler.EnterCompletedFlowHandler;
import com.calbedex.v2.handler.InitParamHandler;
import com.calbedex.v2.handler.ItemFlowHandler;
import com.calbedex.v2.handler.ItemMoneyFlowHandler;
import com.calbedex.v2.handler.LevelTaskFlowHandler;
import com.calbedex.v2.handler.LoadingCompletedHandler;
import com.calbedex.v2.handler.MoneyFlowHandler;
import com.calbedex.v2.handler.PlayerExpFlowHandler;
import com.calbedex.v2.handler.PlayerLoginHandler;
import com.calbedex.v2.handler.PlayerLogoutHandler;
import com.calbedex.v2.handler.PlayerRegisterHandler;
import com.calbedex.v2.handler.RoleFlowHandler;
import com.calbedex.v2.handler.RoundFlowHandler;
import com.calbedex.v2.handler.SnsFlowHandler;
import com.calbedex.v2.odr.ODRAPI;
import com.calbedex.v2.utils.HttpClientRequest;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.LevelTaskVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;

import java.util.LinkedHashMap;

/**
 * Holds no instance state; mInitSuccess and mApplicationContext are written by initApi and read by
 * every other method.
 */
public class CalbeDexV2API {

  /* version info v1.4.7 */
  private static final String VERSION = "v1.4.7";

  /* 初始化结果标识 */
  private static boolean mInitSuccess = false;

  /* app context */
  private static Context mApplicationContext;

  /**
   * 【初始化】
   * 
   * @param applicationContext 传入的application context
   * @param appKey appKey
   * @param channelId 渠道号，例如:"appstore"
   * @deprecated 已经过时，请使用(initApi(Context applicationContext,String appId, String appKey,
   *             String channelId, String DeviceId))
   */
  @Deprecated
  public static void initApi(Context applicationContext, String appKey, String channelId) {
    // Delegates to the four-string overload below, giving an empty string as its first string
    // argument and shifting the remaining two arguments one place to the right.
    initApi(applicationContext, "", appKey, channelId);
  }

  /**
   * 【初始化】
   * 
   * @param applicationContext 传入的application context
   * @param appKey appKey
   * @param channelId 渠道号，例如:"appstore"
   * @param deviceId 设备id
   * @deprecated 已经过时，请使用(initApi(Context applicationContext,String appId, String appKey,
   *             String channelId, String DeviceId))
   */
  @Deprecated
  public static void initApi(Context applicationContext, String appKey, String channelId, String deviceId) {

    // Forwards with an empty appId to the five-argument overload, which then adds a null
    // sdkVersion.
    initApi(applicationContext, "", appKey, channelId, deviceId);
  }

  /**
   * 【初始化】
   * 
   * @param applicationContext 传入的application context
   * @param appid appId
   * @param appKey appKey
   * @param channelId 渠道号，例如:"appstore"
   * @param DeviceId 设备id
   *
   */
  public static void initApi(Context applicationContext, String appid, String appKey, String channelId,
      String DeviceId) {
    // Passes null as sdkVersion to the full initializer.
    initApi(applicationContext, appid, appKey, channelId, DeviceId, null);
  }

  /**
   * 【初始化】
   * 
   * @param applicationContext 传入的application context
   * @param appId appId
   * @param appKey appKey
   * @param channelID 渠道号，例如:"appstore"
   * @param deviceId 设备id
   * @param sdkVersion SDK版本号
   * 
   */
  public static void initApi(Context applicationContext, String appId, String appKey, String channelID,
      String deviceId, String sdkVersion) {

    // The steps below run in a fixed order: InitParamHandler receives the parameters before
    // SDKConfig resolves the server URL, and mInitSuccess is set only after ODR and the exception
    // handler start. Nothing here catches an exception, so a throwing step leaves the flag as it
    // was and later event calls are dropped.
    Log.d(SDKConfig.TAG, "dlog version info: " + VERSION);

    /* 保存context */
    mApplicationContext = applicationContext;

    /* 设置初始化参数 */
    InitParamHandler.init(applicationContext, appId, appKey, channelID, deviceId, sdkVersion);

    /* 初始化domain值 */
    SDKConfig.checkConfigIgnoreServer(applicationContext);

    /* 初始化ODR */
    ODRAPI.initialize(applicationContext);

    /* 异常处理初始化 */
    DefaultExceptionHandler.init(applicationContext);

    /* 初始化结果标识 */
    mInitSuccess = true;

    // The device-start record is built only after the flag is set, so it is posted on each
    // successful initApi call, including repeated ones.
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getDeviceStartMap();
    // 判断数据是否合法
    LinkedHashMap<String, Object> ChectdataMap = isEmptyHandler.DeviceStartIsEmpty(dataMap);
    // A null result from DeviceStartIsEmpty only logs and sends nothing; otherwise the original
    // dataMap is posted, not the returned map.
    if (ChectdataMap == null) {
      Log.d(SDKConfig.TAG,"data is null");
    } else {
      HttpClientRequest.requestData(applicationContext, "", "POST", dataMap);
    }

  }

  /**
   * 【注册】
   * 
   * @param requestVo 请求类
   */
  public static void PlayerRegister(RequestVo requestVo) {

    // Until initApi sets mInitSuccess, this guard logs an error and returns before the handler is
    // touched, so the event is not sent and is not kept for later.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }

    /* 请求设置参数 */
    PlayerRegisterHandler.setValue(requestVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerRegisterMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
  }

  /**
   * 【登入】
   * 
   * @param requestVo 请求类
   */
  public static void PlayerLogin(RequestVo requestVo) {

    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    PlayerLoginHandler.setValue(requestVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerLoginMap();
    // 判断数据是否合法
    LinkedHashMap<String, Object> ChectdataMap = isEmptyHandler.PlayerLoginIsEmpty(dataMap);

    /* http请求 */
    if (ChectdataMap == null) {
      // Unlike PlayerRegister, login data must pass PlayerLoginIsEmpty; a null result drops the
      // event with only a debug log.
      Log.d(SDKConfig.TAG,"data is null");
    } else {
      HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
    }
  }

  /**
   * 【登出】
   * 
   * @param requestVo 请求类
   */
  public static void PlayerLogout(RequestVo requestVo) {
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    PlayerLogoutHandler.setValue(requestVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerLogoutMap();
    // 判断数据是否合法
    LinkedHashMap<String, Object> ChectdataMap = isEmptyHandler.PlayerLogoutIsEmpty(dataMap);
    /* http请求 */
    if (ChectdataMap == null) {
      Log.d(SDKConfig.TAG,"data is null");
    } else {
      // Logout posts through logoutrequestData instead of requestData, after the same emptiness
      // check as login.
      HttpClientRequest.logoutrequestData(mApplicationContext, "", "POST", dataMap);
    }

  }

  /**
   * 【DAU】
   * 
   * @param context
   *          context
   * 
   */
  public static void onResume(Context context) {
  }

  /**
   * 【在线时长日志】
   * 
   * @param context context
   * 
   */
  public static void onPause(Context context) {
  }

  /**
   * 【金币流登入】
   * 
   * @param moneyVo
   *          vo
   */
  public static void MoneyFlow(MoneyVo moneyVo) {

    // getMoneyFlowMap takes no arguments, so moneyVo reaches the map only through
    // MoneyFlowHandler; calling the assembler before setValue would build the map without this
    // event's values.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    MoneyFlowHandler.setValue(moneyVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getMoneyFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【道具流登入】
   * 
   * @param itemVo
   *          vo
   */
  public static void ItemFlow(ItemVo itemVo) {
    // Item events are posted with no emptiness check, unlike login and logout.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    ItemFlowHandler.setValue(itemVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getItemFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【道具<->金币兑换登入】
   * 
   * @param itemMoneyVo
   *          vo
   */
  public static void ItemMoneyFlow(ItemMoneyVo itemMoneyVo) {

    // Same guard, then the same set-then-assemble order as MoneyFlow, with ItemMoneyFlowHandler
    // holding the exchange data.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    ItemMoneyFlowHandler.setValue(itemMoneyVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getItemMoneyFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
  }

  /**
   * 【经验流登入】
   * 
   * @param playerExpVo
   *          vo
   */
  public static void PlayerExpFlow(PlayerExpVo playerExpVo) {
    // Experience events follow the same order; the value object is not checked for null here and
    // goes straight to the handler.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }

    /* 请求设置参数 */
    PlayerExpFlowHandler.setValue(playerExpVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerExpFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
  }

  /**
   * 【SNS事件】
   * 
   * @param snsVo vo
   */
  public static void SnsFlow(SnsVo snsVo) {

    // SNS events are posted with no emptiness check.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    SnsFlowHandler.setValue(snsVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getSnsFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
  }

  /**
   * 【Round & 对局上报】
   * 
   * @param roundVo vo
   */
  public static void RoundFlow(RoundVo roundVo) {

    // Round events follow the same guard, handler and assembler sequence.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }

    /* 请求设置参数 */
    RoundFlowHandler.setValue(roundVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getRoundFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
  }

  /**
   * 【新增角色】
   * 
   * @param roleVo vo
   */
  public static void RoleFlow(RoleVo roleVo) {

    // Role events follow the same sequence with no emptiness check.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }

    /* 请求设置参数 */
    RoleFlowHandler.setValue(roleVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getRoleFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
  }

  /**
   * 【自定义事件】
   * 
   * @param customEventVo vo
   */
  public static void CustomEventFlow(CustomEventVo customEventVo) {
    // Custom events follow the same sequence; what is included from customEventVo is decided by
    // its handler and AssembleHandler.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }

    /* 请求设置参数 */
    CustomEventFlowHandler.setValue(customEventVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getCustomEventFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【LoadingCompleted \(^o^)/~】
   * 
   * @param time 加载时长
   */
  public static void LoadingCompleted(int time) {

    // time is forwarded as given, with no range check here, so zero or negative values reach
    // LoadingCompletedHandler unchanged.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    LoadingCompletedHandler.setValue(time);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getLoadingCompletedMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【Entercompletedflow \(^o^)/~】
   * 
   * @param requestVo 请求类
   */
  public static void EnterCompletedFlow(RequestVo requestVo) {

    // Takes the same RequestVo type as register, login and logout but routes it through
    // EnterCompletedFlowHandler.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    EnterCompletedFlowHandler.setValue(requestVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getEnterCompletedFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【万能协议】
   * 
   * @param dataMap 需要拼接的参数 ，其他参数已经封装
   */
  public static void MutableFlow(LinkedHashMap<String, Object> dataMap) {
    // Posts the caller's map directly: there is no init guard, no handler step and no emptiness
    // check. Before initApi, mApplicationContext is still null when it is passed along.
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【PlayerLevelTaskFlow \(^o^)/~】
   * 
   * @param TaskVo vo
   */
  public static void LevelTaskFlow(LevelTaskVo TaskVo) {

    // Level and task events follow the same guard, handler and assembler sequence.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 请求设置参数 */
    LevelTaskFlowHandler.setValue(TaskVo);

    /* 组装数据 */
    LinkedHashMap<String, Object> dataMap = AssembleHandler.getLevelTaskFlowMap();

    /* http请求 */
    HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);

  }

  /**
   * 【设置用户标识】
   * 
   * @param Uid 用户唯一ID
   */
  public static void setGameUid(String Uid) {

    // Only updates InitParamHandler and posts nothing. A uid passed before initApi is dropped, so
    // it has to be set again after initialization.
    if (!mInitSuccess) {
      Log.e(SDKConfig.TAG, " init CalbeDexAPI error !!! ");
      return;
    }
    /* 设置用户标识 */

    InitParamHandler.setGameUid(Uid);

  }
}
