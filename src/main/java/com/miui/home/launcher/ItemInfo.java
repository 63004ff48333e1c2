/*
 * Models one launcher item: its place (container, screen, cell and span), type, flags, owning user
 * and a 24-slot launch histogram by hour. readFromCursor fills it from a database row by fixed
 * column index, and writeToValues writes it back as ContentValues. attachTo registers the item as
 * a listener on a ListenerRegistry, and the first onChanged call removes it again. findContainer
 * looks up that registry from the container and screen ids through the running launcher.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.miui.home.launcher.LauncherSettings.ItemColumns;
import com.miui.home.launcher.ui.Launcher;
import com.miui.home.launcher.util.DeviceUtils;
import com.miui.launcher.utils.LauncherUtils;

import java.util.Calendar;

public class ItemInfo implements Cloneable, WorkspaceListener {
    /**
     * Built on the first call of getQueryColumns; later calls return the same array.
     */
    private static String[] queryColumns = null;
    /**
     * One counter per hour of day, indexed by Calendar.HOUR_OF_DAY (0–23).
     */
    int[] launchCounts;
    public long id;
    public boolean isShortcut;
    public int itemFlags;
    public int itemType;
    ListenerRegistry parentContainer;
    public int spanX;
    public int spanY;
    public CharSequence title;
    UserHandle user;
    /**
     * findContainer reads -100 as a workspace screen and -101 as having no registry; -1 is the
     * unset default.
     */
    public long container = -1;
    public long screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public boolean excludeFromDb = false;
    public boolean isDummy = false;

    /**
     * copy() uses Object.clone, which is shallow: the clone shares launchCounts and title with the
     * original, so incrementLaunchCount on one changes both.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * cellX and cellY stay -1 from the field initializers, and the user defaults to the calling
     * process's user.
     */
    public ItemInfo() {
        this.id = -1;
        this.isShortcut = false;
        this.launchCounts = new int[24];
        this.spanX = 1;
        this.spanY = 1;
        this.user = Process.myUserHandle();
    }

    public ItemInfo(int cellX, int cellY, int spanX, int spanY) {
        this.id = -1;
        this.isShortcut = false;
        this.launchCounts = new int[24];
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
        this.isDummy = LauncherConfig.isDummyMode();
        this.user = Process.myUserHandle();
    }

    /**
     * Copies identity, position, type, container, user and title only; launchCounts starts as a
     * fresh zeroed array, and flags, isShortcut, excludeFromDb and isDummy keep their defaults.
     */
    ItemInfo(ItemInfo itemInfo) {
        this.id = -1;
        this.isShortcut = false;
        this.launchCounts = new int[24];
        this.spanX = 1;
        this.spanY = 1;
        this.id = itemInfo.id;
        this.cellX = itemInfo.cellX;
        this.cellY = itemInfo.cellY;
        this.spanX = itemInfo.spanX;
        this.spanY = itemInfo.spanY;
        this.screen = itemInfo.screen;
        this.itemType = itemInfo.itemType;
        this.container = itemInfo.container;
        this.user = itemInfo.user;
        this.title = itemInfo.title;
    }

    public void readFromCursor(Context context, Cursor cursor) {
        this.id = cursor.getLong(0);
        // A null cell becomes 0, but a null screen becomes -1 below.
        this.cellX = cursor.isNull(11) ? 0 : cursor.getInt(11);
        this.cellY = cursor.isNull(12) ? 0 : cursor.getInt(12);
        readSpanFromCursor(cursor);
        this.screen = cursor.isNull(10) ? -1 : cursor.getLong(10);
        this.itemType = cursor.getInt(8);
        this.container = cursor.getLong(7);
        String string = cursor.getString(17);
        if (!TextUtils.isEmpty(string)) {
            int[] counts = DeviceUtils.parseIntArray(string);
            // Stored counts replace the defaults only when the string parses to exactly 24
            // entries; otherwise the existing array is kept.
            if (counts != null && counts.length == this.launchCounts.length) {
                this.launchCounts = counts;
            }
        }
        this.itemFlags = cursor.getInt(19);
        this.isDummy = false;
        // getUserForSerialNumber gives null for an unknown serial, and getUserId then falls back
        // to the process user.
        this.user = ((UserManager) context.getSystemService("user")).getUserForSerialNumber(cursor.getInt(20));
    }

    public void readSpanFromCursor(Cursor cursor) {
        this.spanX = cursor.getInt(13);
        this.spanY = cursor.getInt(14);
    }

    public UserHandle getUser() {
        return this.user;
    }

    public void setUser(UserHandle userHandle) {
        this.user = userHandle;
    }

    public final int getUserId() {
        return this.user != null ? LauncherUtils.getUserId(this.user) : LauncherUtils.getUserId(Process.myUserHandle());
    }

    /**
     * itemType is always written, and when excludeFromDb is set nothing else is. isShortcut is put
     * only when true. The profile column holds the user's serial number, with the process user
     * standing in for a null user.
     */
    public void writeToValues(Context context, ContentValues contentValues) {
        contentValues.put("itemType", Integer.valueOf(this.itemType));
        if (!this.excludeFromDb) {
            contentValues.put("container", Long.valueOf(this.container));
            contentValues.put("screen", Long.valueOf(this.screen));
            contentValues.put("cellX", Integer.valueOf(this.cellX));
            contentValues.put("cellY", Integer.valueOf(this.cellY));
            contentValues.put("spanX", Integer.valueOf(this.spanX));
            contentValues.put("spanY", Integer.valueOf(this.spanY));
            contentValues.put("launchCount", DeviceUtils.serializeIntArray(this.launchCounts));
            contentValues.put("itemFlags", Integer.valueOf(this.itemFlags));
            if (this.isShortcut) {
                contentValues.put("isShortcut", Integer.valueOf(1));
            }
            UserManager userManager = (UserManager) context.getSystemService("user");
            UserHandle userHandle = this.user != null ? this.user : Process.myUserHandle();
            contentValues.put("profileId", Long.valueOf(userManager.getSerialNumberForUser(userHandle)));
        }
    }

    public static void putIcon(ContentValues contentValues, Bitmap bitmap) {
        if (bitmap != null) {
            contentValues.put("icon", DeviceUtils.flattenBitmap(bitmap));
        }
    }

    public void releaseResources() {
    }

    /** Called when the drag view that stood for this item is removed: the drop ends as other drops do. */
    public void onViewRemoved() {
        onChanged();
    }

    @Override
    public String toString() {
        return "Item(id=" + this.id + " type=" + this.itemType + ")";
    }

    /**
     * Example: a launch at 14:30 increments launchCounts[14].
     */
    public final void incrementLaunchCount() {
        int hour = Calendar.getInstance().get(11);
        this.launchCounts[hour]++;
    }

    public ItemInfo copy() {
        try {
            return (ItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    public final void copyPositionFrom(ItemInfo itemInfo) {
        this.container = itemInfo.container;
        this.screen = itemInfo.screen;
        this.cellX = itemInfo.cellX;
        this.cellY = itemInfo.cellY;
    }

    public static String[] getQueryColumns() {
        if (queryColumns == null) {
            queryColumns = new String[(ItemColumns.projection.length + 1)];
            System.arraycopy(ItemColumns.projection, 0, queryColumns, 0, ItemColumns.projection.length);
            // With n projection columns the result has n + 1, with screenType at index n.
            queryColumns[ItemColumns.projection.length] = "screenType";
        }
        return queryColumns;
    }

    /**
     * Detaching here makes each attachTo good for a single change notification.
     */
    @Override
    public void onChanged() {
        if (this.parentContainer != null) {
            this.parentContainer.removeListener(this);
            this.parentContainer = null;
        }
    }

    /**
     * Passing null clears the reference without registering anywhere.
     */
    public final void attachTo(ListenerRegistry listenerRegistry) {
        this.parentContainer = listenerRegistry;
        if (this.parentContainer != null) {
            this.parentContainer.addListener(this);
        }
    }

    /**
     * Returns null when no launcher is running or for container -101. Container -100 looks up the
     * workspace screen by screen id, and any other value is looked up as an item id through
     * Launcher.getItemInfo.
     */
    public final ListenerRegistry findContainer() {
        Launcher launcher = MainApplication.getLauncher();
        if (launcher == null) {
            return null;
        }
        if (this.container == -100) {
            return launcher.workspace.getScreenById(this.screen);
        }
        if (this.container != -101) {
            return Launcher.getItemInfo(this.container);
        }
        return null;
    }

    /**
     * Total launches over all 24 hours.
     */
    public final int getLaunchCount() {
        int total = 0;
        for (int count : this.launchCounts) {
            total += count;
        }
        return total;
    }

    public Intent getIntent() {
        return null;
    }

    /**
     * Null whenever the subclass supplies no intent; the base getIntent always returns null.
     */
    public final ComponentName getComponentName() {
        return getIntent() == null ? null : getIntent().getComponent();
    }

    public boolean isWidget() {
        return false;
    }
}
