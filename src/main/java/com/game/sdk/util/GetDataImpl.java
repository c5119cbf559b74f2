/*
 * Sends the SDK's account, verification, identity, version, tracking and popup requests to server
 * endpoints, turns each JSON reply into a result object, and also downloads, tags and installs an
 * update APK. Most request methods take the same path: they get an endpoint from Constants, pass a
 * JSON string to doRequest, which merges shared device and channel fields and POSTs it, then set
 * the shared DialogUtil.flag to true when the reply is null and false otherwise, and parse the
 * reply. One instance is kept in a static field, along with the first non-null Context it was
 * given. The download path runs downloadAPK, which drives a progress dialog, then installNormal,
 * which writes a channel string into the downloaded file before it starts the system installer.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.BuffInfo;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器数据交互相关工具类
 *
 */
@SuppressWarnings("deprecation")
public class GetDataImpl {
    private static final String TAG = "-----GetDataImpl-----";

    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static GetDataImpl getdataImpl;
    /**
     * Static, so it is shared by every caller; getInstance only fills it while it is still null.
     */
    private static Context ctx;

    /**
     * Separator logged before each request so that the URL and body lines of one call can be told
     * apart in the log.
     */
    private static final String IFS = "============================";

    private GetDataImpl(Context context) {
        ctx = context;
    }

    /**
     * 获取实例
     */
    public static GetDataImpl getInstance(Context cxt) {
        // Only the first call creates the instance; later calls return it unchanged, and a later
        // Context never replaces one that is already stored.
        if (getdataImpl == null) {
            getdataImpl = new GetDataImpl(cxt);
        }
        if (ctx == null) {
            ctx = cxt;
        }
        return getdataImpl;
    }

    /**
     * 忘记密码（帐号验证）请求数据
     */
    public ForgetPasswdBean ForGetPas(String params) {

        // A null reply means the request failed, so the flag is set to true. A reply that is not
        // JSON throws JSONException here, for example the "responseCode=500" text that doRequest
        // returns on a non-200 status. The exception is printed and null is returned even though
        // the flag was set to false.
        String url = Constants.PWDCHECKACC();
        String responseStr = doRequest(url, params);
        ForgetPasswdBean FGbean = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;// 访问网络的状态  网络是否正常
            ResultCode resultCode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                FGbean = resultCode.ForGetJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return FGbean;
    }

