// Stand-in for the phone maker's MAML animation engine (miui.maml.data.Variables): the named
// number and string variables a MAML scene reads.
package miui.maml.data;

import java.util.HashMap;

public class Variables {
    private final HashMap<String, Object> mValues = new HashMap<>();

    public synchronized void put(String name, Object value) {
        this.mValues.put(name, value);
    }

    public synchronized Object get(String name) {
        return this.mValues.get(name);
    }
}
