// Stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric), the crash-reporting host that can't
// be had here: it starts no kit and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
