/*
 * Measures network throughput over a URL connection one byte at a time: writeFileFromUrl pushes 1
 * MiB of the byte for "0" up the connection, and getFileFromUrl reads the response until end of
 * stream. Both update the caller's NetWorkSpeedInfo fields (totalBytes, hadFinishedBytes, speed)
 * on every byte. Both post a Handler message carrying the whole percent done, with what 100 for
 * sending and 101 for receiving. A shared static isQuited flag, set by quit(), makes a running
 * loop return null, and each method clears it on entry.
 */
package cn.com.do1.zjoa.activity.network;

import android.os.Handler;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ReadFile2 {

    /**
     * Speed samples appended by getFileFromUrl once per whole percent of progress; this class only
     * adds to it and never clears it, so samples from earlier runs stay.
     */
    public static List<Long> listNetWorkSpeedInfo = new ArrayList<Long>();

    public static byte[] writeFileFromUrl(String urlString, NetWorkSpeedInfo networkSpeedInfo, Handler mHandler) {
        isQuited = false;// 防止下载一半退出后，再下载

        OutputStream oStream = null;
        byte[] buffer = null;
        try {
            // 构造URL
            Log.d("URL:", urlString);
            URL url = new URL(urlString);
            // 打开连接
            URLConnection con = NBSInstrumentation.openConnection(url.openConnection());
            // 设置为可输出
            con.setDoOutput(true);
            // 设置超时间为20秒
            con.setConnectTimeout(20 * 1000);
            // 获得输出流，向服务器输出数据
            oStream = con.getOutputStream();
            // Fixed payload of 1048576 bytes, which is also the progress denominator and the
            // length of the returned buffer.
            int fileLength = 1024 * 1024;
            // 写入缓冲区的字节值
            int b = 0;
            int index = 0;

            networkSpeedInfo.totalBytes = fileLength;
            buffer = new byte[fileLength];
            int nReadSize = 0;
            long time1 = System.currentTimeMillis();
            byte[] temp = "0".getBytes();
            int lastNum = 0;
            Log.d("URL:", fileLength + "");
            // Each pass writes and flushes a single byte, so hadFinishedBytes follows bytes handed
            // to the connection rather than bytes still held in the stream's buffer.
            while (nReadSize < fileLength) {

                if (isQuited)
                    return null;
                // 从output缓存区写到socket的缓存区
                oStream.write(temp);
                oStream.flush();
                nReadSize++;
                // 记录当前发送的byte个数
                networkSpeedInfo.hadFinishedBytes++;
                // 当前用时
                long time2 = System.currentTimeMillis() - time1;
                if (time2 == 0) {
                    // 下载的过快，为避免除数为0的情况
                    networkSpeedInfo.speed = 1000;
                } else {
                    // 平均下载速率，以秒为单位
                    networkSpeedInfo.speed = networkSpeedInfo.hadFinishedBytes / time2 * 1000;
                }
                // b stays 0, so the returned buffer holds one zero byte per byte sent; index
                // cannot pass fileLength because the loop stops there.
                if (index < fileLength) {
                    buffer[index++] = (byte) b;
                }
                // 当前百分百
                int process = (int) ((double) nReadSize / (double) fileLength * 100);
                // A message is posted only when the percent rises by at least one point, so about
                // 100 go out instead of one per byte; the 10486th byte is the first to reach 1
                // percent (10486 / 1048576 * 100 = 1.00).
                if ((process - lastNum) >= 1) {
                    lastNum = process;
                    mHandler.obtainMessage(100, process, 0).sendToTarget();

                }
            }
            // 读取应答，请求体才会发送到服务器
            con.getInputStream().close();
            return buffer;

        } catch (Exception ex) {
            // On any failure the error is logged and the method falls through to return buffer,
            // which is null if the failure came before allocation and the partly filled array
            // otherwise.
            Log.e("ReadFile : ", ex.getMessage() + "");
        } finally {
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (Exception ex) {
                    Log.e("exception : ", ex.getMessage());
                }
            }
        }

        return buffer;
    }

    /**
     * 从URL中获取文件的byte数组
     *
     * @param urlString        文件的url
     * @param networkSpeedInfo 下载速率
     * @param mHandler         handler
     * @return 输出 file的byte数组
     */
    public static byte[] getFileFromUrl(String urlString, NetWorkSpeedInfo networkSpeedInfo, Handler mHandler) {
        // Cleared here so a quit() from an earlier run does not abort this download at its first
        // byte.
        isQuited = false;

        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            // 构造URL
            Log.d("URL:", urlString);
            URL url = new URL(urlString);
            // 打开连接
            URLConnection con = NBSInstrumentation.openConnection(url.openConnection());
            // 设置超时间为20秒
            con.setConnectTimeout(20 * 1000);
            // Unlike the upload, a read timeout is set too, so a stalled server makes read() throw
            // after 20 seconds and the method ends through the catch block.
            con.setReadTimeout(20 * 1000);
            inputStream = con.getInputStream();
            int b;
            // Only its length is used, as the 1 MiB progress denominator; bytes read are counted,
            // not stored, and a response larger than 1 MiB pushes the percent past 100.
            buffer = new byte[1024 * 1024];
            networkSpeedInfo.totalBytes = buffer.length;
            int nReadSize = 0;
            long time1 = System.currentTimeMillis();
            int lastNum = 0;
            // 从输入流 读取数据，每次读取一个byte
            while ((b = inputStream.read()) != -1) {
                if (isQuited)
                    return null;// 中间中断情况的处理方法
                nReadSize++;
                // 当前百分百
                int process = (int) (((double) nReadSize) / ((double) buffer.length) * 100);
                // 记录当前接收的byte个数
                networkSpeedInfo.hadFinishedBytes++;
                // 当前用时
                long time2 = System.currentTimeMillis() - time1;
                if (time2 == 0) {
                    // 下载的过快，为避免除数为0的情况
                    networkSpeedInfo.speed = 1000;
                } else {
                    // 平均下载速率，以秒为单位
                    networkSpeedInfo.speed = networkSpeedInfo.hadFinishedBytes / time2 * 1000;
                }
                if ((process - lastNum) >= 1) {
                    // One speed sample is recorded per percent step, at the same moment the
                    // progress message is posted.
                    listNetWorkSpeedInfo.add(networkSpeedInfo.speed);
                    lastNum = process;
                    mHandler.obtainMessage(101, process, 0).sendToTarget();
                }

            }
            // Reached at end of stream, whatever the number of bytes read.
            return buffer;

        } catch (Exception ex) {
            Log.e("ReadFile : ", ex.getMessage() + "");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    Log.e("exception : ", ex.getMessage());
                }
            }
        }
        return buffer;
    }

    private static boolean isQuited = false;

    /**
     * Sets the flag that both loops check once per byte, so a running transfer stops at its next
     * byte and returns null.
     */
    public static void quit() {
        isQuited = true;
    }

}
