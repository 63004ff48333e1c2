/*
 * Keeps install records (keyed by package) and status-title maps (keyed by progress owner) in
 * memory. Both are persisted as one JSON object per line in a single file. The constructor loads
 * that file, and each save method updates its map and then rewrites the whole file through save().
 * Lookups read only the in-memory maps. Every access locks packageInfos, and that lock also guards
 * progressTitles and the file.
 */
package com.miui.home.launcher;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.miui.home.launcher.util.DeviceUtils;

public final class InstallProgressStore {
    /**
     * Holds one JSON object per package name, each with the fields packageName, itemType and
     * progressOwner. Later entries for the same name replace earlier ones.
     */
    final Map<String, JSONObject> packageInfos = new HashMap<>();
    private String filePath;
    /**
     * Holds one JSON object per progress owner. The statusTitleMap field stores the title map as a
     * JSON string, not as a nested object.
     */
    private final Map<String, JSONObject> progressTitles = new HashMap<>();

    public InstallProgressStore(Context context) {
        synchronized (this.packageInfos) {
            this.filePath = LauncherProviderContract.getDownloadInstallInfoPath(context);
            this.packageInfos.clear();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(this.filePath), 1024);
                while (true) {
                    String json = bufferedReader.readLine();
                    // readLine returns null at end of file, which isEmpty treats as empty. A blank
                    // line therefore also ends loading, and any lines after it are never read.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject entry = new JSONObject(json);
                            // Only the presence of the statusTitleMap key decides which map a line
                            // goes into. Lines written by saveProgressTitle have that key; lines
                            // from saveItem do not.
                            if (entry.has("statusTitleMap")) {
                                this.progressTitles.put(entry.getString("progressOwner"), entry);
                            } else {
                                this.packageInfos.put(entry.getString("packageName"), entry);
                            }
                        } catch (JSONException e) {
                            // A malformed line is logged and skipped, and reading continues with
                            // the next line.
                            e.printStackTrace();
                        }
                    } else {
                        bufferedReader.close();
                        DeviceUtils.closeQuietly(bufferedReader);
                        return;
                    }
                }
            } catch (FileNotFoundException e2) {
                DeviceUtils.closeQuietly(bufferedReader);
            } catch (IOException e3) {
                DeviceUtils.closeQuietly(bufferedReader);
            } catch (Throwable th) {
                DeviceUtils.closeQuietly(bufferedReader);
                throw th;
            }
        }
    }

    public final boolean hasPackage(String str) {
        synchronized (this.packageInfos) {
            // Matches on the stored packageName field rather than the map key, scanning a copy of
            // the values. An entry lacking that field throws JSONException and is skipped.
            ArrayList<JSONObject> arrayList = new ArrayList<>(this.packageInfos.values());
            for (JSONObject entry : arrayList) {
                try {
                    if (str.equals(entry.get("packageName"))) {
                        return true;
                    }
                } catch (JSONException e) {
                    // Entries without a package name are skipped.
                }
            }
            return false;
        }
    }

    /**
     * Replaces any existing entry for the same package and rewrites the file. Returns false only
     * if building the JSON fails. A failed file write is swallowed inside save(), so this still
     * returns true.
     */
    public final boolean saveItem(ShortcutInfo info) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("packageName", info.getPackageName());
            entry.put("itemType", info.itemType);
            entry.put("progressOwner", info.progressOwner);
            synchronized (this.packageInfos) {
                this.packageInfos.put(info.getPackageName(), entry);
                save();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The title map is stored as a string; loadProgressTitles parses it back. Calling this again
     * for the same owner replaces the earlier entry.
     */
    public final boolean saveProgressTitle(String progressOwner, String maps) {
        JSONObject json = new JSONObject();
        try {
            json.put("progressOwner", progressOwner);
            json.put("statusTitleMap", maps);
            synchronized (this.packageInfos) {
                this.progressTitles.put(progressOwner, json);
                save();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the stored package name, item type and owner into info. Returns true only if the
     * package is known and progressOwner ends up non-empty. If a field is missing, fields copied
     * before it stay changed and false is returned.
     */
    public final boolean loadItem(String packageName, ShortcutInfo info) {
        synchronized (this.packageInfos) {
            if (this.packageInfos.containsKey(packageName)) {
                JSONObject entry = (JSONObject) this.packageInfos.get(packageName);
                if (entry != null) {
                    try {
                        info.getInstallInfo().pkgName = entry.getString("packageName");
                        info.itemType = entry.getInt("itemType");
                        info.progressOwner = entry.getString("progressOwner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                // true ^ x is the same as !x, so a blank owner makes the load count as failed.
                return true ^ TextUtils.isEmpty(info.progressOwner);
            }
            return false;
        }
    }

    /**
     * Parses each owner's stored string back into a JSONObject and puts it into the caller's map,
     * overwriting any key already there. Owners whose string fails to parse are left out. A null
     * map is ignored.
     */
    public final void loadProgressTitles(HashMap<String, JSONObject> maps) {
        if (maps != null) {
            synchronized (this.packageInfos) {
                for (String owner : this.progressTitles.keySet()) {
                    JSONObject title = null;
                    try {
                        title = new JSONObject(((JSONObject) this.progressTitles.get(owner)).getString("statusTitleMap"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (title != null) {
                        maps.put(owner, title);
                    }
                }
            }
        }
    }

    /**
     * Truncates the file and writes every title entry, then every package entry, one JSON object
     * per line. This matches the line format the constructor reads. If the file is absent and
     * cannot be created, the method returns without writing anything.
     */
    final void save() {
        synchronized (this.packageInfos) {
            File file = new File(this.filePath);
            try {
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        return;
                    }
                }
                FileOutputStream outputStream = new FileOutputStream(file, false);
                ArrayList<JSONObject> arrayList = new ArrayList<>(this.progressTitles.values());
                arrayList.addAll(new ArrayList<>(this.packageInfos.values()));
                String content = "";
                Iterator<JSONObject> it = arrayList.iterator();
                while (it.hasNext()) {
                    content = content + it.next().toString() + "\n";
                }
                try {
                    // getBytes uses the platform default charset, and the constructor's FileReader
                    // decodes with the same default.
                    outputStream.write(content.getBytes());
                    outputStream.flush();
                    outputStream.close();
                } finally {
                    DeviceUtils.closeQuietly(outputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final ArrayList<String> getPackageNames() {
        synchronized (this.packageInfos) {
            // Returns a copy, so callers can modify it without touching the store.
            return new ArrayList<>(this.packageInfos.keySet());
        }
    }
}
