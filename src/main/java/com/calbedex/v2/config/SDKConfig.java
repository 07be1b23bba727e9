/*
 * Decides which server URL the SDK posts to and whether log output is enabled. On class load it
 * creates a directory under external storage. checkConfigIgnoreServer then looks for a config file
 * in that directory. Without the file, official mode applies and logging is on. With it,
 * checkConfig decrypts the file with a key built from the device UDID and applies the file's mode
 * and debug flag only when a given package is installed with a matching signing digest. initMode
 * maps the mode to DGC_SERVER_URL, which getServerUrl returns from process-wide static state.
 */
package com.calbedex.v2.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.config.InitConfig;
import com.calbedex.utils.ContextUtil;
import com.calbedex.utils.DESUtils;
import com.calbedex.utils.LogUtil;
import com.calbedex.utils.UDIDUtil;
import com.calbedex.v2.utils.DlogSdkResourceLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Trck SDK 配置信息
 */
@SuppressLint("DefaultLocale")
public class SDKConfig {
  
  
  /* TAG */
  public static final String TAG = "Dsv2Trackstat";

  /* * 配置信息：正式的服务器地址*/  
  private static final String OFFICIAL_DOMAIN = "http://stats.example/";

  /* *开发配置类型*/
  public static final int OFFICIAL_MODE = 1;
  /**
   * These values and OFFICIAL_MODE are the modes initMode recognises; any other number leaves the
   * URL unchanged.
   */
  private static final int SANDBOX_MODE = 2;
  private static final int DEBUG_MODE = 3;
  private static final int TEST_MODE = 4;

  /* *本地配置文件名称*/
  private static final String LOCAL_CONFIG = "config.data";

  /* 是否调试版本：true：上传的日志在控制台进行输出，false：不进行输出(版本日志）*/
  public static boolean DEBUG_VERSION = true;

  // 当前开发模式
  public static int CURRENT_MODE = OFFICIAL_MODE;

  /**
   * getServerUrl returns this initial value until initMode runs during initApi.
   */
  private static String DGC_SERVER_URL = "http://192.168.0.92:8008/";

  /* *sdcard的相关类型*/
  public final static String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/ixlavik";
  /* 相对于SDCARD_ROOT_DIR的子目录 */
  public final static String SDCARD_TRACK_DIR = "/v3";

  static {
    // Runs once when the class loads. The mkdirs results are ignored, so a directory that cannot
    // be created shows up only as a missing config file later.
    File file = new File(SDCARD_ROOT_DIR);
    if (!file.exists()) {
      file.mkdirs();
    }
    file = new File(file, SDCARD_TRACK_DIR);
    if (!file.exists()) {
      file.mkdirs();
    }
  };

  /**
   *获取服务器连接信息
   **/
  public static String getServerUrl() {
    return DGC_SERVER_URL;
  }

  private static void initMode(Context mContext, int pf) {
    // -1 is the "no override" value used by both callers; it becomes official mode, so
    // CURRENT_MODE stores 1, never -1.
    if (pf == -1) {
      pf = OFFICIAL_MODE;
    }
    switch (pf) {
    case OFFICIAL_MODE:
              // In official mode the domain comes from DlogSdkResourceLoader, which is given
              // OFFICIAL_DOMAIN.
              String dgcurl = DlogSdkResourceLoader.getDefault(mContext).getDlogDomain(OFFICIAL_DOMAIN);
              Log.w(TAG, dgcurl);
              DGC_SERVER_URL =dgcurl;
              break;
    case SANDBOX_MODE:
      DGC_SERVER_URL = "http://test.stats.example/";
      break;
    case DEBUG_MODE:
      DGC_SERVER_URL = "http://192.168.0.92:8008/";
      break;
    case TEST_MODE:
      DGC_SERVER_URL = "http://192.168.0.92:8008/";
      break;
    default:
      break;
    }
    // An unrecognised pf keeps the previous URL but is still stored in CURRENT_MODE.
    CURRENT_MODE = pf;
  }

