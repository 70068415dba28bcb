/*
 * Holds fixed service-name and platform strings; the constructor ignores its context.
 */
package com.calvoto.android.network;

import android.content.Context;

public class PlatformInfo {

    public PlatformInfo(Context context) {
    }


    String serviceName = "golfzonapp";
    String platform = "android";

}
