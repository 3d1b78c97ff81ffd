/*
 * Wraps the Bugly crash-report calls as static methods. initSDK keeps the given context and starts
 * CrashReport with its application context; setAppVersion reuses that stored context, so initSDK
 * must run first. log routes messages to BuglyLog under XGLogger.Tag, and postException forwards
 * reports to CrashReport.
 */
package com.game.xg.lib.bugly;

import android.content.Context;

import com.game.xg.lib.XGLogger;

import java.util.Map;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyAgent {

    private static Context _context;

    public static void initSDK(Context ctx, String appid){
        _context = ctx;
        CrashReport.initCrashReport(ctx.getApplicationContext(),appid,false);
    }

    public static void initSDK(Context ctx, String appid, boolean isdebug){
        _context = ctx;
        CrashReport.initCrashReport(ctx.getApplicationContext(),appid,isdebug);
    }

    public static void log(String logLevel,String logInfo){
        // "e" logs as error, "i" or "n" as info and "w" as warning; any other code is dropped, and
        // a null level throws NullPointerException.
        if(logLevel.equals("e")){
            BuglyLog.e(XGLogger.Tag, logInfo);
        }else if(logLevel.equals("i") || logLevel.equals("n")){
            BuglyLog.i(XGLogger.Tag, logInfo);
        }else if(logLevel.equals("w")){
            BuglyLog.w(XGLogger.Tag, logInfo);
        }
    }

    public static void postException(int type,String reason,String crash,String stackTrace){
        // Reason becomes "reason:crash", e.g. "JSError" and "x undefined" give "JSError:x
        // undefined", sent with no extra map.
        postException(type,reason+":"+crash,crash,stackTrace, null);
    }

    public static void postException(int type,String reason,String crash,String stackTrace,Map<String, String> map){
        CrashReport.postException(type,reason,crash,stackTrace,map);
    }

    public static void setAppVersion(String appVersion) {
        CrashReport.setAppVersion(_context, appVersion);
    }

}
