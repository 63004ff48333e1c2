/*
 * Identifies a component per user profile. The hash is computed once from both final fields. The
 * text form "flattenedComponent#userSerial" from toString is parsed back by the string
 * constructor, which maps the serial to a user through UserProfileHelper.
 */
package com.miui.home.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.support.annotation.Keep;

import com.miui.home.launcher.MainApplication;

import java.util.Arrays;
import java.util.Objects;

@Keep
public class ComponentKey {
    public final ComponentName componentName;
    private final int mHashCode;
    public final UserHandle user;

    public ComponentKey(ComponentName name, UserHandle userHandle) {
        Objects.requireNonNull(name);
        this.componentName = name;
        // A null user means the calling process's user, so a key built with null equals one built
        // with Process.myUserHandle().
        if (userHandle == null) {
            userHandle = Process.myUserHandle();
        }
        this.user = userHandle;
        this.mHashCode = Arrays.hashCode(new Object[]{name, userHandle});
    }

    /** Parses a key of the form "flattenedComponent#userSerialNumber" or just "flattenedComponent". */
    public ComponentKey(Context context, String encodedKey) {
        int splitIndex = encodedKey.indexOf("#");
        if (splitIndex != -1) {
            String flattenedName = encodedKey.substring(0, splitIndex);
            // A suffix that is not a number makes Long.valueOf throw NumberFormatException;
            // "pkg/.Cls#10" yields serial 10.
            Long serialNumber = Long.valueOf(encodedKey.substring(splitIndex + 1));
            this.componentName = ComponentName.unflattenFromString(flattenedName);
            UserHandle userHandle = UserProfileHelper.getInstance(context).getUserForSerialNumber(serialNumber.longValue());
            // An unknown serial falls back to the current user instead of failing.
            if (userHandle == null) {
                userHandle = Process.myUserHandle();
            }
            this.user = userHandle;
        } else {
            this.componentName = ComponentName.unflattenFromString(encodedKey);
            this.user = Process.myUserHandle();
        }
        // unflattenFromString gives null for text without a '/', so such input fails here with
        // NullPointerException.
        Objects.requireNonNull(this.componentName);
        this.mHashCode = Arrays.hashCode(new Object[]{this.componentName, this.user});
    }

    @Override
    public int hashCode() {
        return this.mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        ComponentKey other = (ComponentKey) o;
        return other.componentName.equals(this.componentName) && other.user.equals(this.user);
    }

    @Override
    public String toString() {
        // The serial is looked up with the application instance, so the result can be fed back to
        // the string constructor.
        return this.componentName.flattenToString() + "#" + UserProfileHelper.getInstance(MainApplication.getInstance()).getSerialNumberForUser(this.user);
    }
}
