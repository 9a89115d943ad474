/*
 * Logs device memory and the app's Java heap use, optionally on a repeating timer, and reports
 * whether the platform is Android 4.4 or newer. getSysMemoryInfo parses /proc/meminfo into byte
 * counts. printSysMemInfo formats MemTotal and MemFree from those counts, adds the heap ceiling
 * and the percentage of it in use, and writes one info log line. startPrintSysMemInfo runs that
 * print at once and then every five minutes, and refuses to start a second timer.
 */
package com.huawei.rcs.utils;

import android.os.Build;

import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SysInfoUtil {

    private static String tag = "SysInfoUtil";
    private static Timer timer = null;
    /**
     * Two decimal places, for example 12.3456 is written as "12.35".
     */
    private static DecimalFormat percentFormat = new DecimalFormat("0.00");
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    
    
    /**
     * Format the value of memory information.
     *
     * @param value
     * @return A string which represents a value.
     */
    private static String formatMemValue(long value) {
        String result = "";
        try {
            result = numberFormat.format(value);
        } catch (ArithmeticException e) {
            SciLog.e(tag, "Format value failed, value=" + value);
        }
        return result;
    }

    
    
    /**
     * Format the string of memory information.
     *
     * @param str
     * @return A string which represents a value.
     */
    private static String formatMemString(String str) {
        String result = "";

        // A null or non-numeric string gives an empty result, so a key missing from /proc/meminfo
        // is logged as an empty value instead of throwing.
        if (str != null) {
            try {
                long sysMemValue = Long.parseLong(str);
                result = formatMemValue(sysMemValue);
            } catch (NumberFormatException e) {
                SciLog.e(tag, "Format string failed, str=" + str);
            }
        }

        return result;
    }

    /**
     * 得到系统可用内存和总内存
     *
     * @return HashMap<String, String>，key值为文件中每行第一个词语（去掉末尾的“:”），value为大小（字节） 其中MemTotal和MemFree常用
     */
    public static HashMap<String, String> getSysMemoryInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 4096);

            String line = null;
            while ((line = br.readLine()) != null) {
                String[] array = line.split("\\s+");
                // Only lines with exactly three fields are kept, as in "MemTotal: 7864320 kB";
                // lines of any other length are skipped.
                if (3 == array.length) {
                    // The trailing colon is cut from the name, and the kB count is widened to long
                    // before the shift by 10 to give bytes. For example, 7864320 kB becomes
                    // "8053063680".
                    map.put(array[0].substring(0, (array[0].length() - 1)), String.valueOf((((long) (Integer.valueOf(array[1]).intValue())) << 10)));
                }
            }
        } catch (IOException e) {
            SciLog.e(tag, "Read file error: " + e.getMessage());
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                SciLog.e(tag, "close file error: " + e.getMessage());
            }
        }

        return map;
    }

    public static void printSysMemInfo() {
        Runtime rt = Runtime.getRuntime();
        long maxMem = rt.maxMemory();
        // Heap in use is the allocated heap minus its free part, compared with the most the VM may
        // grow to; 48 MB used of 192 MB gives 25.00.
        long currentMem = rt.totalMemory() - rt.freeMemory();
        double memRate = (currentMem * 100.00000) / (double) (maxMem);

        HashMap<String, String> sysMemoryInfo = getSysMemoryInfo();
        String sysMemTotal = formatMemString(sysMemoryInfo.get("MemTotal"));
        String sysMemFree = formatMemString(sysMemoryInfo.get("MemFree"));
        StringBuffer sb = new StringBuffer();
        sb.append("Memory info of system<");
        sb.append("MemTotal=").append(sysMemTotal).append(", ");
        sb.append("MemFree=").append(sysMemFree).append(">; ");
        sb.append("Memory info of process<");
        sb.append("MemMax=").append(formatMemValue(maxMem)).append(", ");
        sb.append("MemRate=").append(percentFormat.format(memRate)).append(">.");
        SciLog.i(tag, sb.toString());
    }

    /**
     * 以固定时间间隔启动内存信息的打印。 每个5分钟打印一次。
     *
     * @return boolean
     */
    public static synchronized boolean startPrintSysMemInfo() {
        boolean flag = false;

        // timer is never reset in this class, so every call after the first returns false.
        if (timer == null) {
            SciLog.i(tag, "Start to print system mem info circularly.");
            timer = new Timer(true);
            // Exceptions are caught inside run because an uncaught one would end the Timer thread
            // and stop all later prints.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        printSysMemInfo();
                    } catch (Exception e) {
                        SciLog.e(tag, "printSysMemInfo failed, error msg is: " + e.getMessage());
                    }
                }
            }, 0 /*start time*/, 5 * 60 * 1000 /*time interval*/);
            flag = true;
        } else {
            SciLog.i(tag, "The task is started.");
            flag = false;
        }

        return flag;
    }
	
    /**
     * 判断当前系统是否是Android 4.4及以上
     *
     * @return boolean
     */
    public static boolean isKitKatOrLater(){
    	// JELLY_BEAN_MR2 is API 18 (Android 4.3), so a higher value means API 19 or later.
    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){ //Android 4.4及以上
    		return true;
    	}
    	return false;
    }

}
