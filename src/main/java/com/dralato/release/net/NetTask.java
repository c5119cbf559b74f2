/*
 * Runs a StringRequest through HttpEngine on an AsyncTask. doInBackground stores any exception
 * text and returns null, and onPostExecute then passes that text to requestError. Otherwise the
 * body must parse as a JSONObject, or requestError gets the parse error. postExecute sets the
 * request before starting, so the task is started through it.
 */
package com.dralato.release.net;

import android.os.AsyncTask;

import com.game.sdk.task.BaseNetTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台执行请求，主线程回调 JsonResponse
 */
public class NetTask extends AsyncTask<Void, Void, String> {
    private StringRequest mRequest;
    private String mErrorMsg;

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return HttpEngine.request(mRequest);
        } catch (Exception e) {
            mErrorMsg = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        JsonResponse response = mRequest.getResponse();
        if (result == null) {
            response.requestError(mErrorMsg);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            response.requestError(e.toString());
            return;
        }
        response.requestSuccess(json);
    }

    public void postExecute(StringRequest request) {
        mRequest = request;
        // The config value 1 runs the task on BaseNetTask's shared executor; any other value uses
        // execute() and the default executor.
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
