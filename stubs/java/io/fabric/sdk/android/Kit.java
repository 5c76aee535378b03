// Stand-in for the Fabric SDK (io.fabric.sdk.android.Kit): the base of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
