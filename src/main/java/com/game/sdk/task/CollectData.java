/*
 * Buffers analytics events in a JSON array that is persisted in SharedPreferences under
 * "buried_point", and uploads them as a batch. The native collect builds an event from module and
 * event codes, while the H5 collect takes a ready JSON string; both add common user and device
 * fields and pass the event to add. add loads the stored array into mOriginPoint on first use,
 * appends the event and rewrites the whole array. upload sends the stored string through
 * UploadTask, then clears the preferences and resets mOriginPoint, so the next add starts from an
 * empty store. The singleton shares mOriginPoint across all callers, and add and upload change it
 * without locking.
 */
package com.game.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.BuffInfo;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 收集数据工具类
 */
public class CollectData {
    private static final String TAG = "CollectData";

    private static final String KEY_SP = "buried_point";

    // 进入悬浮球
    public static final int FLOAT = 1000;
    // 悬浮球-账号－●悬浮球-账号-头像弹出“去切换”、“切换账号”
    public static final int FLOAT_CLICK = 1;

    // 登录界面
    public static final int LOGIN = 1001;
    // 用户名登录
    public static final int LOGIN_USER_LOGIN = 1;
    // 快捷登录 --> 点击切换手机号
    public static final int LOGIN_QUICK = 10;
    // 切换手机号/账号
    public static final int LOGIN_PHONE_LOGIN = 3;
    // 手机验证码登录 --> 获取验证码
    public static final int LOGIN_GET_SMS = 5;
    // 手机验证码登录 --> 获取语音验证码
    public static final int LOGIN_GET_VOICE = 6;
    // 手机验证码登录 --> 接听语音验证码
    public static final int LOGIN_ACCEPT_VOICE = 7;
    // 点击子账号 （加号界面的子账号）
    public static final int LOGIN_SUB_ACCOUNT_SHOW = 11;
    // 点击返回（加号界面的子账号）
    public static final int LOGIN_SUB_ACCOUNT_BACK = 12;
    // 点击加号
    public static final int LOGIN_ADD_SUB_ACCOUNT_SHOW = 13;
    // 点击确定（加号界面的）
    public static final int LOGIN_ADD_SUB_ACCOUNT_YES = 14;
    // 点击取消（加号界面的）
    public static final int LOGIN_ADD_SUB_ACCOUNT_NO = 15;
    // 选择子账号回调
    public static final int LOGIN_SUB_ACCOUNT_SELECT = 16;
    // 子账号开始登录
    public static final int LOGIN_SUB_ACCOUNT_LOGIN = 17;
    // 点击左右箭头（看效果）
    public static final int LOGIN_ANIM_SWITCH = 18;

    // 注册界面
    public static final int REGISTER = 1002;
    // 进入注册页面
    public static final int REGISTER_PAGE = 1;
    // 点击勾选
    public static final int REGISTER_PROTOCOL = 3;
    // 点击注册按钮
    public static final int REGISTER_CLICK_REGISTER = 4;

    // 找回密码
    public static final int FIND_PASSWORD = 1003;
    // 进入输入页面
    public static final int FIND_PASSWORD_PAGE = 1;
    // 忘记密码
    public static final int FIND_PASSWORD_FORGET_PASSWORD = 2;
    // 忘记账号
    public static final int FIND_PASSWORD_FORGET_ACCOUNT = 3;
    // 忘记密码-账号（忘记账号-账号）
    public static final int FIND_PASSWORD_FORGET_PASSWDACC = 4;
    // 找回密码--点击下一步
    public static final int FIND_PASSWORD_NEXT_STEP = 5;
    // 里面的找回密码--点击下一步
    public static final int FIND_PASSWORD_PHONE_FIND = 6;
    // 手机验证码页面 --> 点击获取验证码
    public static final int FIND_PASSWORD_SMS = 7;
    // 输入新密码界面 --> 点击进入游戏
    public static final int FIND_PASSWORD_ENTER = 8;

    // 防沉迷
    public static final int ANTI_ADDICTION = 1010;

    //关闭悬浮球弹窗
    public static final int CLOSE_FROM_OUTSIDE = 10;

    private static volatile CollectData instance;

    /**
     * Maps a combined module and event code to the JSON field that will hold collect's value; a
     * missing or empty name means the value is not stored.
     */
    private SparseArray<String> eventKey = new SparseArray<>(20);
    /**
     * Null until the first add, and set back to null after each upload.
     */
    private JSONArray mOriginPoint;

    private CollectData() {
        init();
    }

    public static CollectData getInstance() {
        if (instance == null) {
            synchronized (CollectData.class) {
                if (instance == null) {
                    instance = new CollectData();
                }
            }
        }
        return instance;
    }

