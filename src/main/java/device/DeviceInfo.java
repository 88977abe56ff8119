/*
 * Reads device and install facts once, in init, into static fields for the BI reports. Until init
 * runs, the strings are null, the numbers are 0 and the flags are false. A failed package lookup
 * leaves appVersion and installDate unset, and the remaining fields are still filled.
 */
package device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Device and install facts for the BI reports, read once by init.
 */
public class DeviceInfo {
    public static String appVersion;
    public static String deviceName;
    public static String deviceType;
    public static String hardwareVersion;
    public static String manufacturer;
    public static String osVersion;
    public static String installDate;
    /**
     * 1 when an su binary is present, else 0.
     */
    public static int rootStatus;
    public static int sdkLevel;
    public static int screenDpi;
    public static boolean isEmulator;
    /**
     * Total memory and the largest heap the VM will use, in MB.
     */
    public static int ramSize;
    public static int jvmHeapSize;
    public static boolean isArm64;

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            // Formats the first install time as year-month-day with the US locale, so the digits
            // do not depend on the user's language.
            installDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(info.firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceName = Build.MODEL;
        // Keeps only the size bits of screenLayout. Large and xlarge screens count as tablets, and
        // small, normal or undefined sizes count as phones.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        deviceType = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
        hardwareVersion = Build.HARDWARE;
        manufacturer = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
        // Looks only at these two fixed su paths.
        rootStatus = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
        sdkLevel = Build.VERSION.SDK_INT;
        screenDpi = context.getResources().getDisplayMetrics().densityDpi;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Divides bytes by 1048576 (1024 * 1024) and drops the remainder, so 4294967296 bytes
        // gives 4096.
        ramSize = (int) (memory.totalMem / 1048576);
        jvmHeapSize = (int) (Runtime.getRuntime().maxMemory() / 1048576);
        // True only when arm64-v8a is among the device's 64-bit ABIs.
        isArm64 = Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains("arm64-v8a");
        // Any one of the three name checks is enough to mark an emulator.
        isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
