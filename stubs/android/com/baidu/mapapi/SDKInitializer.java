/*
 * Stand-in for Baidu's map SDK initializer, which no registry serves. The app has no map screen in this
 * build, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * The body is empty here; the SDK's own call sets the SDK up.
     */
    public static void initialize(Context context) {
    }
}
