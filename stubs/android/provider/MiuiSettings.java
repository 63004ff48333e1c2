// Stand-in for the phone maker's android.provider.MiuiSettings: the System and Global tables hand
// on to android.provider.Settings; cloud data, which stock Android lacks, answers the caller's
// default; force touch is the setting force_touch_enable of the system settings table (off unless set).
package android.provider;

import android.content.ContentResolver;
import android.content.Context;

public final class MiuiSettings {
    public static final class System {
        public static boolean putString(ContentResolver cr, String name, String value) {
            return Settings.System.putString(cr, name, value);
        }

        public static String getString(ContentResolver cr, String name) {
            return Settings.System.getString(cr, name);
        }

        public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
            return Settings.System.putInt(cr, name, value ? 1 : 0);
        }

        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return Settings.System.getInt(cr, name, def ? 1 : 0) != 0;
        }

        public static boolean putBooleanForUser(ContentResolver cr, String name, boolean value, int userId) {
            return Settings.System.putIntForUser(cr, name, value ? 1 : 0, userId);
        }

        public static boolean getBooleanForUser(ContentResolver cr, String name, boolean def, int userId) {
            return Settings.System.getIntForUser(cr, name, def ? 1 : 0, userId) != 0;
        }
    }

    public static final class Global {
        public static boolean getBoolean(ContentResolver cr, String name) {
            return Settings.Global.getInt(cr, name, 0) != 0;
        }
    }

    /**
     * The maker's cloud-pushed settings; there is no such provider here, so the default stands.
     */
    public static final class SettingsCloudData {
        public static boolean getCloudDataBoolean(ContentResolver cr, String module, String key, boolean def) {
            return def;
        }

        public static long getCloudDataLong(ContentResolver cr, String module, String key, long def) {
            return def;
        }
    }

    /**
     * Pressure-sensitive touch, as the user switched it in the system settings table.
     */
    public static final class ForceTouch {
        public static final String FORCE_TOUCH_ENABLE = "force_touch_enable";

        public static boolean isEnabled(Context context) {
            return Settings.System.getInt(context.getContentResolver(), FORCE_TOUCH_ENABLE, 0) != 0;
        }
    }
}
