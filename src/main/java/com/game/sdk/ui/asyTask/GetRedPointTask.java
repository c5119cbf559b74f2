/*
 * Fetches the unread notice count for the current game and channel on a worker thread, then
 * updates the floating red point on the UI thread. onPostExecute first dismisses any loading
 * dialog, then on code 0 stores the parsed count in SDKAppService.redNoticesCount and asks
 * GameSDKApi to show the red point view. Code 1001 calls the offline callback's Finish. A null
 * result and any other code change nothing.
 */
package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetRedPointTask-----";
    /**
     * False unless set through the second constructor; passed to showRedPointView to control its
     * animation.
     */
    boolean noanim;

    public GetRedPointTask() {
    }

    public GetRedPointTask(boolean noanim) {
        this.noanim = noanim;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        ResultCode result = null;
        try {
            // 初始化json 创建OBJECT
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameid", SDKAppService.gameid);
            jsonObject.put("agent", SDKAppService.agentid);// 渠道号
            // sdkVersion and versionCode are both sent as strings.
            jsonObject.put("sdkVersion", Constants.SDK_VERSION_CODE);// sdk版本
            jsonObject.put("versionCode", Constants.SDK_CODE);// sdk代号
            // A JSONException while building the body leaves result null, so onPostExecute does
            // nothing after dismissing the dialog.
            result = GetDataImpl.getInstance(GameSDKApi.getAcontext()).getRedPoint(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);

        try {
            // Wrapped so a failure to dismiss the dialog does not stop the result from being
            // handled.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            switch (result.code) {
                case 0:
                    // status must hold a decimal integer string, for example "3" gives a count of
                    // 3.
                    SDKAppService.redNoticesCount = Integer.parseInt(result.status);
                    GameSDKApi.getInstance(GameSDKApi.getAcontext()).showRedPointView(noanim);
                    break;
                case 1001:
                    // sOnOfflineCallBack must already be set before a 1001 reply arrives.
                    GameSDKApi.sOnOfflineCallBack.Finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A value of 1 runs on the shared TASK_EXECUTOR; any other value uses the default execute().
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
