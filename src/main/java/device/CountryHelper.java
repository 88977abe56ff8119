package device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryHelper {

    /**
     * Handed to loadCountry by the BI loggers; it declares nothing, since the country is known at
     * once.
     */
    public interface Listener {
    }

    /**
     * The SIM's country code, else the default locale's, in upper case (e.g. "US").
     */
    public static String getCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    public static String loadCountry(Context context, Listener listener) {
        return getCountry(context);
    }
}