    /**
     * Unlike ForGetPas, any non-null reply yields a ResultCode. If the JSON does not parse, the
     * object is returned without having been filled by getMobileSms.
     */
    public ResultCode getMobileSms(String parms) {

        String url = Constants.GETVERTIFY();
        LogUtil.getInstance(TAG).d(url);
        String responseStr = doRequest(url, parms);

        ResultCode result = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            result = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                result.getMobileSms(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same pattern as getMobileSms but for the password-reset code endpoint. The parsed JSON is
     * logged before ResultCode reads it.
     */
    public ResultCode getPwdSms(String parms) {
        String url = Constants.GETPWDVERTIFY();
        LogUtil.getInstance(TAG).d(url);
        String responseStr = doRequest(url, parms);
        ResultCode result = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            result = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                LogUtil.getInstance(TAG).d("手机获取验证码getPwdSms = " + json.toString());
                result.getPwdSms(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 快速注册
     */
    public String quickLogin(String parms) {
        // Returns the raw reply instead of a parsed object, so the caller must handle both JSON
        // and the "responseCode=NNN" text that a non-200 status produces.
        String url = Constants.NEW_REGUSER();
        LogUtil.getInstance(TAG).d(url);
        String responseStr = doRequest(url, parms);
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;// 访问网络的状态  网络是否正常
        }
        return responseStr;
    }

    /**
     * 忘记密码（提交改密）
     */
    public ResultCode quickAccountPwd(String params) {

        // Follows the shared pattern: null reply means flag true and a null return; otherwise a
        // ResultCode is returned, filled only if the reply parses as JSON.
        String url = Constants.QUICKACCOUNTPWD();
        LogUtil.getInstance(TAG).d(url);
        String responseStr = doRequest(url, params);
        ResultCode fcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;// 访问网络的状态  网络是否正常
            fcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                fcode.getQuickAccountPwd(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fcode;
    }

    /**
     * 通过手机号找回密码 - 提交
     */
    public ResultCode ForGetPasByPhone(String params) {
        // Same flag and parse handling as quickAccountPwd, against the phone-based password
        // recovery endpoint.
        String url = Constants.PWDBYPHONE();
        LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone :" + url);
        String responseStr = doRequest(url, params);

        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.getPwdByPhone(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * 通过邮件找回密码 - 提交
     */
    public ResultCode ForGetPasByEmail(String params) {
        // Same flag and parse handling, against the email-based recovery endpoint.
        String url = Constants.PWDBYEMAIL();
        LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail :" + url);
        String responseStr = doRequest(url, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.getPwdByEmail(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultcode;
    }

    /**
     * 实名认证
     */
    public ResultCode submitIdentity(String params) {

        // Same flag and parse handling. The ResultCode is returned unfilled if the reply is not
        // JSON.
        String url = Constants.SUBMITIDENTITY();
        LogUtil.getInstance(TAG).d("实名验证接口submitIdentity :" + url);
        String responseStr = doRequest(url, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.submitIdentity(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * 上传用户角色信息
     */
    public ResultCode getUserGameInfo(String params) {

        // Sends the caller's role data as the body. Common device and channel fields are added by
        // doRequest, not here.
        String url = Constants.GAMEINFO();
        LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo :" + url);
        String responseStr = doRequest(url, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.getUserGameInfo(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }


    /**
     * 请求悬浮球红点的数据
     */
    public ResultCode getRedPoint(String params) {


        // Nothing is logged for this endpoint, but the flag and parse handling match the other
        // ResultCode methods.
        String url = Constants.REDPOINT();
        String responseStr = doRequest(url, params);

        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.getRedPoint(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * 检测更新
     */
    public ResultCode getLatestVersion(String params) {
        // Null means the request failed; a non-null ResultCode is filled by getLatestVersion only
        // when the reply is valid JSON.
        String tempurl = Constants.LATESTVERSION();
        String responseStr = doRequest(tempurl, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.getLatestVersion(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * 埋点打点
     */
    public ResultCode uploadClickData(String params) {

        // Same flag and parse handling, for click-tracking data.
        String url = Constants.CLICKDATA();
        LogUtil.getInstance(TAG).d("埋点收集uploadClickData :" + url);
        String responseStr = doRequest(url, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.uploadClickData(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * 发送语音验证码
     */
    public ResultCode sendVoiceVerifyCode(String params) {

        // Same flag and parse handling, for the voice verification code request.
        String url = Constants.SENDVOICEVERIFY();
        LogUtil.getInstance(TAG).d("发送语音验证码sendVoiceVerifyCode :" + url);
        String responseStr = doRequest(url, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.sendVoiceVerifyCode(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * 添加消息阅读记录
     */
    public ResultCode addReadRecord(String params) {

        // Same flag and parse handling, for recording that a message was read.
        String url = Constants.ADDREADRECORD();
        LogUtil.getInstance(TAG).d("添加消息阅读记录addReadRecord :" + url);
        String responseStr = doRequest(url, params);
        ResultCode resultcode = null;
        if (responseStr == null) {
            DialogUtil.flag = true;
        } else {
            DialogUtil.flag = false;
            resultcode = new ResultCode();
            try {
                JSONObject json = new JSONObject(responseStr);
                resultcode.addReadRecord(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultcode;
    }

    /**
     * Adds the device, SDK version, channel and game identifiers that doRequest merges into every
     * non-guest, non-route body. "device" and "clientType" are fixed literals. The passed object
     * is changed in place and also returned. A key the caller already set with the same name is
     * replaced.
     */
    public static JSONObject addCommonParam(JSONObject json_orign) {
        String deviceinfo = "";
        String androidId = "";
        // When SDKAppService.dm is not yet set, deviceinfo and androidId are sent as empty strings
        // instead of being left out.
        if (SDKAppService.dm != null) {
            deviceinfo = SDKAppService.dm.deviceinfo;
            androidId = SDKAppService.dm.android_id;
        }
        // With org.json, putting a null value removes that key, so an unset field such as oaid is
        // dropped rather than causing an error. If a put throws, the keys added before it remain
        // and the rest are skipped.
        try {
            json_orign.put("version", Constants.SDK_VERSION_CODE);
            json_orign.put("versionCode", Constants.SDK_CODE); // sdk 版本号
            json_orign.put("device", "2");
            json_orign.put("agent", SDKAppService.agentid);
            json_orign.put("fanChannel", BuffInfo.getFanChannel());
            json_orign.put("buffAppUserId", BuffInfo.getAppUserId());
            json_orign.put("gameid", SDKAppService.gameid);
            json_orign.put("deviceinfo", deviceinfo);
            json_orign.put("oaid", SDKAppService.oaid);

            json_orign.put("guestid", BffKit.getGuestId());
            json_orign.put("androidId", androidId);
            json_orign.put("model", Build.MODEL);
            json_orign.put("systemVersion", Build.VERSION.RELEASE);
            json_orign.put("buffGuestid", BuffInfo.getBuffGuestId());
            json_orign.put("buffSpreadChannel", BuffInfo.getFanSpreadChannel());
            json_orign.put("clientType", 1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).d("addCommonParam exception");
        }
        return json_orign;

    }



    /**
     * Builds a GET URL from the map and returns the body of a 200 reply, "responseCode=NNN" for
     * any other status, or null on a malformed URL or I/O error.
     */
    public static String doGetRequest(String url, Map<String, String> params) {
        String responseStr = null;
        try {
            // Each key and URL-encoded value is followed by '&', and the last character is then
            // removed. For {a:"1 2"} this gives url?a=1+2. With an empty map the removed character
            // is the '?', which leaves the bare URL.
            StringBuilder paramsUrl = new StringBuilder(url).append('?');
            Set<String> keys = params.keySet();
            for (String key : keys) {
                paramsUrl.append(key).append('=').append(URLEncoder.encode(params.get(key))).append('&');
            }
            paramsUrl.deleteCharAt(paramsUrl.length() - 1);
            String final_url = paramsUrl.toString();

            LogUtil.getInstance(TAG).d(IFS);
            LogUtil.getInstance(TAG).d("doRequest Url : " + final_url);
            URL requestUrl = new URL(final_url);
            HttpsURLConnection con = (HttpsURLConnection) requestUrl.openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            // Lines are joined without their line breaks, so a multi-line body comes back as one
            // line.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder buf = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    buf.append(line);
                }
                in.close();
                con.disconnect();
                responseStr = buf.toString();
                LogUtil.getInstance(TAG).d("doRequest Response : " + responseStr);
            } else {
                LogUtil.getInstance(TAG).d("doGetRequest Error. code = "
                        + con.getResponseCode());
                responseStr = String.format("responseCode=%s",
                        con.getResponseCode());
                con.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseStr;
    }





    /**
     * Convenience overload that sends no extra headers.
     */
    public static String doRequest(String mUrl, String json) {
        return doRequest(mUrl, json, null);
    }

    /**
     * POSTs a JSON body and returns the reply text. A 200 reply returns its body, any other status
     * returns "responseCode=NNN", and an exception returns null. Callers treat only null as a
     * network failure.
     */
    public static String doRequest(String mUrl, String json, Map<String, String> header) {
        String str_result = null;
        try {
            JSONObject new_json;
            // Guest-id and route URLs are sent with the caller's JSON unchanged, and an empty
            // string becomes "{}". Every other URL gets addCommonParam merged into the body.
            if (Util.isGetGuestIdUrl(mUrl) || Util.isGetRouteUrl(mUrl)) {
                if (TextUtils.isEmpty(json)) {
                    new_json = new JSONObject();
                } else {
                    new_json = new JSONObject(json);
                }
            } else {
                if (TextUtils.isEmpty(json)) {
                    new_json = addCommonParam(new JSONObject());
                } else {
                    new_json = addCommonParam(new JSONObject(json));
                }
            }
            // If json is not valid JSON, the exception is logged and the original string is still
            // sent as the body without the common fields.
            json = new_json.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e(TAG, "doRequest:123 " + e1.toString());
        }
        try {
            URL url = new URL(mUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The token header is added only after login. Extra headers are applied after it, so a
            // caller header named "token" replaces it.
            if (SDKAppService.isLogin) {
                conn.setRequestProperty("token", SDKAppService.yxfUserInfo.getToken());
                LogUtil.getInstance(TAG).d("doRequest Header : token=***");
            }
            if (header != null) {
                for (String key : header.keySet()) {
                    conn.setRequestProperty(key, header.get(key));
                    LogUtil.getInstance(TAG).d("doRequest Header : " + key + "=" + header.get(key));
                }
            }
            LogUtil.getInstance(TAG).d(IFS);
            LogUtil.getInstance(TAG).d("doRequest Url : " + mUrl);
            LogUtil.getInstance(TAG).d("doRequest Body : " + json);
            // 设置连接超时为30秒
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);
            // String.getBytes uses the platform default charset, which is UTF-8 on Android. The
            // body must be written before getResponseCode, which completes the exchange.
            OutputStream os = conn.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            os.close();

            // Only status 200 is treated as success. For example, a 404 returns
            // "responseCode=404", which is non-null, so callers set DialogUtil.flag to false and
            // then fail to parse it.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                if (in == null) {
                    LogUtil.getInstance(TAG).d("没有输入流========");
                    DialogUtil.flag = true;
                    return null;
                } else {
                    byte[] resultData = getBytesByInputStream(in);
                    in.close();
                    conn.disconnect();
                    str_result = new String(resultData);
                    LogUtil.getInstance(TAG).d("doRequest Response : " + str_result);
                    // Every successful body is passed to V2Safe.handle before it is returned to
                    // the caller.
                    V2Safe.handle(str_result);
                }

            } else {
                LogUtil.getInstance(TAG).e("doRequest Error. code = "
                        + conn.getResponseCode());
                str_result = String.format("responseCode=%s", conn.getResponseCode());
                conn.disconnect();
            }
        } catch (Exception e) {
            // Connect, timeout, write and read errors all end up here. The full stack trace is
            // logged, and null is returned so that callers set DialogUtil.flag to true.
            LogUtil.getInstance(TAG).d("请求失败 , "+ getStackElement(e));
            return null;
        }
        return str_result;
    }

    /**
     * Created on the first progress update and reused for later downloads. hidedownloadProgress
     * dismisses it but keeps the instance.
     */
    ShowDowningDialog downloadProgress;

    /**
     * Marks a download as running, then starts it. Progress events show the dialog, success
     * installs the saved file, and failure may retry once from an alternate address.
     */
    public void downloadAPK(final String url, final String name, final Context context, final Activity activity) {
        HttpDownloadAsyncTask.downloading = true;
        HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack() {
            @Override
            public void updateProgress(int progress) {
                downloadProgress(progress, context, activity);
            }

            @Override
            public void onSuccess(String result) {
                hidedownloadProgress();
                // 安装应用
                try {
                    // If the installer cannot be started, the same URL is opened in a browser as a
                    // fallback.
                    installNormal(context, name);
                } catch (Exception e) {
                    DialogUtil.toast(context, "安装失败");
                    useBrowserDownApk(context, url);
                }
            }

            @Override
            public void onError(String msg) {
                hidedownloadProgress();
                // Retries with SDKAppService.downUrlLocation only when it is non-empty and differs
                // from the URL that failed. For example, if A fails and the location is B, B is
                // downloaded; if B then fails, url equals B, so the toast and browser fallback
                // run.
                if ("".equals(SDKAppService.downUrlLocation) || url.equals(SDKAppService.downUrlLocation)) {
                    DialogUtil.toast(context, msg);
                    useBrowserDownApk(context, url);
                } else {
                    downloadAPK(SDKAppService.downUrlLocation, name, context, activity);
                }
            }
        }, url, context, name);
    }

    /**
     * Runs on each progress callback. The first call builds the dialog with the YXFcustomDialog
     * style looked up through MResource.
     */
    protected void downloadProgress(int progress, final Context context, final Activity activity) {
        if (downloadProgress == null) {
            downloadProgress = new ShowDowningDialog(context, MResource.getIdentifier(activity, "style", "YXFcustomDialog"), 0, activity);
            downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press with repeat count 0 is consumed, so the back key does not close
                    // the dialog while the download runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // The dialog is shown again if it is hidden, then updated with the latest progress value.
        if (downloadProgress != null && !downloadProgress.isShowing()) {
            downloadProgress.show();
        }
        downloadProgress.setProgress(progress);
    }

    protected void hidedownloadProgress() {
        // Clears the downloading flag before the dialog is hidden. Both the success and error
        // callbacks call this first.
        HttpDownloadAsyncTask.downloading = false;
        if (downloadProgress != null && downloadProgress.isShowing()) {
            downloadProgress.setProgress(0);
            downloadProgress.dismiss();
        }
    }

    /**
     * 用浏览器打开下载地址
     */
    public void useBrowserDownApk(Context context, String siteUrl) {
        // Opens the URL with ACTION_VIEW. Any exception, such as no app being able to handle the
        // URL, is printed and ignored.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(siteUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addComment runs first and may rewrite the APK file, so the installer reads the file with its
     * channel data already in place.
     */
    public void installNormal(Context context, String apkPath) {
        //apkPath里面加入渠道号
        addComment(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 获得需要安装apk的路径
        String filePath = apkPath;
        String type = "application/vnd.android.package-archive";
        File file = new File(filePath);
        // 可以打开其他的应用
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 高版本要做FileProvider 适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0兼容
            Uri apkUri = GameFileProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, type);
        } else {
            // Before Android 7.0, a plain file Uri is accepted by the installer.
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        // FLAG_ACTIVITY_NEW_TASK, set earlier, lets this start from a non-Activity Context.
        context.startActivity(intent);


    }
    /**
     * Writes a channel string into the downloaded APK only when it has none. A v2-signed file gets
     * it in the signing area, and any other file gets it in the zip comment. isGetSignInfo records
     * whether this app's own APK is v2-signed, which decides where the channel is read from. For
     * example, a downloaded v1 APK with an empty comment, on a device where the own APK is
     * v2-signed, leads to saveInfoInV1SignApk(path, true).
     */
    private void addComment(String apkPath) {
        File downLoadApk = new File(apkPath);
        Boolean isGetSignInfo = false;
        if (SignV2Utils.getInstance().apkV2Sign(downLoadApk)) {
            if (Util.isEmpty(SignV2Utils.getInstance().getInfoInSignArea(downLoadApk))) {
                File apkFile = SignV2Utils.getInstance().getSelfApkPath();
                if (SignV2Utils.getInstance().apkV2Sign(apkFile)) {
                    isGetSignInfo = true;
                    saveInfoInV2SignApk(downLoadApk,isGetSignInfo);
                } else {
                    saveInfoInV2SignApk(downLoadApk,isGetSignInfo);
                }
            }
        } else {
            String apkChannel = ZipChannelKit.getZipComment(apkPath);
            if (TextUtils.isEmpty(apkChannel)) {
                File apkFile = SignV2Utils.getInstance().getSelfApkPath();
                if (SignV2Utils.getInstance().apkV2Sign(apkFile)) {
                    isGetSignInfo = true;
                    saveInfoInV1SignApk(apkPath,isGetSignInfo);
                } else {
                    saveInfoInV1SignApk(apkPath,isGetSignInfo);
                }
            }
        }
    }

    /**
     * Tries sources in order and writes the first non-empty one. First ZipInfoUtils.getZipInfo,
     * then the own APK's signing area when isGetSignInfo is true or its zip comment when false,
     * then BuffInfo.getExpandJson if preloaded buff info exists. If all are empty, nothing is
     * written.
     */
    private void saveInfoInV2SignApk(File apkFile,boolean isGetSignInfo) {
        String activeChannel = ZipInfoUtils.getInstance().getZipInfo();
        if (!Util.isEmpty(activeChannel)) {
            SignV2Utils.getInstance().putInfoInSignArea(apkFile, activeChannel);
        } else {
            String apkChannel;
            if (isGetSignInfo){
                File localApk = SignV2Utils.getInstance().getSelfApkPath();
                apkChannel = SignV2Utils.getInstance().getInfoInSignArea(localApk);
            } else {
                apkChannel = ZipChannelKit.getZipComment(ZipChannelKit.getPackagePath(ContextManager.getGlobalContext()));
            }
            if (!Util.isEmpty(apkChannel)) {
                SignV2Utils.getInstance().putInfoInSignArea(apkFile, apkChannel);
            } else {
                if (Util.hasPreLoadBuffInfo()) {
                    String channel = BuffInfo.getExpandJson();
                    if (!TextUtils.isEmpty(channel)) {
                        SignV2Utils.getInstance().putInfoInSignArea(apkFile, channel);
                    }
                }
            }
        }
    }

    /**
     * The source order differs from the v2 case. When isGetSignInfo is true, only the own APK's
     * signing area is read; when false, ZipInfoUtils.getZipInfo is read. BuffInfo.getExpandJson is
     * the fallback in both cases. The result is stored as the zip comment of the file at apkPath.
     */
    private void saveInfoInV1SignApk(String apkPath,Boolean isGetSignInfo) {
        String channel;
        if (isGetSignInfo){
            File localApk = SignV2Utils.getInstance().getSelfApkPath();
            channel = SignV2Utils.getInstance().getInfoInSignArea(localApk);
        } else {
            channel = ZipInfoUtils.getInstance().getZipInfo();
        }
        if (!Util.isEmpty(channel)) {
            ZipChannelKit.setZipComment(apkPath, channel);
        } else {
            if (Util.hasPreLoadBuffInfo()) {
                channel = BuffInfo.getExpandJson();
                if (!TextUtils.isEmpty(channel)) {
                    ZipChannelKit.setZipComment(apkPath, channel);
                }
            }
        }
    }


    /**
     * Copies the whole stream into memory in 8 KB chunks and returns null if a read fails. Closing
     * bis also closes the stream that was passed in.
     */
    private static byte[] getBytesByInputStream(InputStream is) {
        byte[] bytes;
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        byte[] buffer = new byte[1024 * 8];
        int length;
        try {
            // read returns -1 at end of stream and at least one byte otherwise, so the loop stops
            // only at the end.
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Returns the full printed stack trace of ex as text, or an empty string if printing it fails.
     */
    public static String getStackElement(Throwable ex) {
        String stackContent = "";
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            stackContent = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stackContent;
    }

    /**
     * 退出游戏是否有弹窗
     */
    public String exitGame(String parms) {

        // Returns the raw reply, which may be null or "responseCode=NNN". DialogUtil.flag is not
        // updated.
        String url = Constants.LOGOUTPOPUP();
        return doRequest(url, parms);
    }

    /**
     * 登录成功弹窗接口
     */
    public PushBean loginPopup(String params) {

        // Returns null on network failure or a non-JSON reply, and does not touch DialogUtil.flag.
        // Parsing goes through the static ResultCode.loginPopup.
        String url = Constants.LOGINSUCCESSPOPUP();
        String responseStr = doRequest(url, params);
        PushBean bean = null;
        if (responseStr != null) {
            try {
                JSONObject json = new JSONObject(responseStr);
                bean = ResultCode.loginPopup(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bean;
    }

    /**
     * 点击效果统计
     */
    public ResultCode clickPopup(String params) {

        // Returns null only when the request itself failed. Otherwise it returns a ResultCode,
        // which stays unfilled if the reply is not JSON.
        String url = Constants.POPUPCLICK();
        String responseStr = doRequest(url, params);
        if (responseStr == null) {
            return null;
        }
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject(responseStr);
            result.clickPopup(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Static, so it needs no instance or Context. A null or empty reply gives null. Any other
     * text, including "responseCode=NNN", is passed as a string to ResultCode.parseBuriedPoint.
     */
    public static BaseBean collectBuriedPoint(String params) {
        String url = Constants.COLLECT_BURIED_POINT();
        String responseStr = doRequest(url, params);
        BaseBean baseBean;
        if (TextUtils.isEmpty(responseStr)) {
            LogUtil.getInstance(TAG).d("埋点收集出现异常");
            baseBean = null;
        } else {
            baseBean = ResultCode.parseBuriedPoint(responseStr);
        }
        return baseBean;
    }
}
