/*
 * Forwards messages to android.util.Log under the tag TVShake, at debug, verbose, warn, error or
 * info level, but only while the public DEBUG flag is true.
 */
package net.selrenix.sunfuyongl.tvshake.util;

import android.util.Log;

public class LogUtil
{
    public static final String TAG = "TVShake";
    /**
     * Starts false, so every method logs nothing until some code sets this to true.
     */
    public static boolean DEBUG = false;
    public static void d(String msg)
    {
        if(DEBUG)
        Log.d(TAG, getString(msg));
    }
    public static void v(String msg)
    {
        if(DEBUG)
        Log.v(TAG, getString(msg));
    }
    public static void w(String msg)
    {
        if(DEBUG)
        Log.w(TAG, getString(msg));
    }

    public static void e(String msg)
    {
        if(DEBUG)
        Log.e(TAG, getString(msg));
    }
    public static void i(String msg)
    {
        if(DEBUG)
        Log.i(TAG, getString(msg));
    }
    private static String getString(String str){
        // A null message is logged as the text "null".
        if(str == null) return  "null";
        return str;
    }

}
