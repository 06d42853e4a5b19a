/*
 * Reads device identifiers from the telephony service, guarded by permission checks and
 * SecurityException handling, so every getter returns "" rather than null. The device id falls
 * back to the secure Android id when telephony gives nothing.
 */
package cn.m4399.ad.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息，只在应用有权限时读取，读不到时返回 ""(不返回 null)
 */
public final class DeviceInfo {
    private static final int DEVICE_ID = 0;
    private static final int IMSI = 1;
    private static final int PHONE_NUMBER = 2;

    private DeviceInfo() {
    }

    /**
     * The telephony device id (IMEI/MEID) when readable, else Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceId() {
        // Empty when the permission is missing, the context is null, the service is absent or the
        // value is null.
        String id = fromTelephony(DEVICE_ID, Manifest.permission.READ_PHONE_STATE);
        Context context = AppContext.getContext();
        // The Android id is tried only when telephony gave nothing and a context exists; a
        // SecurityException leaves the result as "".
        if (id.isEmpty() && context != null) {
            try {
                id = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            } catch (SecurityException e) {
                AdLogger.warn("Read android id failed: %s", e.getMessage());
            }
        }
        return id;
    }

    public static String getImsi() {
        return fromTelephony(IMSI, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getPhoneNumber() {
        // Either permission is enough, because anyGranted returns on the first one granted.
        return fromTelephony(PHONE_NUMBER, Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PHONE_NUMBERS");
    }

    /**
     * Reads one field when any of the permissions is granted; a SecurityException gives "".
     */
    private static String fromTelephony(int field, String... permissions) {
        Context context = AppContext.getContext();
        // Without a context or any granted permission, the telephony service is never touched.
        if (context == null || !anyGranted(context, permissions)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Any field other than DEVICE_ID and IMSI reads the line-1 number, so PHONE_NUMBER is
            // served by the default branch.
            switch (field) {
                case DEVICE_ID:
                    return orEmpty(tm.getDeviceId());
                case IMSI:
                    return orEmpty(tm.getSubscriberId());
                default:
                    return orEmpty(tm.getLine1Number());
            }
        } catch (SecurityException e) {
            AdLogger.warn("Read telephony field %d failed: %s", field, e.getMessage());
            return "";
        }
    }

    private static boolean anyGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // checkCallingOrSelfPermission also accepts the calling process's permission during an
            // IPC, not only this app's.
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
