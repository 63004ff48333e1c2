// Stand-in for the phone maker's miui.preference.ValuePreference: a preference that shows a value
// beside its title; here the value is shown as the summary.
package miui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class ValuePreference extends Preference {
    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int resId) {
        setSummary(resId);
    }
}
