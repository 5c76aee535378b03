package com.eldabex.catalog.commerce.tracking;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Direccion IP de la red local del telefono.
 */
public class AddressUtils {

    /** La primera direccion no local (loopback) de las interfaces, IPv4 o IPv6; "" si no hay. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String ip = address.getHostAddress();
                        // IPv6 sin el indice de zona (%wlan0)
                        return useIPv4 || ip.indexOf('%') < 0 ? ip : ip.substring(0, ip.indexOf('%'));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