  /**
   *不访问服务器
   **/
  public static void checkConfigIgnoreServer(final Context mContext) {
    // Without the file this goes straight to defaults (mode -1, logging on); checkConfig checks
    // the file's existence again on its own.
    File localFile = new File(SDKConfig.SDCARD_ROOT_DIR + SDKConfig.SDCARD_TRACK_DIR, SDKConfig.LOCAL_CONFIG);
    Log.i(TAG, "localFile=" + (localFile.exists()));
    if (localFile.exists()) {
      checkConfig(mContext);
    } else {
      initDebugConfig(mContext, -1, true);
    }

  }

  /**
   *校验配置信息
   **/
  public static void checkConfig(Context mContext) {
    Log.i(TAG, "=checkConfig=");
    // 被切换的环境
    int pf = -1;
    // 是否打开日志
    boolean debug = true;
    // 本地配置文件
    File localFile = new File(SDKConfig.SDCARD_ROOT_DIR + SDKConfig.SDCARD_TRACK_DIR, SDKConfig.LOCAL_CONFIG);
    // SDCARD存放的配置信息
    String fileconfig = null;
    // 用于读取本地配置
    BufferedReader reader = null;
    StringBuilder ser = new StringBuilder();
    // 获取并读取SDCARD信息，
    String tempStr = null;
    // Lines are joined without separators before decryption. Any read or decrypt exception is
    // logged and leaves fileconfig null, which leads to the same defaults as a missing file.
    try {
      reader = new BufferedReader(new FileReader(localFile));
      while ((tempStr = reader.readLine()) != null) {
        ser.append(tempStr);
      }
      String result = ser.toString();
      if (!TextUtils.isEmpty(result)) {
        // The DES key is the device UDID, so decryption depends on the device that reads the file.
        DESUtils cryptUtils = new DESUtils(UDIDUtil.getUdid(mContext));
        fileconfig = cryptUtils.decrypt(result);
        LogUtil.e(TAG, cryptUtils.encrypt(result));
      }
    } catch (Exception e) {
      LogUtil.e(TAG, "读取切换环境配制出错", e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }
    // Builds a package name from char fragments; it is used both for the install check and for the
    // signature digest.
    ser = new StringBuilder();
    ser.append(new char[] { 'c', 'o', 'm' });
    ser.append(new char[] { '.', 's', 'k' });
    ser.append(new char[] { 'y', 'n', 'e' });
    ser.append(new char[] { 't', '.', 'c', 'o' });
    ser.append(new char[] { 'n', 'f', 'i', 'g' });
    final String name = ser.toString();
    // 检查是否安装着这个应用
    boolean isApkInstall = ContextUtil.isApplicationInstalled(mContext, name);
    // The signing digest of that package is compared, lower-cased, with a fixed string assembled
    // in the lines below.
    String signKey = ContextUtil.md5Sign(mContext, name);
    ser = new StringBuilder();
    ser.append(new char[] { '9', '5', '2' });
    ser.append("f6e9");
    ser.append(new char[] { '5', '8', '6', });
    ser.append(new char[] { '8', '8', '7', 'f', 'c', 'd', '3', 'c' });
    ser.append(new char[] { 'b', '1', 'e', 'd', '7' });
    ser.append(new char[] { 'f', '2', '4', 'e', 'b' });
    ser.append(new char[] { '9', '1', '9', 'e' });
    // 安装了特定的包名并且签名一致，并且本地配置文件存在
    if (isApkInstall && !TextUtils.isEmpty(fileconfig) && !TextUtils.isEmpty(signKey)
        && signKey.toLowerCase().equals(ser.toString()) && localFile.exists()) {
      // Only when all five conditions hold do the file's pf and debug values replace -1 and true.
      InitConfig entity = new InitConfig(fileconfig);
      pf = entity.pf;
      debug = entity.debug;
    }
    // 根据校验进行实际配置的设定
    initDebugConfig(mContext, pf, debug);
  }

  /**
   *切换环境执照设置 
   **/
  private static void initDebugConfig(Context mContext, int pf, boolean isDebug) {
      Log.i(TAG, "initDebugConfig=" + (pf) + ", openLog=" + isDebug);
    // The URL is set first, then DEBUG_VERSION is overwritten on every call, including the no-file
    // path.
    initMode(mContext, pf);
    DEBUG_VERSION = isDebug;
  }

  /**
   *公共域名检查接口，当前返回null
   **/
  public static String getCommonCheckUrl() {
    // Returns null unconditionally, so any caller has to handle a null URL.
    return null;
  }

}
