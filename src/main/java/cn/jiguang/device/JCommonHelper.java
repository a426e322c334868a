/*
 * Wraps a numbered-action dispatcher in typed static calls, so callers never see its raw Object
 * results or its exceptions. Each public helper builds a Bundle or an argument list and hands it
 * to JCommonBridge, which supplies a Context and forwards it to Dispatcher.invoke. The helper then
 * checks the type of the result and falls back to null, false, a fixed string or a caller default
 * when the type does not match or any Throwable is thrown. State pushes share action 11, device
 * fields are read through action 14 keyed by a numeric id, and config checks use actions 18 and
 * 24. initServerConfig registers a callback and sends the app key at most once per class load, and
 * the nested DataCollectorDefaultApi picks one of two read paths for some fields using a flag
 * persisted for each process.
 */
package cn.jiguang.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.core.SdkVersion;
import cn.jiguang.app.AppContext;
import cn.jiguang.commons.bridge.Dispatcher;
import cn.jiguang.commons.bridge.UiUtils;
import cn.jiguang.storage.ApplyRequest;
import cn.jiguang.storage.LikeCallback;
import cn.jiguang.storage.PushRegisterStateStore;
import cn.jiguang.utils.AppKeyProvider;
import cn.jiguang.utils.ProcessChecker;
import cn.jiguang.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class JCommonHelper {
    /**
     * Only initServerConfig sets this, and only once it has a non-empty app key; nothing resets
     * it, so the callback registration and server-config send happen at most once while the class
     * stays loaded.
     */
    private static AtomicBoolean serverConfigInitialized = new AtomicBoolean();
    public static String DISABLE_DATA = "DISABLE_DATA";
    public static String ENABLE_DATA = "ENABLE_DATA";
    /**
     * These key constants are public and not final, so the key that syncChannel writes is whatever
     * KEY_CHANNEL holds at the moment of the call.
     */
    public static String KEY_CHANNEL = "KEY_CHANNEL";
    public static String KEY_PLATFORM_TYPE = "KEY_PLATFORM_TYPE";
    public static String KEY_PLATFORM_REGID = "KEY_PLATFORM_REGID";
    private static final String TAG = "JCommonHelper";

    /**
     * Each sync method sends a one-key Bundle through action 11, so the receiver tells the updates
     * apart only by key; a Throwable is logged as a warning and swallowed, and the caller gets no
     * failure signal.
     */
    public static void syncPushState(boolean bundle) {
        try {
            Logger.d(TAG, "syncPushState:" + bundle);
            Bundle b = new Bundle();
            b.putBoolean("push_state", bundle);
            JCommonBridge.dispatch(11, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in syncPushState: " + e);
        }
    }

    /**
     * Forwards the caller's Bundle unchanged on action 11, so every key in it reaches the
     * receiver; a null bundle is passed straight through to the dispatcher.
     */
    public static void syncUserConfig(Bundle bundle) {
        try {
            Logger.d(TAG, "syncUserConfig");
            JCommonBridge.dispatch(11, null, bundle);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in syncUserConfig: " + e);
        }
    }

    /**
     * Unlike the other sync methods, this one logs nothing, either on entry or when the dispatch
     * throws.
     */
    public static void syncInitState(int arrays) {
        try {
            Bundle b = new Bundle();
            b.putInt("init_state", arrays);
            JCommonBridge.dispatch(11, null, b);
        } catch (Throwable e) {
        }
    }

    public static void syncConnectedState(boolean bundle) {
        try {
            Logger.d(TAG, "syncConnectedState");
            Bundle b = new Bundle();
            b.putBoolean("connected", bundle);
            JCommonBridge.dispatch(11, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in syncConnectedState: " + e);
        }
    }

    public static void syncForegroundState(boolean bundle) {
        try {
            Logger.d(TAG, "syncForegroundState");
            Bundle b = new Bundle();
            b.putBoolean("isForeground", bundle);
            JCommonBridge.dispatch(11, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in syncForegroundState: " + e);
        }
    }

    /**
     * Pushes the auth flag on action 11, but a true value is downgraded to false while the
     * push-register store reports the app as unregistered.
     */
    public static void syncAuthState(boolean bundle) {
        try {
            // The && short-circuits, so the store is read only when true is passed; a false value
            // is sent without touching it.
            if (bundle && PushRegisterStateStore.isUnregistered(AppContext.get())) {
                Logger.d(TAG, "syncAuthState: push unregistered, force auth=false to jcommon");
                bundle = false;
            }
            Bundle b = new Bundle();
            b.putBoolean("auth", bundle);
            JCommonBridge.dispatch(11, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in syncAuthState: " + e);
        }
    }

    public static void syncChannel(String bundle) {
        try {
            Logger.d(TAG, "syncChannel");
            Bundle b = new Bundle();
            b.putString(KEY_CHANNEL, bundle);
            JCommonBridge.dispatch(11, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in syncChannel: " + e);
        }
    }

    /**
     * Sends the register result on action 12 with the uid, regId and password keys in one Bundle,
     * in a single dispatch.
     */
    public static void onRegister(long uid, String password, String regId) {
        try {
            Logger.d(TAG, "onRegister");
            Bundle b = new Bundle();
            b.putLong("uid", uid);
            b.putString("regId", regId);
            b.putString("password", password);
            JCommonBridge.dispatch(12, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in onRegister: " + e);
        }
    }

    /**
     * Sends the server time on action 13 under the key "serverTime".
     */
    public static void onLogin(long serverTime) {
        try {
            Logger.d(TAG, "onLogin");
            Bundle b = new Bundle();
            b.putLong("serverTime", serverTime);
            JCommonBridge.dispatch(13, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in onLogin: " + e);
        }
    }

    /**
     * Forwards the caller's Bundle unchanged on action 16.
     */
    public static void sendCm(Bundle bundle) {
        try {
            Logger.d(TAG, "cm");
            JCommonBridge.dispatch(16, null, bundle);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in cm: " + e);
        }
    }

    /**
     * Forwards the caller's Bundle unchanged on action 15.
     */
    public static void sendSi(Bundle bundle) {
        try {
            Logger.d(TAG, "si");
            JCommonBridge.dispatch(15, null, bundle);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in si: " + e);
        }
    }

    /**
     * Dispatches action 26 and passes the varargs on as the params array. The raw result is
     * returned unchecked, so a null return can mean either "no result" or "the dispatch threw".
     */
    public static Object sendAction(Bundle bundle, Object... dataArrays) {
        try {
            Object result = JCommonBridge.dispatch(26, null, bundle, dataArrays);
            return result;
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in sendAction: " + e);
        }
        return null;
    }

    /**
     * Requests id 1022 through action 14 and keeps the result only if it is a JSONArray; any other
     * type, null or a Throwable yields null.
     */
    public static JSONArray getIdArray() {
        try {
            Object resp = JCommonBridge.dispatch(14, null, null, 1022);
            if (resp == null || (!(resp instanceof JSONArray))) {
                return null;
            }
            return (JSONArray) resp;
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in sendAction: " + e);
        }
        return null;
    }

    /**
     * Delegates to isConfigEnabledBasic with true, so it takes the same path as isConfigOn.
     */
    public static boolean isEnabledById(int id) {
        return isConfigEnabledBasic(id, true);
    }

    public static boolean isConfigOn(int id) {
        return isConfigEnabledBasic(id, true);
    }

    /**
     * Like isConfigEnabledBasic, except that useRegisterPro is also true; useForeground and
     * useMethodFrq stay false.
     */
    public static boolean isConfigEnabled(int id, boolean isFirstLaunchRequired) {
        return isConfigEnable(id, isFirstLaunchRequired, true, true, false, false);
    }

    /**
     * Sets only useUserConfig among the four trailing flags; the other three are false.
     */
    public static boolean isConfigEnabledBasic(int id, boolean isFirstLaunchRequired) {
        return isConfigEnable(id, isFirstLaunchRequired, true, false, false, false);
    }

    /**
     * Sends the id and the five flags, in that order, as params of action 18. Only a Boolean
     * result counts. Null, any other type or a Throwable all read as false, so an unreachable
     * dispatcher makes every config look disabled. For example, isConfigOn(5) dispatches (5, true,
     * true, false, false, false).
     */
    @SuppressLint("DefaultLocale")
    public static boolean isConfigEnable(int id, boolean isFirstLaunchRequired, boolean useUserConfig,
                                         boolean useRegisterPro, boolean useForeground, boolean useMethodFrq) {
        try {
            // 输出参数信息
            Logger.d(TAG, String.format("Checking isConfigEnable, params: configId=%d, useUserConfig=%b, useRegisterPro=%b, useForeground=%b, useMethodFrq=%b, useMethodCount=%b",
                id, isFirstLaunchRequired, useUserConfig, useRegisterPro, useForeground, useMethodFrq));
            Object result = JCommonBridge.dispatch(18, null, null, id, isFirstLaunchRequired, useUserConfig, useRegisterPro, useForeground, useMethodFrq);
            if (result instanceof Boolean) {
                Logger.d(TAG, "isConfigEnable result: " + result);
                return (Boolean) result;
            } else {
                Logger.w(TAG, "isConfigEnable returned non-Boolean: " + result);
                return false;
            }
        } catch (Throwable e) {
            Logger.w(TAG, String.format("Exception in isConfigEnable (configId=%d): %s", id, e.getMessage()));
            return false;
        }
    }

    /**
     * Delegates to getAppList with false as the first dispatch param.
     */
    public static List<String> getAppListDefault(int configId) {
        return getAppList(false, configId);
    }

    /**
     * Delegates to getDeviceInfo2 with false.
     */
    public static JSONObject getDeviceInfoDefault() {
        return getDeviceInfo2(false);
    }

    /**
     * Reads id 1029 through getData and returns it only if it is a JSONObject, otherwise null.
     */
    public static JSONObject getNcidBox2() {
        try {
            Object data = getData(1029);
            if (data instanceof JSONObject) {
                return (JSONObject) data;
            } else {
                Logger.w(TAG, "getNcidBox() returned non-JSONObject object: " + data);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getNcidBox: " + e);
        }
        return null;
    }

    /**
     * Shared read path for most typed getters below: action 14 with the id as its only param. A
     * Throwable is logged and turned into null, so callers only need an instanceof check.
     */
    public static Object getData(int configId) {
        try {
            Object result = JCommonBridge.dispatch(14, null, null, configId);
            return result;
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getData: " + e);
        }
        return null;
    }

    /**
     * Same as getData, but adds the boolean as a second dispatch param; the getters suffixed Api
     * and the DataCollectorDefaultApi fallbacks call it with true.
     */
    public static Object getDataWithFlag(int id, boolean isReadCacheFirst) {
        try {
            Object result = JCommonBridge.dispatch(14, null, null, id, isReadCacheFirst);
            return result;
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getData: " + e);
        }
        return null;
    }

    /**
     * Returns the value for id 2004 only if it is a String. Null or any other type returns
     * defaultValue, and getData has already caught any dispatch failure.
     */
    public static String getImei2(String defaultValue) {
        try {
            Object id = getData(2004);
            if (id instanceof String) {
                return (String) id;
            } else {
                Logger.w(TAG, "getImei() returned non-String object: " + id);
                return defaultValue;
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getImei: " + e);
        }
        return defaultValue;
    }

    /**
     * Same pattern as getImei2, for id 2005.
     */
    public static String getImsi2(String defaultValue) {
        try {
            Object id = getData(2005);
            if (id instanceof String) {
                return (String) id;
            } else {
                Logger.w(TAG, "getImsi() returned non-String object: " + id);
                return defaultValue;
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getImsi: " + e);
        }
        return defaultValue;
    }

    /**
     * getImei2 with an empty-string default.
     */
    public static String getImeiDefault() {
        return getImei2("");
    }
    
    /**
     * Reads id 2001 without the flag; any non-String result falls back to an empty string.
     * DataCollectorDefaultApi uses this path once config control is on.
     */
    public static String getBaseBand2() {
        try {
            Object result = getData(2001);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getBaseBand() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getBaseBand: " + e);
        }
        return "";
    }
    
    public static String getNetworkOperatorDefault() {
        return getNetworkOperator2("");
    }

    /**
     * Returns id 1506 if it is a String, otherwise the caller's default.
     */
    public static String getNetworkOperator2(String defaultValue) {
        try {
            Object result = getData(1506);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getNetworkOperator() returned non-String object: " + result);
                return defaultValue;
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getNetworkOperator: " + e);
        }
        return defaultValue;
    }

    public static String getFirstBootDefault() {
        return getFirstBoot2("");
    }

    /**
     * Reads id 1001 without the flag, falling back to an empty string; DataCollectorDefaultApi
     * calls this when config control is on.
     */
    public static String getAndroidId2() {
        try {
            Object result = getData(1001);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getAndroidId() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getAndroidId: " + e);
        }
        return "";
    }

    /**
     * Returns id 1032 if it is a String, otherwise the caller's default; getFirstBootDefault
     * passes "".
     */
    public static String getFirstBoot2(String defaultValue) {
        try {
            Object result = getData(1032);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getFirstBoot() returned non-String object: " + result);
                return defaultValue;
            }

        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getFirstBoot: " + e);
        }
        return defaultValue;
    }

    /**
     * Reads id 1601, falling back to an empty string.
     */
    public static String getLocalBssid2() {
        try {
            Object result = getData(1601);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getLocalBssid() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getLocalBssid: " + e);
        }
        return "";
    }

    /**
     * Reads id 1608, falling back to an empty string.
     */
    public static String getLocalSsid2() {
        try {
            Object result = getData(1608);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getLocalSsid() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getLocalSsid: " + e);
        }
        return "";
    }

    /**
     * Reads id 1504 and accepts only a String result; any other type, including a boxed number,
     * returns defaultValue.
     */
    public static String getNetworkType(String defaultValue) {
        try {
            Object result = getData(1504);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getIntNetworkType() returned non-Integer object: " + result);
                return defaultValue;
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getIntNetworkType: " + e);
        }
        return defaultValue;
    }

    /**
     * Reads the "sc" field of the action-24 config. optLong yields 0 when the key is absent, and a
     * null config also yields 0, so 0 can't be told apart from a missing value. For example,
     * {"sc":30} gives 30 and {} gives 0.
     */
    public static long getConfigSc(int configId) {
        JSONObject config = getConfig(configId);
        if (config != null) {
            return config.optLong("sc");
        }
        return 0;
    }

    /**
     * Reads id 2500 and accepts only a Boolean; anything else returns false.
     */
    public static boolean getRootState2() {
        try {
            Object result = getData(2500);
            if (result instanceof Boolean) {
                return (Boolean) result;
            } else {
                Logger.w(TAG, "getRootState() returned non-Boolean object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getRootState: " + e);
        }
        return false;
    }

    /**
     * The getters from here to getTimeZone2 share one shape: read an id through getData, return
     * the value if it is a String, else log and return an empty string.
     */
    public static String getRomVersion2() {
        try {
            Object result = getData(1019);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getRomVersion() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getRomVersion: " + e);
        }
        return "";
    }

    public static String getFingerprint2() {
        try {
            Object result = getData(1007);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getFingerprint() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getFingerprint: " + e);
        }
        return "";
    }

    public static String getManufacturer2() {
        try {
            Object result = getData(1011);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getManufacturer() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getManufacturer: " + e);
        }
        return "";
    }

    /**
     * Reads the same id 1011 as getManufacturer2, but through getDataWithFlag with true, so the
     * dispatcher receives the extra boolean param.
     */
    public static String getManufacturerApi2() {
        try {
            Object result = getDataWithFlag(1011, true);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getManufacturerApi() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getManufacturerApi: " + e);
        }
        return "";
    }

    public static String getMac2() {
        try {
            Object result = getData(1010);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getMac() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getMac: " + e);
        }
        return "";
    }

    /**
     * Uses id 1013 with the flag set to true; getModelString reads the same id without it.
     */
    public static String getModel2() {
        try {
            Object result = getDataWithFlag(1013, true);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getModel() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getModel: " + e);
        }
        return "";
    }

    public static String getBrand2() {
        try {
            Object result = getData(1002);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getBrand() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getBrand: " + e);
        }
        return "";
    }

    /**
     * Unflagged read of id 1013; only the dispatch params differ from getModel2.
     */
    public static String getModelString() {
        try {
            Object result = getData(1013);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getModel() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getModel: " + e);
        }
        return "";
    }

    public static String getProduct2() {
        try {
            Object result = getData(1015);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getProduct() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getProduct: " + e);
        }
        return "";
    }

    public static String getLanguage2() {
        try {
            Object result = getData(1009);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getLanguage() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getLanguage: " + e);
        }
        return "";
    }

    public static String getOaid2() {
        try {
            Object result = getData(1900);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getOaid() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getOaid: " + e);
        }
        return "";
    }

    public static String getGaid2() {
        try {
            Object result = getData(1901);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getGaid() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getGaid: " + e);
        }
        return "";
    }

    public static String getOsVersionName2() {
        try {
            Object result = getData(1014);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getOsVersionName() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getOsVersionName: " + e);
        }
        return "";
    }

    /**
     * Reads id 1017. The fallback is "0*0" rather than an empty string, so callers that split on
     * '*' still get two parts.
     */
    public static String getResolution() {
        try {
            Object result = getData(1017);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getResolutione() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getResolutione: " + e);
        }
        return "0*0";
    }

    /**
     * Reads id 1020 and falls back to "0" rather than an empty string.
     */
    public static String getScreenSize2() {
        try {
            Object result = getData(1020);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getScreenSize() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getScreenSize: " + e);
        }
        return "0";
    }


    /**
     * Calls action 27 with no params and expects a JSONObject. When "isCharging" is false or
     * missing, it returns -1 whatever the default is; otherwise it returns "plugged", or -1 if
     * that key is absent. Only a non-JSONObject result or a Throwable returns defaultVaule. For
     * example, {"isCharging":true,"plugged":2} gives 2, {"isCharging":false} gives -1, and null
     * gives the default.
     */
    public static int getChargedStatus2(int defaultVaule) {
        try {
            Object result = JCommonBridge.dispatch(27, null, null);
            if (result instanceof JSONObject) {
                JSONObject object = (JSONObject) result;
                if (!object.optBoolean("isCharging")) {
                    return -1;
                }
                return object.optInt("plugged", -1);
            } else {
                Logger.w(TAG, "getChargedStatus() returned non-Integer object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getChargedStatus: " + e);
        }
        return defaultVaule;
    }

    /**
     * getChargedStatus2 with -1, so every failure path and the not-charging case return -1.
     */
    public static int getChargedStatusDefault() {
        return getChargedStatus2(-1);
    }

    public static String getTimeZone2() {
        try {
            Object result = getData(1026);
            if (result instanceof String) {
                return (String) result;
            } else {
                Logger.w(TAG, "getTimeZone() returned non-String object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getTimeZone: " + e);
        }
        return "";
    }

    public static long getLongValue(String key) {
        return 0;
    }

    /**
     * Casts the action-24 result directly. A non-JSONObject result throws ClassCastException,
     * which is caught and logged, and null is returned; a null result passes the cast and is
     * returned as null.
     */
    public static JSONObject getConfig(int cmdId) {
        try {
            JSONObject result = (JSONObject) JCommonBridge.dispatch(24, null, null, cmdId);
            Logger.d(TAG, "getConfig: " + result);
            return result;
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getConfig: " + e);
        }
        return null;
    }

    /**
     * Action 22 with both arguments as params. Only a List is returned, and the cast to
     * List<String> is unchecked, so an element that is not a String would fail only when the
     * caller reads it.
     */
    public static List<String> getAppList(boolean boolVaule, int flag) {
        try {
            Object result = JCommonBridge.dispatch(22, null, null, boolVaule, flag);
            if (result == null) {
                return null;
            }
            if (result instanceof List) {
                return (List<String>) result;
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getAppList: " + e);
        }
        return null;
    }

    /**
     * Action 21 with the boolean as its only param; returns the JSONObject, or null for any other
     * type or a failure.
     */
    public static JSONObject getDeviceInfo2(boolean booleanValue) {
        try {
            Object result = JCommonBridge.dispatch(21, null, null, booleanValue);
            if (result instanceof JSONObject) {
                Logger.d(TAG, "getDeviceInfo: " + result);
                return (JSONObject) result;
            } else {
                Logger.w(TAG, "getDeviceInfo() returned non-JSONObject object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getDeviceInfo: " + e);
        }
        return null;
    }

    /**
     * Action 19 with a fixed false param; returns the result only if it is a Bundle.
     */
    public static Bundle getGps2() {
        try {
            Object result = JCommonBridge.dispatch(19, null, null, false);
            if (result instanceof Bundle) {
                return (Bundle) result;
            } else {
                Logger.w(TAG, "getGps() returned non-Bundle object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getGps: " + e);
        }
        return null;
    }

    /**
     * Action 20 with no params; the List is returned through an unchecked cast to List<String>,
     * and any other type gives null.
     */
    public static List<String> getAppPackageNames2() {
        try {
            Object result = JCommonBridge.dispatch(20, null, null);
            if (result instanceof List) {
                return (List<String>) result;
            } else {
                Logger.w(TAG, "getAppPackageNames() returned non-List object: " + result);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getAppPackageNames: " + e);
        }
        return null;
    }


    /**
     * Action 25 is the only dispatch in this class that fills the string slot, passing the
     * caller's action name next to the bundle.
     */
    public static void sendCustomAction(String action, Bundle bundle) {
        try {
            JCommonBridge.dispatch(25, action, bundle);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in sendAction: " + e);
        }
    }

    /**
     * Action 17 with the package name and flags. A non-PackageInfo result makes the cast throw,
     * and that is caught and turned into null.
     */
    public static PackageInfo getPackageInfo(String pkg, int getFlag) {
        try {
            return (PackageInfo) JCommonBridge.dispatch(17, null, null, pkg, getFlag);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in getPackageInfo: " + e);
        }
        return null;
    }

    /**
     * Dispatches action 23 through dispatchWithContext, so it runs with the caller's Context
     * instead of AppContext.get().
     */
    public static void init(Context context) {
        try {
            JCommonBridge.dispatchWithContext(context, 23, null, null);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in init: " + e);
        }
    }

    /**
     * Reads the app key first and returns before touching the flag when the key is empty. That
     * leaves the flag unset, so a later call with a key can still do the one-time setup.
     */
    public static void initServerConfig(Context context) {
        try {
            Logger.d(TAG, "initServerConfig");
            String appKey = AppKeyProvider.getAppKey(context);
            if (TextUtils.isEmpty(appKey)) {
                Logger.w(TAG, "initServerConfig appKey: " + appKey);
                return;
            }
            // compareAndSet lets only the first caller through, even when several threads race.
            // The flag is set before the send, so a failure inside sendServerConfig is not retried
            // by later calls.
            if (serverConfigInitialized.compareAndSet(false, true)) {
                // The callback is registered before the config is sent, so it is already in place
                // when the dispatcher acts on action 10.
                addCallback(new ServerCallback());
                sendServerConfig(context, appKey, SdkVersion.NAME, SdkVersion.CODE);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in initServerConfig: " + e);
        }
    }

    /**
     * Isolates failures in callback registration, so initServerConfig still goes on to send the
     * config.
     */
    private static void addCallback(UiUtils callback) {
        try {
            JCommonBridge.registerCallback(callback);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in addCallback: " + e);
        }
    }

    /**
     * Packs the app key and both SDK version values into one Bundle and sends it on action 10 with
     * the caller's Context.
     */
    private static void sendServerConfig(Context context, String key, String value1, int value2) {
        try {
            Logger.d(TAG, "initServerConfig imp");
            Bundle b = new Bundle();
            b.putString("appKey", key);
            b.putString("jversion_name", value1);
            b.putInt("jversion", value2);
            JCommonBridge.dispatchWithContext(context, 10, null, b);
        } catch (Throwable e) {
            Logger.w(TAG, "Exception in init: " + e);
        }
    }

    /**
     * Forwards numbered events to the common module's dispatcher.
     */
    public static class JCommonBridge {
        /**
         * Logs the action and forwards it with the application context from AppContext.get();
         * every helper here except init and sendServerConfig goes through this path.
         */
        public static Object dispatch(int action, String s, Bundle bundle, Object... params) {
            Logger.d(TAG, "onEvent: " + action + ", action:" + s);
            return Dispatcher.invoke(AppContext.get(), action, s, bundle, params);
        }

        /**
         * Same as dispatch, but passes the given Context to Dispatcher.invoke instead of the
         * application context.
         */
        public static Object dispatchWithContext(Context context, int action, String s, Bundle bundle, Object... params) {
            Logger.d(TAG, "onEvent c: " + action + ", action:" + s);
            return Dispatcher.invoke(context, action, s, bundle, params);
        }

        /**
         * Hands the callback to Dispatcher.addCallback; initServerConfig calls this through
         * addCallback before sending action 10.
         */
        public static void registerCallback(UiUtils callback) {
            Dispatcher.addCallback(callback);
        }
    }

    public static void placeholderString(String value) {
    }

    /**
     * Lazily created singleton that chooses how baseband, Android ID and resolution are read. When
     * config control is on, it uses the plain getData getters; otherwise it uses getDataWithFlag
     * with true. The choice comes from a boolean persisted for each process and loaded in the
     * constructor.
     */
    public static class DataCollectorDefaultApi {

        /**
         * volatile makes the instance that one thread builds inside the synchronized block fully
         * visible to threads that only run the outer null check.
         */
        private static volatile DataCollectorDefaultApi instance;
        /**
         * The Context from the first getInstance call; contexts passed to later calls are ignored.
         */
        private Context context;
        /**
         * Mirrors the persisted flag. It starts from the stored value and only enableConfigControl
         * changes it, and only to true.
         */
        private boolean configControlEnabled = false;


        /**
         * Double-checked locking, so later calls skip the lock and only the first construction
         * synchronizes.
         */
        public static DataCollectorDefaultApi getInstance(Context context) {
            if (instance == null) {
                synchronized (DataCollectorDefaultApi.class) {
                    if (instance == null) {
                        instance = new DataCollectorDefaultApi(context);
                    }
                }
            }
            return instance;
        }

        /**
         * Once the flag is true it returns at once, so the store is written at most once per
         * instance. No method here sets it back to false.
         */
        public void enableConfigControl() {
            Logger.d("DataCollectorDefaultApi", "setConfigControl:" + configControlEnabled);
            if (configControlEnabled) {
                return;
            }
            // The value is persisted before the field changes. If applyAll throws, the exception
            // propagates and the in-memory flag stays false.
            LikeCallback.applyAll(context, getConfigItem(context).setValue(true));
            configControlEnabled = true;
        }

        public boolean isConfigControl() {
            return configControlEnabled;
        }

        /**
         * Reads the persisted flag for the current process, so a true stored by an earlier run is
         * picked up without calling enableConfigControl again.
         */
        private DataCollectorDefaultApi(Context context) {
            this.context = context;
            configControlEnabled = LikeCallback.readFlag(context, getConfigItem(context));
            Logger.d("DataCollectorDefaultApi", "isConfigControl:" + configControlEnabled);
        }

        /**
         * Builds the storage request with a fixed prefix plus the current process suffix, so each
         * process keeps its own flag. The key is "load_config" and the default is false.
         */
        private static ApplyRequest<Boolean> getConfigItem(Context context) {
            String processTail = ProcessChecker.getProcessSuffix(context);
            String path = "cn.jiguang.sdk.common.core_middle_common_" + processTail;
            return new ApplyRequest<>(path, "load_config", false);
        }

        /**
         * Picks getBaseBand2 (unflagged id 2001) when control is on, or the flagged read of the
         * same id when it is off; both fall back to an empty string.
         */
        public String getBaseBandValue() {
            if (configControlEnabled) {
                return JCommonHelper.getBaseBand2();
            } else {
                Logger.d("DataCollectorDefaultApi", "getBaseBandApi:" + configControlEnabled);
                return JCommonHelper.DataCollectorDefaultApi.getBaseBandApi2();
            }
        }

        /**
         * Reads id 2001 through getDataWithFlag with true and accepts only a String.
         */
        private static String getBaseBandApi2() {
            try {
                Logger.d("DataCollectorDefaultApi", "getBaseBandApi");
                Object result = JCommonHelper.getDataWithFlag(2001, true);
                if (result instanceof String) {
                    return (String) result;
                } else {
                    Logger.w("DataCollectorDefaultApi", "getBaseBandApi() returned non-String object: " + result);
                }
            } catch (Throwable e) {
                Logger.w("DataCollectorDefaultApi", "Exception in getBaseBandApi: " + e);
            }
            return "";
        }

        /**
         * Same switch as getBaseBandValue, for id 1001.
         */
        public String getAndroidIdValue() {
            if (configControlEnabled) {
                return JCommonHelper.getAndroidId2();
            } else {
                return JCommonHelper.DataCollectorDefaultApi.getAndroidIdApi2();
            }
        }

        /**
         * Flagged read of id 1001 that falls back to an empty string on any non-String result or
         * failure.
         */
        private static String getAndroidIdApi2() {
            try {
                Logger.d("DataCollectorDefaultApi", "getAndroidIdApi");
                Object result = JCommonHelper.getDataWithFlag(1001, true);
                if (result instanceof String) {
                    return (String) result;
                } else {
                    Logger.w("DataCollectorDefaultApi", "getAndroidIdApi() returned non-String object: " + result);
                }
            } catch (Throwable e) {
                Logger.w("DataCollectorDefaultApi", "Exception in getAndroidIdApi: " + e);
            }
            return "";
        }

        /**
         * Same switch, for id 1017; both branches fall back to "0*0".
         */
        public String getResolutionValue() {
            if (configControlEnabled) {
                return JCommonHelper.getResolution();
            } else {
                Logger.d("DataCollectorDefaultApi", "getResolutioneApi:" + configControlEnabled);
                return JCommonHelper.DataCollectorDefaultApi.getResolutionApi();
            }
        }

        /**
         * Flagged read of id 1017 that keeps the same "0*0" fallback as getResolution, so both
         * branches give callers the same shape.
         */
        private static String getResolutionApi() {
            try {
                Logger.d("DataCollectorDefaultApi", "getAndroidIdApi");
                Object result = JCommonHelper.getDataWithFlag(1017, true);
                if (result instanceof String) {
                    return (String) result;
                } else {
                    Logger.w("DataCollectorDefaultApi", "getResolutioneApi() returned non-String object: " + result);
                }
            } catch (Throwable e) {
                Logger.w("DataCollectorDefaultApi", "Exception in getResolutioneApi: " + e);
            }
            return "0*0";
        }

    }


}
