/*
 * Keeps one background thread that runs the logcat command and appends every line it prints to
 * sdk_logcat.txt in the app's files directory. start() and stop() share mThread and mProcess under
 * the instance lock. start does nothing while a thread is recorded. stop kills the process, which
 * ends the copy loop, and clears the thread so a later start can launch a new one.
 */
package com.game.sdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * 把logcat输出保存到应用files目录
 */
public class LogcatHelper {
    private static final String TAG = "-----LogcatHelper-----";
    /**
     * Process-wide singleton; the context from the first getInstance call is the one that is kept.
     */
    private static LogcatHelper instance;
    private final Context mContext;
    /**
     * volatile because the worker thread assigns it while stop() reads it on another thread.
     */
    private volatile Process mProcess;
    private Thread mThread;

    private LogcatHelper(Context context) {
        mContext = context;
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (mThread != null) {
            return;
        }
        final File file = new File(mContext.getFilesDir(), "sdk_logcat.txt");
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                    // Opened in append mode, so output from earlier runs stays in the file.
                    FileWriter writer = new FileWriter(file, true);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writer.write(line + "\n");
                        // Flushed after every line, so the file stays current while the loop
                        // blocks on the next line.
                        writer.flush();
                    }
                    writer.close();
                    reader.close();
                } catch (Exception e) {
                    LogUtil.getInstance(TAG).e("logcat保存失败: " + e.toString());
                }
            }
        }, "sdk-logcat");
        // Daemon thread, so it does not hold the process open on its own.
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void stop() {
        if (mProcess != null) {
            mProcess.destroy();
            mProcess = null;
        }
        mThread = null;
    }
}
