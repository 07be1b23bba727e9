package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;

import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.Map;

/**
 * Operations plugin: network requests and the activity gift box screen.
 */
public interface OperatingInterface extends PluginInterface {

    /**
     * post 网络请求获取 数据
     * @param requestMethod
     */
     public void post(String requestMethod, Map<String, Object> params, final ResultCallback requestCallback);

    /**
     * get 网络请求获取 数据
     * @param requestMethod
     */
    public void get(String requestMethod, Map<String, Object> params, final ResultCallback requestCallback);

    /**
     * 打开活动宝箱界面
     * @param activity
     * 当前界面
     * @param imageUrl
     * 活动图片
     * @param params
     * 附加参数
     * @param resultCallback
     * 注册监听
     */
    public void showActivitiesBoxView(Activity activity,String imageUrl, Map<String, Object> params, ActivitiesBoxListener resultCallback);

    /**
     * 运营活动监听
     */
    public interface ActivitiesBoxListener {
        // 成功领取礼品码 值（礼品码数据）
        public void onComplete(Object value);

        // 用户退出SDK时候回调
        public void onReturnGame();

        // 错误回调
        public void onError(int error, String message);
    }
}
