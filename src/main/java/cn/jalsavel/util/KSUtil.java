/*
 * Writes debug messages to the Android log under the single tag KSSDK.
 */
package cn.jalsavel.util;

import android.util.Log;

public class KSUtil {

    public static void print(String msg) {
        Log.d("KSSDK", msg);
    }
}
