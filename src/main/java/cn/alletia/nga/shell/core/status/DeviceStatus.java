/*
 * Gathers device fields for API requests: identifiers, screen, network, locale and telephony
 * values, each read fresh from the system on every call. The exception is the session id, fixed
 * per instance. Reads that need a permission or a service catch every exception and return null,
 * so a missing permission never stops a request. Two readers fall back to something other than
 * null: the network type falls back to "none", and the time offset is a constant 0.
 */
package cn.alletia.nga.shell.core.status;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.alletia.nga.shell.device.UtdidProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * The device's fields sent with every API request. Values the app may not read (no permission)
 * are null and left out of the request.
 */
public class DeviceStatus {
    private final Context context;
    /**
     * Made once per instance, so every request built from the same DeviceStatus shares one session
     * id and a new instance starts a new session.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public DeviceStatus(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        return UtdidProvider.getUtdid(context);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Offset added to the device clock; the device clock is taken as right.
     */
    public long getTimeOffset() {
        // Always 0, so server times are taken from the device clock unchanged.
        return 0;
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public int getPpi() {
        return getMetrics().densityDpi;
    }

    /**
     * @return "l" for landscape, "p" otherwise
     */
    public String getOrientation() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public String getDeviceType() {
        // The mask keeps only the size bits of screenLayout: small, normal, large or xlarge.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge screens both count as "pad"; small, normal and undefined sizes count as
        // "phone".
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * First IPv4 address that is not loopback.
     */
    public String getIp() {
        try {
            // Walks the interfaces in the order the system lists them, so on a device with both
            // wifi and mobile up, the address returned depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only ones, which yields
                    // null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no address matched, or when any exception ended the walk.
        return null;
    }

    public String getImei() {
        try {
            // Telephony reads throw without the phone-state permission; the exception becomes null
            // so the field is left out.
            return getTelephony().getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getImsi() {
        try {
            return getTelephony().getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getOperator() {
        try {
            return getTelephony().getNetworkOperator();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMac() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing wifi service or connection info throws here and gives null as well.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return "wifi", "mobile", another network type name, or "none"
     */
    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is known but not connected counts as "none", just like no active
            // network.
            if (info != null && info.isConnected()) {
                // The platform type name is lower-cased with a fixed locale; for example "WIFI"
                // becomes "wifi" and "MOBILE" becomes "mobile".
                return info.getTypeName().toLowerCase(Locale.US);
            }
        } catch (Exception e) {
        }
        return "none";
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUserAgent() {
        // The system property holding the default HTTP agent; it may be null when it is not set.
        return System.getProperty("http.agent");
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    private DisplayMetrics getMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    private TelephonyManager getTelephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
