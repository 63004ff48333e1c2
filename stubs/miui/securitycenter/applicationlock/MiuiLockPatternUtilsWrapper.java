// Stand-in for the phone maker's security-center lock pattern utilities: tactile feedback follows
// the system's haptic feedback setting.
package miui.securitycenter.applicationlock;

import android.content.Context;
import android.provider.Settings;

public class MiuiLockPatternUtilsWrapper {
    private final Context context;

    public MiuiLockPatternUtilsWrapper(Context context) {
        this.context = context;
    }

    public boolean isTactileFeedbackEnabled() {
        return Settings.System.getInt(this.context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
    }
}
