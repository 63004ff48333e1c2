/*
 * Holds the data behind one launcher icon and keeps it in step with its database row and with the
 * view that shows it. readFromCursor fills the title, intent, icon fields and stored bitmap from
 * fixed column positions, and writeToValues puts them back by column name. setIntent derives
 * componentName and packageName from the intent, and getIcon loads the drawable on first use,
 * falling back to the loader's default icon. bindIcon ties the item to a ShortcutIcon, so
 * setMessage, setChecked and updateIcon redraw it through refreshIconState. The key strings join a
 * package or component with the user id.
 */
package com.miui.home.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.home.launcher.shortcuts.DeepShortcutInfo;
import com.miui.home.launcher.util.ComponentKey;
import com.miui.home.launcher.util.DeviceUtils;

import java.net.URISyntaxException;

/**
 * A home-screen icon: an app (itemType 0), a shortcut (1) or a toggle/deep shortcut, with its
 * intent, label, icon, unread message and install progress.
 */
public class ShortcutInfo extends ItemInfo {
    /** Package and readiness of an app still being installed behind a progress icon. */
    public static final class InstallInfo {
        public String pkgName;
        public boolean isReady;
    }

    /** Checked flag of an icon in edit-mode multi-select. */
    public static final class CheckState {
        public boolean checked;
    }

    public Intent intent;
    public ComponentName componentName;
    public String packageName;
    /**
     * Set by bindIcon; while it is null, refreshIconState does nothing.
     */
    public ShortcutIcon iconView;
    /** The cell layout, hotseat or folder grid the icon view sits in. */
    public ViewGroup hostView;
    public Drawable iconDrawable;
    public String iconPackage;
    public String iconResource;
    public int iconType;
    /**
     * Set to true once getIcon falls back to the loader's default icon; cleared when updateIcon
     * finds a real activity icon.
     */
    public boolean usingFallbackIcon;
    public boolean isDragCopy;
    public boolean isDragging;
    public boolean isLink;
    public boolean isNonRemovable;
    public boolean isUnavailable;
    public boolean keepOnRemoval;
    public boolean isHidden;
    public boolean isMessageHidden;
    public String messageText;
    public CharSequence subtitle;
    public int disabledFlags;
    public int status;
    public int rank;
    /** 3 marks a status-bar toggle; its toggle id is kept in the intent extras. */
    public int shortcutType;
    public String shortcutPackage;
    public ComponentKey shortcutKey;
    /**
     * Created on demand by getInstallInfo and dropped by clearProgress, so null means no install
     * is in progress.
     */
    public InstallInfo installInfo;
    public String progressOwner;
    public int progress;
    public int state;
    public int appState;
    public String installerPackageName;
    public String sourcePackage;
    /**
     * The copy constructor does not copy this field, so a copy always starts unchecked with its
     * own CheckState.
     */
    public final CheckState checkState = new CheckState();

    public ShortcutInfo() {
        // The default item type is 1, a shortcut, so loadLabel keeps the stored title instead of
        // asking the package manager.
        this.itemType = 1;
    }

