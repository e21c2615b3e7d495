package com.hj.app.combest;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 全局异常捕获：把未捕获的异常写入崩溃日志，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), "crash.log");
    }

    public void init(Context context) {
        // The application context, so no activity is held for the life of the process.
        this.context = context.getApplicationContext();
        // Saved before this handler replaces it, so each crash still reaches the earlier handler.
        // Call init once: a second call would save this handler and then call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Opened in append mode so logs of earlier crashes are kept.
        try (PrintWriter writer = new PrintWriter(new FileWriter(getLogFile(context), true))) {
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("CrashHandler", "写入崩溃日志失败", e);
        }
        // Null when no handler was set before init. The crash then ends here after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
