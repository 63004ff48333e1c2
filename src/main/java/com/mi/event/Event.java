/*
 * Builds a named event through create followed by chained addParam calls. Each parameter is stored
 * twice, in a Bundle and in a JSONObject, and log formats the name with the JSON form of the
 * parameters.
 */
package com.mi.event;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event {

    private String name;

    private Bundle bundle;

    private JSONObject params;

    private Event(String name) {
        this.name = name;
        this.bundle = new Bundle();
        this.params = new JSONObject();
    }

    public static Event create(String name) {
        return new Event(name);
    }

    /**
     * A repeated key overwrites the earlier value in both stores.
     */
    public final Event addParam(String key, String value) {
        this.bundle.putString(key, value);
        try {
            // A null key makes put throw JSONException, which is swallowed, so the Bundle keeps
            // the entry while params lacks it.
            this.params.put(key, value);
        } catch (JSONException e) {
            e.getMessage();
        }
        return this;
    }

    public final Event addParam(String key, int value) {
        this.bundle.putInt(key, value);
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            e.getMessage();
        }
        return this;
    }

    // Builds the log message only; nothing is written out.
    public final void log() {
        new StringBuilder("event name = ")
                .append(this.name)
                .append(" property = ")
                .append(this.params.toString());
    }


}
