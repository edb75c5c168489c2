/*
 * Returns a new Handler on the main looper on every call, for posting work from other threads.
 */
package com.belnedor.fuji.tool;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    //主线程Handler
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
