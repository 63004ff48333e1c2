// Stand-in for the phone maker's MAML animation engine (miui.maml.util.Utils): variable setters.
package miui.maml.util;

import miui.maml.data.Variables;

public class Utils {
    public static void putVariableNumber(String name, Variables variables, double value) {
        variables.put(name, value);
    }

    public static void putVariableString(String name, Variables variables, String value) {
        variables.put(name, value);
    }
}
