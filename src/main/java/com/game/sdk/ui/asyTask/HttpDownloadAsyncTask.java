/*
 * Downloads a URL with GET to a local path on a background thread. It reports whole-percent
 * progress, then success with the path or an error message, through CallBack on the main thread.
 * Redirects end the task as a failure after the Location header is saved for the caller. mError
 * carries the message of whichever failure path ran, and onPostExecute reads it.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk, 3xx 时记录跳转地址(SDKAppService.downUrlLocation)并报错, 由调用方重新下载
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "-----HttpDownloadAsyncTask-----";
    public static boolean downloading = false;

    private CallBack mCallBack;
    private String mUrl;
    private String mPath;
    /**
     * Default message for failures; each specific failure path overwrites it before returning
     * null.
     */
    private String mError = "下载失败";

    private HttpDownloadAsyncTask(CallBack callBack, String url, String path) {
        mCallBack = callBack;
        mUrl = url;
        mPath = path;
    }

    public static void download(CallBack callBack, String url, Context context, String path) {
        new HttpDownloadAsyncTask(callBack, url, path).postExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Cleared first so a location saved by an earlier download is not reused after this one
        // fails for another reason.
        SDKAppService.downUrlLocation = "";
        HttpURLConnection conn = null;
        try {
            LogUtil.getInstance(TAG).d("下载地址 : " + mUrl);
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // With redirects off, a 3xx reaches the check below instead of being followed
            // automatically.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            // Both connect and read timeouts are 30 seconds, given in milliseconds.
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);
            int code = conn.getResponseCode();
            if (code >= 300 && code < 400) {
                String location = conn.getHeaderField("Location");
                // A 3xx response without a Location header leaves the field empty.
                SDKAppService.downUrlLocation = location == null ? "" : location;
                mError = "下载地址重定向";
                return null;
            }
            // Only 200 is accepted; for example, a 206 or 404 fails with the code in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                mError = "下载失败, code = " + code;
                return null;
            }
            File file = new File(mPath);
            // Creates missing parent folders; a bare file name has no parent, so this step is
            // skipped.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // getContentLength is -1 when the server sends no length; total then stays not
            // positive and no progress is published.
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 8];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                done += length;
                // The value is published only when the whole percent changes, and done * 100 is
                // computed in long so large files cannot overflow. With a total of 80000 and a
                // first 8192-byte read, 819200 / 80000 = 10, so 10 is published once.
                if (total > 0 && (int) (done * 100 / total) != last) {
                    last = (int) (done * 100 / total);
                    publishProgress(last);
                }
            }
            out.close();
            in.close();
            // Returning the path is the success signal for onPostExecute.
            return mPath;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a malformed URL or an I/O error, becomes a failure carrying
            // its message.
            mError = "下载失败 : " + e.getMessage();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns for 3xx and non-200 codes.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread with the latest whole percent.
        mCallBack.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            LogUtil.getInstance(TAG).e(mError);
            mCallBack.onError(mError);
        } else {
            mCallBack.onSuccess(result);
        }
    }

    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }

    public interface CallBack {
        void updateProgress(int progress);

        void onSuccess(String result);

        void onError(String msg);
    }
}
