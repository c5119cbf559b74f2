/*
 * Probes a list of host addresses by running the system ping command on a shared thread pool, and
 * reports results to a HostCallback on the main thread. getInstance must be called before probing,
 * because it is the only place the pool is created. obtainPreferredLine gives each address and its
 * index to filterIPList, which queues one ping task per address. A task reports only when its ping
 * succeeds or when it belongs to the last address, so a caller may get several successes and gets
 * a failure only for the final entry. Tasks run in parallel, so callbacks can arrive in any order,
 * including the last entry before an earlier success.
 */
package com.game.sdk.networkRoute;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 控制单线程和多线程执行数量(获取域名的ip,用于优选路由)
 */
public class CheckHostApi {
    private static final String TAG = "-----CheckHostApi-----";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CheckHostApi instance = null;

    /**
     * Stays null until getInstance runs; filterIPList treats a null pool as an immediate failure.
     */
    private static ThreadPoolExecutor threadPoolExecutor = null;

    /**
     * Bound to the main looper, so ping results posted through it reach the callback on the UI
     * thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static CheckHostApi getInstance(){
        if(instance == null){
            synchronized (CheckHostApi.class) {
                if(instance == null){
                    // Three core threads, a queue of three, then extra threads up to 50 that die
                    // after 5 idle seconds; with 10 addresses, 3 start core threads, 3 wait in the
                    // queue and 4 get extra threads, and work past 50 running plus 3 queued is
                    // rejected.
                    threadPoolExecutor = new ThreadPoolExecutor(
                            3, 50, 5, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(3));

                    instance = new CheckHostApi();
                }
            }
        }
        return instance;
    }

    /**
     * A null list throws inside the loop and is reported as one failure with index -1, while an
     * empty array produces no callback at all.
     */
    public void obtainPreferredLine(String[] ipAddressList, final HostCallback hostCallback){
        try {
            for (int i = 0; i < ipAddressList.length; i++) {
                // isEnd is true only for the last index, so only that task reports a failed ping.
                filterIPList(ipAddressList[i], i, i == ipAddressList.length - 1, hostCallback);
            }
        } catch (Exception e) {
            Log.e(TAG, "线程池执行错误 =" + e.toString());
            hostCallback.getHost("", -1, false);
        }
    }

    private void filterIPList(final String ipAddress, final int index, final boolean isEnd, final HostCallback hostCallback){

        //ping 返回0表示ping的ip通,非0表示ping不通
        // -c 4表示ping 4个数据包;-w 7表示超时时间为7秒
        try {
            if(threadPoolExecutor == null){
                // This failure is reported at once on the caller's thread rather than through the
                // main-thread handler.
                hostCallback.getHost("", index, false);
            }else{
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        final boolean isSuccess = pingIpSuccess(dealHost(ipAddress), 4, 7);
                        // Failed pings of non-final addresses end here without any callback.
                        if(isSuccess || isEnd){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hostCallback.getHost(ipAddress, index, isSuccess);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, ipAddress + "线程池执行错误 =" + e.toString());
            // A rejected task, such as one beyond the pool's capacity, is reported synchronously
            // on the caller's thread for that index.
            hostCallback.getHost(ipAddress, index, false);
        }
    }

    private String dealHost(String host){
        String pingHost;
        if(host.contains("http://")){
            String[] split = host.split("http://");
            int index = split[1].indexOf("\"");
            pingHost = index < 0 ? split[1] : split[1].substring(0, index);
        }else if(host.contains("https://")){
            String[] split = host.split("https://");
            int index = split[1].indexOf("\"");
            pingHost = index < 0 ? split[1] : split[1].substring(0, index);
        }else{
            pingHost = host;
        }
        return pingHost;
    }

    /**
     * @param ipAddress ip地址
     * @param count     次数
     * @param time      每次ping时间
     * @return 是否ping成功
     */
    public boolean pingIpSuccess(String ipAddress, int count, int time) {
        // Any remaining "//" is cut away by keeping the text after its first occurrence.
        String pingHost = ipAddress.contains("//") ? ipAddress.split("//")[1] : ipAddress;

        Runtime run = Runtime.getRuntime();
        Process process = null;
        String line = null;
        boolean result = false;
        String command = "ping -c " + count + " -w " + time + " " + pingHost;
        LogUtil.getInstance(TAG).e("ping 命令：" + command);
        // An empty host, or one starting with '-', returns false before any process starts, so the
        // value is never read by ping as an option.
        if (pingHost == null || pingHost.isEmpty() || pingHost.startsWith("-")) {
            return result;
        }
        // Passing an argument array runs ping directly, with the host as one argument and no shell
        // parsing.
        String[] commandArgs = new String[]{
                "ping", "-c", String.valueOf(count), "-w", String.valueOf(time), pingHost};
        try {
            process = run.exec(commandArgs);
            if (process != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Output is drained to the end before waiting, so the process cannot stall on a
                // full output pipe; each line is logged Base64-encoded.
                while ((line = in.readLine()) != null) {
                    Log.e(TAG, "输出内容 = " + Base64Util.encode(line));
                }
                in.close();
                // Success means ping exited with code 0.
                boolean success = waitFor(process, time, TimeUnit.MILLISECONDS);
                process.destroy();
                return success;
            }
        } catch (IOException e) {
            if(process != null) {
                process.destroy();
            }
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (InterruptedException e) {
            if(process != null) {
                process.destroy();
            }
            e.printStackTrace();
            Log.e(TAG, e.toString());
        } catch (Exception e){
            if(process != null) {
                process.destroy();
            }
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        return result;
    }

    private synchronized boolean waitFor(Process process, long timeout, TimeUnit unit) throws InterruptedException {
        long startTime = System.nanoTime();
        long rem = unit.toNanos(timeout);

        for (; ; ) {
            try {
                //条件1
                int code = process.waitFor();
                Log.e(TAG, "请求的code = " + code);
                return code == 0;
            } catch (IllegalThreadStateException ex) {
                Log.e(TAG, "请求异常 = " + ex.toString());
                if (rem > 0) {
                    Thread.sleep(Math.min(TimeUnit.NANOSECONDS.toMillis(rem) + 1, 100));
                }
            }
            //条件2
            process.exitValue();
            // The remaining time is recomputed from the elapsed nanoseconds, so the loop ends with
            // false once the timeout has passed.
            rem = unit.toNanos(timeout) - (System.nanoTime() - startTime);
            //只有当rem <= 0时，返回false，waitFor结束
            if (rem <= 0) {
                return false;
            }
        }
    }


}
