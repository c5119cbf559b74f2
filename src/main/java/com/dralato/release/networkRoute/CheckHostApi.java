/*
 * Checks a list of host entries for reachability in parallel by running the system ping command on
 * a shared thread pool, then reports results on the main thread. obtainPreferredLine submits one
 * task per entry. Each task strips any URL scheme from its entry, pings the result, and posts a
 * HostCallback result only if the ping succeeded or the entry is the last one. getInstance must be
 * called first, because it creates the pool. Several successes can each trigger a callback, and
 * callbacks arrive in completion order, not list order.
 */
package com.dralato.release.networkRoute;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.networkRoute.HostCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 根据域名，判断域名的下的多个ip那些ip可以畅通
 * */
public class CheckHostApi {
    private  static final String TAG="-----CheckHostApi-----";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CheckHostApi instance = null;
    private static ThreadPoolExecutor threadPoolExecutor = null;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static CheckHostApi getInstance() {

        if (instance == null) {
            synchronized (CheckHostApi.class) {
                if (instance == null) {
                    // Three core threads, up to 50, with idle extra threads ended after 5 s. The
                    // queue holds only 3 waiting tasks, so once 3 threads are busy and 3 tasks
                    // wait, the pool grows. Past 53 pending tasks, execute throws and filterIPList
                    // reports that entry as failed.
                    threadPoolExecutor = new ThreadPoolExecutor(3, 50, 5,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(3));
                    instance = new CheckHostApi();
                }
            }
        }
        return instance;
    }

    public void obtainPreferredLine(String[] ips, final HostCallback hostCallback) {
        try {
            // Only the final entry is flagged isEnd. An empty array submits nothing and gets no
            // callback. A null array lands in the catch, which reports index -1.
            for (int i = 0; i < ips.length; i++) {
                filterIPList(ips[i], i, i == ips.length - 1, hostCallback);
            }
        } catch (Exception e) {
            Log.e(TAG, "线程池执行错误 =" + e.toString());
            hostCallback.getHost("", -1, false);
        }

    }

    private void filterIPList(final String ipAddress, final int index, final boolean isEnd, final HostCallback hostCallback) {
        try {
            if (threadPoolExecutor == null) {
                hostCallback.getHost("", index, false);
            } else {
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String ip = dealHost(ipAddress);
                        // Four echo requests with a deadline of 7. pingIpSuccess also hands that 7
                        // to waitFor as milliseconds.
                        final boolean isSuccess = pingIpSuccess(ip, 4, 7);
                        // A failed non-final entry posts nothing. The last entry posts even on
                        // failure, so with every ping failing the caller still gets one callback,
                        // with isSuccess false.
                        if (isSuccess || isEnd) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reports the entry as given, not the stripped host that was
                                    // pinged.
                                    hostCallback.getHost(ipAddress, index, isSuccess);
                                }
                            });
                        }

                    }
                });
            }


        } catch (Exception e) {
            Log.e(TAG, ipAddress+"线程池执行错误 =" + e.toString());
            hostCallback.getHost(ipAddress, index, false);
        }
    }

    /**
     * For a value with a scheme, keeps the text between the scheme and the next double quote, or
     * the rest of the value when no quote follows.
     */
    private String dealHost(String host) {
        String ip = host;
        if(host.contains("http://")){
            String[] strArray = host.split("http://");
            int end = strArray[1].indexOf("\"");
            ip = end < 0 ? strArray[1] : strArray[1].substring(0, end);
        }else if(host.contains("https://")){
            String[] strArray = host.split("https://");
            int end = strArray[1].indexOf("\"");
            ip = end < 0 ? strArray[1] : strArray[1].substring(0, end);
        }else{
            ip = host;
        }
        return ip;
    }

    /**
     * Returns true only when the ping process exits with code 0. Any exception is logged and
     * yields false.
     */
    private boolean pingIpSuccess(String ipAddress, int pingTimes, int timeOut) {
        BufferedReader in = null;
        Runtime r = Runtime.getRuntime();
        if (ipAddress == null) {
            return false;
        }
        ipAddress = ipAddress.trim();
        // A leading '-' is refused so the host cannot be read as a ping option. Passing an array
        // to exec also means no shell parses the arguments.
        if (ipAddress.isEmpty() || ipAddress.startsWith("-")) {
            return false;
        }
        // -c sets the packet count and -w the overall deadline in seconds for ping.
        String[] pingCommand = {"ping", "-c", String.valueOf(pingTimes), "-w", String.valueOf(timeOut), ipAddress};
        Process p = null;
        try {
            p = r.exec(pingCommand);
            if (p != null) {
                in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                // Reading stdout to its end before waiting drains the pipe, so ping cannot stall
                // on a full output buffer. Each line is logged Base64-encoded.
                while ((line = in.readLine()) != null) {
                    Log.e(TAG, "输出内容 = " + Base64Util.encode(line));
                }
                in.close();
                boolean success = waitFor(p, timeOut, TimeUnit.MILLISECONDS);
                p.destroy();
                return success;
            }
        } catch (IOException e) {
            if (p != null)
                p.destroy();
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (InterruptedException e) {
            if (p != null)
                p.destroy();
            e.printStackTrace();
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            if (p != null)
                p.destroy();
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Synchronized on the singleton, so pool threads wait on their processes one at a time even
     * though their pings run concurrently. Process.waitFor blocks until ping exits, so the result
     * normally comes from the first pass. The sleep-and-deadline path only runs if that call
     * throws IllegalThreadStateException.
     */
    private synchronized boolean waitFor(Process process, long timeout, TimeUnit unit) throws InterruptedException {
        long startTime = System.nanoTime();
        long remainingNanos = unit.toNanos(timeout);

        for (; ; ) {
            try {
                int exitCode = process.waitFor();
                Log.e(TAG, "请求的code = " + exitCode);
                return exitCode == 0;
            } catch (IllegalThreadStateException ex) {
                Log.e(TAG, "请求异常 = " + ex.toString());
                if (remainingNanos > 0) {
                    // Sleeps the remaining milliseconds plus one, capped at 100 ms.
                    Thread.sleep(Math.min(TimeUnit.NANOSECONDS.toMillis(remainingNanos) + 1, 100));
                }
            }
            process.exitValue();
            // Remaining time is the timeout minus elapsed time. For example, a 7 ms timeout after
            // 3 ms elapsed leaves 4 ms. Zero or less ends the loop with false.
            remainingNanos = unit.toNanos(timeout) - (System.nanoTime() - startTime);
            if (!(remainingNanos > 0)) {

                return false;
            }

        }
    }
}