    /**
     * Copies the launch and icon data only; iconView, hostView, install progress, drag flags and
     * check state keep their defaults, so the copy starts unbound.
     */
    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        // The intent is a new Intent, so changing the copy's extras or flags leaves the original's
        // intent as it was.
        this.intent = info.intent != null ? new Intent(info.intent) : null;
        this.componentName = info.componentName;
        this.packageName = info.packageName;
        this.iconDrawable = info.iconDrawable;
        this.iconPackage = info.iconPackage;
        this.iconResource = info.iconResource;
        this.iconType = info.iconType;
        this.usingFallbackIcon = info.usingFallbackIcon;
        this.isNonRemovable = info.isNonRemovable;
        this.shortcutType = info.shortcutType;
        this.shortcutPackage = info.shortcutPackage;
        this.messageText = info.messageText;
        this.itemFlags = info.itemFlags;
        this.isShortcut = info.isShortcut;
    }

    public ShortcutInfo(LauncherActivityInfo info, UserHandle user) {
        this.itemType = 0;
        this.componentName = info.getComponentName();
        this.packageName = this.componentName.getPackageName();
        // makeMainActivity builds a MAIN/LAUNCHER intent for the component; the flags start it in
        // a new task or bring its existing task to the front.
        this.intent = Intent.makeMainActivity(this.componentName);
        this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.title = info.getLabel();
        this.user = user;
        this.iconDrawable = info.getIcon(0);
    }

    /** A pinned deep shortcut; its intent starts the shortcut through LauncherApps. */
    public ShortcutInfo(DeepShortcutInfo info, Context context) {
        this.itemType = 14;
        this.user = info.shortcutInfo.getUserHandle();
        this.shortcutPackage = info.shortcutInfo.getPackage();
        this.title = info.shortcutInfo.getShortLabel();
        // Going through setIntent also fills componentName and packageName from the intent that
        // was built.
        setIntent(DeviceUtils.createShortcutIntent(info, this.user));
    }

    @Override
    public Intent getIntent() {
        return this.intent;
    }

    /**
     * With a null intent, componentName becomes null but packageName keeps its old value. With an
     * intent that has only setPackage("p"), packageName becomes "p".
     */
    public final void setIntent(Intent intent) {
        this.intent = intent;
        this.componentName = intent != null ? intent.getComponent() : null;
        if (this.componentName != null) {
            this.packageName = this.componentName.getPackageName();
        } else if (intent != null) {
            this.packageName = intent.getPackage();
        }
    }

    public CharSequence getTitle(Context context) {
        return this.title;
    }

    public void setTitle(CharSequence title, Context context) {
        this.title = title;
    }

    /** The label the package manager gives the intent's activity, or the stored title (a shortcut's given name). */
    public String loadLabel(Context context) {
        // Shortcuts (itemType 1), and calls that have no context or intent, skip the lookup and
        // return the stored title, which may be null.
        if (context != null && this.intent != null && this.itemType != 1) {
            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(this.intent, 0);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                CharSequence label = resolveInfo.activityInfo.loadLabel(pm);
                if (label != null) {
                    return label.toString();
                }
            }
        }
        return this.title != null ? this.title.toString() : null;
    }

    public final void reloadTitle() {
        String label = loadLabel(MainApplication.getInstance());
        // A null or empty label leaves the current title unchanged.
        if (!TextUtils.isEmpty(label)) {
            this.title = label;
        }
    }

    /** The drawable in use; loaded from the icon cache (or cachedIcon) the first time. */
    public final Drawable getIcon(Context context, IconLoader iconLoader, Drawable cachedIcon) {
        // Works only while no drawable is set. The order is the cached icon, then the loader's
        // icon for the intent, then the default icon.
        if (this.iconDrawable == null) {
            if (cachedIcon != null) {
                this.iconDrawable = cachedIcon;
            } else if (iconLoader != null && this.intent != null) {
                this.iconDrawable = iconLoader.getIntentIcon(this.intent, this.itemType, this.user);
            }
            // Without a loader the drawable can stay null, and usingFallbackIcon keeps its old
            // value.
            if (this.iconDrawable == null && iconLoader != null) {
                this.iconDrawable = iconLoader.defaultIcon;
                this.usingFallbackIcon = true;
            }
        }
        return this.iconDrawable;
    }

    /** Shows the placeholder's label and icon until the real item is known. */
    public final void applyPlaceholder(ShortcutInfo placeholder, Context context) {
        if (placeholder != null) {
            this.title = placeholder.title;
            this.iconDrawable = placeholder.iconDrawable;
        }
    }

    public final void setIcon(Drawable drawable) {
        this.iconDrawable = drawable;
    }

    public final void setIcon(Bitmap bitmap) {
        this.iconDrawable = bitmap == null ? null : new BitmapDrawable(MainApplication.getInstance().getResources(), bitmap);
    }

    /** Reloads the app icon from the icon cache, for an app whose package changed. */
    public final void updateIcon(Context context, IconLoader iconLoader, ActivityInfo activityInfo) {
        // A non-null activityInfo needs a non-null iconLoader.
        Drawable drawable = activityInfo != null ? iconLoader.getActivityIcon(activityInfo) : null;
        // Clearing the drawable first makes the getIcon fallback load afresh instead of returning
        // the old drawable.
        this.iconDrawable = null;
        if (drawable != null) {
            this.iconDrawable = drawable;
            this.usingFallbackIcon = false;
        } else {
            getIcon(context, iconLoader, null);
        }
    }

    public final void updateIcon() {
        // Drops the drawable so the next getIcon loads it again, then asks any bound view to
        // update.
        this.iconDrawable = null;
        refreshIconState();
    }

    /** Ties this item to the icon view showing it (null unbinds). */
    public final void bindIcon(ShortcutIcon icon, ViewGroup parent) {
        this.iconView = icon;
        this.hostView = parent;
        if (icon != null) {
            // The tag lets code that holds only the view get the item back through getTag.
            icon.setTag(this);
        }
    }

    public final void refreshIconState() {
        if (this.iconView != null) {
            this.iconView.updateInfo(this.iconView.getContext(), this);
        }
    }

    /** Sets the unread-message badge text; null clears it. */
    public final void setMessage(String text, boolean refresh) {
        this.messageText = text;
        if (refresh) {
            refreshIconState();
        }
    }

    /**
     * Checks four sources in order: the componentName field, the intent's component, the intent's
     * package, then the stored packageName.
     */
    public String getPackageName() {
        if (this.componentName != null) {
            return this.componentName.getPackageName();
        }
        if (this.intent != null) {
            if (this.intent.getComponent() != null) {
                return this.intent.getComponent().getPackageName();
            }
            if (this.intent.getPackage() != null) {
                return this.intent.getPackage();
            }
        }
        return this.packageName;
    }

    public final String getClassName() {
        ComponentName name = getComponentName();
        return name != null ? name.getClassName() : null;
    }

    /** The deep-shortcut id stored in the intent, or null for other items. */
    public final String getShortcutId() {
        // Returns null when there is no intent or when the intent has no "shortcut_id" extra.
        return this.intent != null ? this.intent.getStringExtra("shortcut_id") : null;
    }

    public final String getShortcutPackage() {
        // Falls back to getPackageName when no owning package was recorded.
        return this.shortcutPackage != null ? this.shortcutPackage : getPackageName();
    }

    public final Intent getShortcutIntent() {
        return this.intent;
    }

    public final int getToggleId() {
        // Returns -1 when there is no intent or when the intent has no ToggleId extra.
        return this.intent != null ? this.intent.getIntExtra("ToggleId", -1) : -1;
    }

    public final InstallInfo getInstallInfo() {
        if (this.installInfo == null) {
            this.installInfo = new InstallInfo();
        }
        return this.installInfo;
    }

    /**
     * Clears the owner, the progress value and the install info together.
     */
    public final void clearProgress() {
        this.progressOwner = null;
        this.progress = 0;
        this.installInfo = null;
    }

    public final ComponentKey toComponentKey() {
        return new ComponentKey(getComponentName(), this.user);
    }

    /** Package plus user id, the key backup/restore and progress maps use. */
    public final String getPackageKey() {
        // For package "com.a" and user 0 this gives "com.a#0"; a null package gives "null#0".
        return getPackageName() + "#" + getUserId();
    }

    /** Component (or package) plus user id, unique per icon target. */
    public final String getKeyString() {
        ComponentName name = getComponentName();
        // Uses the short flattened component, for example "com.a/.Main#0", and falls back to the
        // package when there is no component.
        return (name != null ? name.flattenToShortString() : String.valueOf(getPackageName())) + "#" + getUserId();
    }

    /** Items flagged retained (isShortcut) stay when their package is removed. */
    public final boolean isPersistent() {
        return this.isShortcut;
    }

    public final void recordLaunch(Context context) {
        // The count goes up before the row is written, so the saved row holds the new count.
        incrementLaunchCount();
        LauncherModel.updateItemInDatabase(context, this);
    }

    public final void markLaunched() {
        // Clears only the lowest bit of itemFlags; the other bits are kept.
        this.itemFlags &= ~1;
    }

    public final void setChecked(boolean checked) {
        this.checkState.checked = checked;
        refreshIconState();
    }

    public final void toggleChecked() {
        setChecked(!this.checkState.checked);
    }

    public final void refreshCheckState() {
        refreshIconState();
    }

    @Override
    public void readFromCursor(Context context, Cursor cursor) {
        super.readFromCursor(context, cursor);
        // Columns are read by position (1 to 6), so they must match the order of the query's
        // projection; only IS_SHORTCUT uses a named index.
        this.title = cursor.getString(1);
        String uri = cursor.getString(2);
        if (uri != null) {
            try {
                setIntent(Intent.parseUri(uri, 0));
                // The app the shortcut starts owns it, as when it was installed, and may take it back.
                this.shortcutPackage = this.packageName;
            } catch (URISyntaxException e) {
                // After a parse failure componentName and packageName keep their earlier values;
                // only the intent is cleared.
                this.intent = null;
            }
        }
        this.iconType = cursor.getInt(3);
        byte[] data = cursor.getBlob(4);
        if (data != null) {
            // decodeByteArray returns null for bytes it cannot decode, and the drawable is then
            // left as it was.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                this.iconDrawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        this.iconPackage = cursor.getString(5);
        this.iconResource = cursor.getString(6);
        // Any value other than 1, including 0, reads as false.
        this.isShortcut = cursor.getInt(LauncherSettings.ItemColumns.IS_SHORTCUT_INDEX) == 1;
    }

    @Override
    public void writeToValues(Context context, ContentValues values) {
        super.writeToValues(context, values);
        values.put("title", this.title != null ? this.title.toString() : null);
        // Written with toUri(0) so that readFromCursor can restore it with parseUri(uri, 0).
        values.put("intent", this.intent != null ? this.intent.toUri(0) : null);
        values.put("iconType", this.iconType);
        values.put("iconPackage", this.iconPackage);
        values.put("iconResource", this.iconResource);
        // Apps (itemType 0) and items whose drawable is not a BitmapDrawable store no icon bitmap;
        // for the others putIcon in the base class writes it.
        if (this.itemType != 0 && this.iconDrawable instanceof BitmapDrawable) {
            putIcon(values, ((BitmapDrawable) this.iconDrawable).getBitmap());
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + this.title + " intent=" + this.intent + " id=" + this.id + ")";
    }
}