    /**
     * 数据收集
     *
     * @param context activity上下文
     * @param module  页面
     * @param event   事件
     * @param value   参数
     */
    public void collect(Context context, int module, int event, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", module);
            jsonObject.put("event", event);
            // For REGISTER 1002 with REGISTER_PAGE 1 the key 100201 maps to "", so only module and
            // event are recorded; putOpt also skips a null value.
            if (!TextUtils.isEmpty(getKey(module, event))) {
                jsonObject.putOpt(getKey(module, event), value);
            }
            // false adds sendTime and tag, which H5 events are expected to carry themselves.
            addPublicParams(context, jsonObject, false);

            add(context, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据收集 H5页面调用接口
     */
    public void collect(Context context, String jsonStr) {
        LogUtil.getInstance(TAG).business("H5埋点收集：" + jsonStr);

        try {
            // An H5 string that is not valid JSON throws here, and the event is dropped.
            JSONObject jsonObject = new JSONObject(jsonStr);
            addPublicParams(context, jsonObject, true);

            add(context, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---------------------- private methods --------------------------

    private void add(Context context, JSONObject data) {
        // Loads the stored array lazily, so events saved before a restart are kept and appended
        // to.
        if (mOriginPoint == null) {
            SharedPreferences pref = context.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
            String originPointStr = pref.getString(KEY_SP, "");
            try {
                mOriginPoint = TextUtils.isEmpty(originPointStr) ? new JSONArray() : new JSONArray(originPointStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mOriginPoint.put(data);
        // The whole array is rewritten on every event; apply writes to disk asynchronously.
        store(context);
    }

    private void store(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE).edit();
        edit.putString(KEY_SP, mOriginPoint.toString());
        edit.apply();
    }

    /**
     * 上传到服务端
     *
     * @param context 上下文，用于拿经过处理后的本地数据
     */
    public void upload(Context context) {
        // apply updates the in-memory preferences at once, so events stored moments earlier are
        // included in this read.
        SharedPreferences pref = context.getSharedPreferences(KEY_SP, Context.MODE_PRIVATE);
        String data = pref.getString(KEY_SP, "");
        new UploadTask().postExecute(data);
        // The string is already captured, so clearing happens right away without waiting for the
        // upload result.
        pref.edit().clear().apply();
        mOriginPoint = null;
    }

    private void addPublicParams(Context context, JSONObject jsonObject, boolean isH5) throws JSONException {
        if (!isH5) {
            // Seconds since the epoch, not milliseconds.
            jsonObject.put("sendTime", System.currentTimeMillis() / 1000);
            // 标记为点击行为
            jsonObject.put("tag", "click");
        }

        // A username already in the event, for example from H5 or from eventKey, is never
        // overwritten.
        if (!jsonObject.has("username") && SDKAppService.yxfUserInfo != null) {
            jsonObject.put("username", SDKAppService.yxfUserInfo.username);
        }

        jsonObject.put("sdkPlatform", "1");
        jsonObject.put("gameId", SDKAppService.gameid);

        if (!Util.isEmpty(SpUtil.getGuestId())) {
            jsonObject.put("guestid", BffKit.getGuestId());
        } else {
            // An empty string when SpUtil holds no guest id, so the field is always present.
            jsonObject.put("guestid", "");
        }
        jsonObject.put("buffSpreadChannel", BuffInfo.getFanSpreadChannel());

        // SDKAppService.dm and pdm must be set before collect is called, because their fields are
        // read directly.
        jsonObject.put("netEnv", SDKAppService.dm.netType);
        jsonObject.put("phoneSupplier", SDKAppService.pdm.phoneSupplier);
        jsonObject.put("phoneModel", SDKAppService.pdm.phoneModel);
        jsonObject.put("phoneOS", SDKAppService.pdm.phoneOS);
        jsonObject.put("phoneOSVer", SDKAppService.pdm.phoneOSVer);
    }

    // 键为 module * 100 + event
    private void init() {
        eventKey.put(100001, "type");
        eventKey.put(100101, "username");
        eventKey.put(100103, "phoneNumber");
        eventKey.put(100105, "phoneNumber");
        eventKey.put(100106, "phoneNumber");
        eventKey.put(100107, "phoneNumber");
        eventKey.put(100110, "result");
        eventKey.put(100116, "username");
        eventKey.put(100117, "username");
        eventKey.put(100201, "");
        eventKey.put(100203, "");
        eventKey.put(100204, "username");
        eventKey.put(100301, "");
        eventKey.put(100302, "");
        eventKey.put(100303, "");
        eventKey.put(100304, "");
        eventKey.put(100305, "username");
        eventKey.put(100306, "bindingState");
        eventKey.put(100307, "phoneNumber");
        eventKey.put(100308, "username");
    }

    private String getKey(int module, int event) {
        // Example: module 1003 with event 6 gives 100306, which maps to "bindingState"; unknown
        // codes return null.
        return eventKey.get(module * 100 + event);
    }

    // ---------------- async Task ------------------

    static class UploadTask extends AsyncTask<String, Void, BaseBean> {

        @Override
        protected BaseBean doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                // An empty stored string fails to parse, so the request body is sent as "{}" with
                // no dataList.
                JSONArray jsonArray = new JSONArray(params[0]);
                jsonObject.put("dataList", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return GetDataImpl.collectBuriedPoint(jsonObject.toString());
        }

        /**
         * Passes the data string on as params[0] for doInBackground, using TASK_EXECUTOR when
         * ASYNC_TASK_CONFIG is 1.
         */
        public void postExecute(String data) {
            if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
                executeOnExecutor(BaseNetTask.TASK_EXECUTOR, data);
            } else {
                execute(data);
            }
        }
    }
}
