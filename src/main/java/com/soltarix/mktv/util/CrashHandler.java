/*
 * Catches uncaught exceptions for every thread: init records the previous default handler and
 * installs this singleton in its place. On a crash it writes a trace file to a log folder on
 * external storage, holding the time, app and device details and the stack trace. It then reports
 * the throwable to MobclickAgent and hands the crash to the previous handler, or kills the process
 * when there was none. init must run before any crash, because the file writer and the reporter
 * both use the stored context.
 */
package com.soltarix.mktv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    private static final String logDir = Environment.getExternalStorageDirectory().getPath() + "/mktv/log/";

    private static CrashHandler instance = new CrashHandler();
    
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    private CrashHandler() {}
    public static CrashHandler getInstance() {
        return instance;
    }
    /**
     * The old handler is saved before being replaced so that the crash can still reach it
     * afterwards; the application context is held so the singleton does not keep an activity
     * alive.
     */
    public void init(Context ctx) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        context = ctx.getApplicationContext();
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	  // An IOException from the dump skips the report but not the hand-off below, so the
    	  // process still ends.
    	  try {
            dumpCrashToFile(ex);
            
            reportCrash(ex);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        ex.printStackTrace();
        
        passToDefaultHandler(thread, ex);
    }
    
    private void passToDefaultHandler(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the process is killed directly; the calls after killProcess
            // only matter if it returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            System.gc();
        }
    }

    private void dumpCrashToFile(Throwable ex) throws IOException {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written, and the crash goes straight on to
        // reporting.
        if (!state.equals(Environment.MEDIA_MOUNTED)){
            Log.w("CrashHandler", "sdcard unmounted,skip dump exception");
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        long timestamp = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
        // The name has one-second resolution, as in "crash" + time + ".trace" with ':' as '-'; a
        // second crash in the same second overwrites the first file.
        String path = logDir + "crash" + time.replace(':', '-') + ".trace";
        PrintWriter pw = null;
        // Any failure while writing, including the package lookup in writeDeviceInfo, is caught
        // here and only logged, so the crash flow continues.
        try {
            File file = new File(path);
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            writeDeviceInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e("CrashHandler", "dump crash info failed");
        }
    }

    private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // Looks up this app's own package; a NameNotFoundException propagates to the catch-all in
        // dumpCrashToFile.
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }

    private void reportCrash(Throwable ex) {
    	MobclickAgent.reportError(context,ex);
    }
}
