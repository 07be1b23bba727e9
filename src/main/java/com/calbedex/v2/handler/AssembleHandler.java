/*
 * Builds a fresh ordered map for each call. The shared columns come from InitParamHandler's static
 * fields, and the event's own columns come from the value field of the matching *Handler.
 * InitParamHandler.init and that handler's setValue must run before the matching get*Map.
 * Otherwise head columns read null, and calling a getter on a null value throws
 * NullPointerException.
 */
package com.calbedex.v2.handler;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Builds one row per event. The insertion order is the column order on the wire: the log name, the
 * time and the values of InitParamHandler, then the event's own values.
 */
public class AssembleHandler {

    /**
     * The same eight leading columns for every row. gameUid stays null until
     * InitParamHandler.setGameUid is called.
     */
    private static LinkedHashMap<String, Object> head(String log) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("log", log);
        // A new formatter each call, since SimpleDateFormat must not be shared between threads.
        // Locale.US keeps the digits ASCII on every device. The time is in the device's time zone.
        map.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("appId", InitParamHandler.appId);
        map.put("appKey", InitParamHandler.appKey);
        map.put("channelId", InitParamHandler.channelId);
        map.put("deviceId", InitParamHandler.deviceId);
        map.put("sdkVersion", InitParamHandler.sdkVersion);
        map.put("gameUid", InitParamHandler.gameUid);
        return map;
    }

    /**
     * Register, login, logout and enter-completed rows share these three player columns right
     * after head.
     */
    private static LinkedHashMap<String, Object> player(String log, RequestVo vo) {
        LinkedHashMap<String, Object> map = head(log);
        map.put("vUsersid", vo.getvUsersid());
        map.put("vOpenId", vo.getvOpenId());
        map.put("vGameId", vo.getvGameId());
        return map;
    }

    public static LinkedHashMap<String, Object> getDeviceStartMap() {
        LinkedHashMap<String, Object> map = head("DeviceStart");
        // Model and OS version are taken from InitParamHandler, captured once at init.
        map.put("model", InitParamHandler.model);
        map.put("osVersion", InitParamHandler.osVersion);
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerRegisterMap() {
        return player("PlayerRegister", PlayerRegisterHandler.value);
    }

    public static LinkedHashMap<String, Object> getPlayerLoginMap() {
        LinkedHashMap<String, Object> map = player("PlayerLogin", PlayerLoginHandler.value);
        // Added after the player columns, so the login row has one column more than the logout
        // row.
        map.put("userProperty", PlayerLoginHandler.value.getUserProperty());
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerLogoutMap() {
        return player("PlayerLogout", PlayerLogoutHandler.value);
    }

    public static LinkedHashMap<String, Object> getEnterCompletedFlowMap() {
        return player("EnterCompletedFlow", EnterCompletedFlowHandler.value);
    }

    public static LinkedHashMap<String, Object> getMoneyFlowMap() {
        // Each flow row reads its handler's value at build time; later setValue calls do not
        // change a map already built.
        MoneyVo vo = MoneyFlowHandler.value;
        LinkedHashMap<String, Object> map = head("MoneyFlow");
        map.put("moneyType", vo.getMoneyType());
        map.put("money", vo.getMoney());
        map.put("afterMoney", vo.getAfterMoney());
        map.put("reason", vo.getReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getItemFlowMap() {
        ItemVo vo = ItemFlowHandler.value;
        LinkedHashMap<String, Object> map = head("ItemFlow");
        map.put("itemId", vo.getItemId());
        map.put("count", vo.getCount());
        map.put("afterCount", vo.getAfterCount());
        map.put("reason", vo.getReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getItemMoneyFlowMap() {
        ItemMoneyVo vo = ItemMoneyFlowHandler.value;
        LinkedHashMap<String, Object> map = head("ItemMoneyFlow");
        map.put("itemId", vo.getItemId());
        map.put("itemCount", vo.getItemCount());
        map.put("moneyType", vo.getMoneyType());
        map.put("money", vo.getMoney());
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerExpFlowMap() {
        PlayerExpVo vo = PlayerExpFlowHandler.value;
        LinkedHashMap<String, Object> map = head("PlayerExpFlow");
        map.put("exp", vo.getExp());
        map.put("afterExp", vo.getAfterExp());
        map.put("level", vo.getLevel());
        return map;
    }

    public static LinkedHashMap<String, Object> getSnsFlowMap() {
        SnsVo vo = SnsFlowHandler.value;
        LinkedHashMap<String, Object> map = head("SnsFlow");
        map.put("snsType", vo.getSnsType());
        map.put("targetUid", vo.getTargetUid());
        return map;
    }

    public static LinkedHashMap<String, Object> getRoundFlowMap() {
        RoundVo vo = RoundFlowHandler.value;
        LinkedHashMap<String, Object> map = head("RoundFlow");
        map.put("roundId", vo.getRoundId());
        map.put("battleType", vo.getBattleType());
        map.put("result", vo.getResult());
        map.put("duration", vo.getDuration());
        return map;
    }

    public static LinkedHashMap<String, Object> getRoleFlowMap() {
        RoleVo vo = RoleFlowHandler.value;
        LinkedHashMap<String, Object> map = head("RoleFlow");
        map.put("roleId", vo.getRoleId());
        map.put("roleName", vo.getRoleName());
        return map;
    }

    public static LinkedHashMap<String, Object> getCustomEventFlowMap() {
        CustomEventVo vo = CustomEventFlowHandler.value;
        LinkedHashMap<String, Object> map = head("CustomEventFlow");
        map.put("eventId", vo.getEventId());
        map.put("eventParam", vo.getEventParam());
        map.put("eventParamValue", vo.getEventParamValue());
        map.put("extStr1", vo.getExtStr1());
        return map;
    }

    public static LinkedHashMap<String, Object> getLoadingCompletedMap() {
        LinkedHashMap<String, Object> map = head("LoadingCompleted");
        // An int field, so it reads 0 if setValue was never called, rather than throwing like the
        // object-valued handlers.
        map.put("loadingTime", LoadingCompletedHandler.value);
        return map;
    }

    public static LinkedHashMap<String, Object> getLevelTaskFlowMap() {
        LevelTaskVo vo = LevelTaskFlowHandler.value;
        LinkedHashMap<String, Object> map = head("LevelTaskFlow");
        map.put("taskId", vo.getTaskId());
        map.put("level", vo.getLevel());
        map.put("result", vo.getResult());
        return map;
    }
}
