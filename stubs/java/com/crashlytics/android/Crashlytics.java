// Stand-in for Crashlytics crash reporting (com.crashlytics.android.Crashlytics), a service that
// can't be had here: a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
