package com.priridex.park.tinker.listener;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker's log output, handed to TinkerInstaller.setLogIml. Every level is forwarded to
 * android.util.Log under Tinker's own tag; the message is formatted with its arguments when there
 * are any.
 */
public class TinkerLogger implements TinkerLog.TinkerLogImp {

    @Override
    public void v(String tag, String msg, Object... obj) {
        Log.v(tag, format(msg, obj));
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        Log.i(tag, format(msg, obj));
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        Log.w(tag, format(msg, obj));
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        Log.d(tag, format(msg, obj));
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        Log.e(tag, format(msg, obj));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        // Error level, with the throwable's stack trace added after the formatted message.
        Log.e(tag, format(format, obj), tr);
    }

    /**
     * A null message logs as empty text. With no arguments the message is used as is, so a literal
     * "%" cannot make String.format throw.
     */
    private static String format(String msg, Object... obj) {
        if (msg == null) {
            return "";
        }
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }
}
