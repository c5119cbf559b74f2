/*
 * Downloads an image from a URL on the shared SDK thread pool and hands the decoded bitmap back on
 * the activity's UI thread. Any exception while connecting or decoding is logged, and the callback
 * then receives null.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtil {
    private static final String TAG = "-----ImgUtil-----";

    /**
     * 子线程下载图片，在UI线程回调(失败回调null)，type未使用
     */
    public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack,
                                        final Activity activity, int type) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Both timeouts are 10 seconds, so a stalled host ends in an exception and a
                    // null result rather than a pool thread that never finishes.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream is = conn.getInputStream();
                    // decodeStream itself returns null for data it cannot decode, and that null
                    // reaches the callback just like a failed download.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtil.getInstance(TAG).e("图片下载失败: " + e.toString());
                }
                // Copied into a final local so the UI-thread Runnable can capture it; this part
                // sits outside the try, so the callback runs on failure too.
                final Bitmap result = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.getBitmap(result);
                    }
                });
            }
        });
    }
}
