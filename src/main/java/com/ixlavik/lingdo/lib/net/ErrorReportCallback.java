/*
 * Handles the outcome of posting a 400 error report. Success is only logged. A failure rewrites
 * the "report_path" preference, so the next report sent from ResponseWrapper.parseByClass goes to
 * the other destination.
 */
package com.ixlavik.lingdo.lib.net;

import android.content.SharedPreferences;

import com.ixlavik.lingdo.lib.utils.DebugLog;

//上报callback
final class ErrorReportCallback implements ResponseCallback {
    final ResponseWrapper owner;
    final SharedPreferences preferences;
    final String reportPath;
    ErrorReportCallback(final ResponseWrapper wrapper, final SharedPreferences prefs,
                        final String path) {
        owner = wrapper;
        preferences = prefs;
        reportPath = path;
    }

    @Override
    public final void onSuccess(Object obj) {
        DebugLog.info("ResponseWrapper", "上报400错误成功");
    }

    @Override
    public final void onFail(ResponseError responseError) {
        DebugLog.info("ResponseWrapper", "上报400错误错误");
        SharedPreferences.Editor editor = preferences.edit();
        // The value alternates between two destinations. A path that already names the test host
        // is replaced by the relative "report_log/exception", and any other path is replaced by
        // the full test-host address. commit writes synchronously.
        if (reportPath.contains("http://test.feed.online.example:8202")) {
            editor.putString("report_path", "report_log/exception");
        } else {
            editor.putString("report_path",
                    "http://test.feed.online.example:8202/report_log/exception");
        }
        editor.commit();
    }
}
