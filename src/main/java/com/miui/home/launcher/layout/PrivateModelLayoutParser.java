/*
 * Adds two extra loading passes after the base workspace parse, run only when the layout's
 * resource entry name lacks "private_model". First it collects the packages already placed as app
 * items. It then adds launchable apps from "SYSAPP_RECOMMEND" category activities into the
 * container of the "recommend" entry. Finally it appends a fixed set of packages to the desktop,
 * after the last occupied cell on the highest screen id in newScreenIds. addedPackages is shared
 * by both passes so a package is placed at most once, and the shared values map is cleared before
 * every insert.
 */
package com.miui.home.launcher.layout;

import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Process;
import android.util.Log;

import com.miui.home.launcher.LauncherConfig;
import com.miui.home.launcher.misc.LauncherAppsCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PrivateModelLayoutParser extends WorkspaceLayoutParser {
    /**
     * Packages already present as app items: filled by queryFavoritePackages and grown by every
     * successful insert in both passes, so it stays null until loadItems takes the non-private
     * path.
     */
    private Set<String> addedPackages;
    private boolean isPrivateModel;

    public PrivateModelLayoutParser(Context context, AppWidgetHost appWidgetHost, ItemWriter itemWriter, Resources resources, int curLayoutId) {
        super(context, appWidgetHost, itemWriter, resources, curLayoutId);
        String curLayoutIdentifier = this.context.getResources().getResourceEntryName(curLayoutId);
        // A layout whose entry name contains "private_model" gets only the base parsing, and
        // loadItems skips both extra passes.
        this.isPrivateModel = curLayoutIdentifier.contains("private_model");
    }

    @Override
    public final int loadItems(SQLiteDatabase database, ArrayList<Long> newScreenIds) {
        // The base pass runs first so the favorites query and getLastCell see the rows it wrote.
        int taskCompleteCount = super.loadItems(database, newScreenIds);
        if (!isPrivateModel) {
            addedPackages = queryFavoritePackages();
            try {
                int recommendTaskCount = 0;
                if (parsers.containsKey("recommend")) {
                    RecommendEntry recommendEntry = parsers.get("recommend");
                    long container = recommendEntry.container;
                    // A set, so a package with several matching activities is tried only once.
                    Set<String> size = new HashSet<>();
                    Intent intent = new Intent(Intent.ACTION_MAIN,null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addCategory("miui.intent.category.SYSAPP_RECOMMEND");
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                            size.add(resolveInfo.activityInfo.packageName);
                        }
                    }
                    if (!size.isEmpty()) {
                        for (String packageName : size) {
                            // Packages already on the workspace or added earlier in this loop are
                            // skipped, as are packages with no launch intent.
                            if (!addedPackages.contains(packageName)) {
                                Intent packageIntent = packageManager.getLaunchIntentForPackage(packageName);
                                if (packageIntent != null) {
                                    // Each item starts from an empty values map so no key from the
                                    // previous item carries over; items go into row 0 of the
                                    // recommend container.
                                    values.clear();
                                    values.put("cellX", String.valueOf(recommendEntry.cellX));
                                    values.put("cellY", "0");
                                    values.put("container", container);
                                    values.put("iconPackage", packageName);
                                    CharSequence label = LauncherAppsCompat.getInstance(context).resolveActivity(packageIntent, Process.myUserHandle()).getLabel();
                                    // A negative id means the insert failed; cellX advances only
                                    // on success, so failures leave no gap. Example: cellX 2 with
                                    // three new resolvable packages fills cells 2, 3 and 4.
                                    if (addItem(label.toString(), packageIntent, 0) >= 0) {
                                        recommendEntry.cellX += 1;
                                        recommendTaskCount += 1;
                                        addedPackages.add(packageName);
                                    } else {
                                        Log.e("PocoLayoutParser", "load apps to recommend folder failed ==> " + label + "/" + packageIntent);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    recommendTaskCount = 0;
                }
                // The recommend count is added only if the whole block finishes; an exception part
                // way leaves taskCompleteCount at the base result even when some rows were
                // inserted.
                taskCompleteCount = recommendTaskCount + taskCompleteCount;
            } catch (Exception e) {
                Log.e("PocoLayoutParser", "loadAppsToRecommendFolder Failed");
            }
            // In its own try so a failing recommend pass does not stop the fixed-package pass.
            try {
                taskCompleteCount += loadUncertainApps(newScreenIds);
            } catch (Exception e) {
                Log.e("PocoLayoutParser", "loadUnertainApps Failed");
            }
        }
        return taskCompleteCount;
    }

    /**
     * Puts each listed package that is launchable and not yet added into the next free desktop
     * cell after the last item on the highest screen id in newScreenIds, and returns the number
     * inserted. An empty newScreenIds makes Collections.max throw, which loadItems catches.
     */
    private int loadUncertainApps(ArrayList<Long> newScreenIds) {
        Set<String> packages =  new HashSet<>();;
        packages.add("com.mi.global.shop");
        packages.add("com.mi.global.bbs");
        packages.add("com.miui.enbbs");
        packages.add("com.UCMobile.intl");
        packages.add("ru.yandex.searchplugin");
        if(packages.isEmpty()) return 0;

        long lastNewScreenId = Collections.max(newScreenIds).longValue();
        // The starting point is the last cell on that screen, or (0,0) when the screen has no
        // desktop items.
        Point cellXY = getLastCell(lastNewScreenId);
        int addCount = 0;
        for(String packageName : packages){
            if(!addedPackages.contains(packageName)) {
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                if(intent == null) continue;
                values.clear();
                long screenId;
                int cellX;
                int cellY;
                long[] cellData;
                // Next cell after the last item, wrapping to the next row and then the next screen;
                // RTL layouts fill from right to left.
                if(LauncherConfig.isRtl()) {
                    int x = cellXY.x;
                    int y = cellXY.y;
                    int x2 = x - 1;
                    // RTL example on a 4x5 grid: last cell (0,2) gives (3,3), and (0,4) gives
                    // (3,0) on the next screen id.
                    if (x2 >= 0) {
                        cellData = new long[]{lastNewScreenId, (long) x2, (long) y};
                    } else {
                        int scrX = (int) cellCountX - 1;
                        y += 1;
                        if (y < cellCountY) {
                            cellData = new long[]{lastNewScreenId, (long) scrX, (long) y};
                        } else {
                            cellData = new long[]{lastNewScreenId + 1, (long) ((int) cellCountX - 1),  0};
                        }
                    }
                }else{
                    int x = cellXY.x;
                    int y = cellXY.y;
                    int x2 = x + 1;
                    // LTR example on a 4x5 grid: last cell (1,2) gives (2,2), (3,2) gives (0,3),
                    // and (3,4) gives (0,0) on lastNewScreenId + 1.
                    if(x2 < cellCountX) {
                        cellData = new long[]{lastNewScreenId, (long) x2, (long) y};
                    }else{
                        y++;
                        if(y < cellCountY) {
                            cellData = new long[]{lastNewScreenId, 0,  (long) y};
                        }else{
                            cellData = new long[]{lastNewScreenId+1, 0,  0};
                        }
                    }
                }
                screenId = cellData[0];
                cellX = (int) cellData[1];
                cellY = (int) cellData[2];
                values.put("screen", String.valueOf(screenId));
                values.put("cellX", String.valueOf(cellX));
                values.put("cellY", String.valueOf(cellY));
                // Container -100 is the value getLastCell filters on, so each row placed here
                // becomes the start point for the next.
                values.put("container",  "-100");
                values.put("iconPackage", packageName);

                CharSequence label = LauncherAppsCompat.getInstance(context).resolveActivity(intent, Process.myUserHandle()).getLabel();
                long itemId = addItem(label.toString(), intent, 0);
                if(itemId >= 0){
                    addCount++;
                    addedPackages.add(packageName);
                    // A new screen id is appended to newScreenIds; an id already listed falls back
                    // to lastNewScreenId. A failed insert leaves cellXY and lastNewScreenId
                    // unchanged, so the next package targets the same cell.
                    if(!newScreenIds.contains(Long.valueOf(screenId)))
                        newScreenIds.add(Long.valueOf(screenId));
                    else
                        screenId = lastNewScreenId;
                    cellXY = new Point(cellX, cellY);
                    lastNewScreenId = screenId;
                }else{
                    Log.e("PocoLayoutParser", "load uncertain apps failed ==> " + label + "/" + intent);
                }
            }
        }

        return addCount;
    }

    /**
     * Returns the cell of the item that comes last in reading order on the given desktop screen:
     * bottom row, then the rightmost cell in LTR or the leftmost in RTL, with the query limited to
     * one row. When nothing matches, the point stays (0,0).
     */
    private Point getLastCell(long screenId) {
        String where = "container=-100 AND " + "screen" + "=" + screenId;
        String order = "cellY DESC," + "cellX" + " " + (LauncherConfig.isRtl() ? "ASC" : "DESC");
        Cursor query = database.query("favorites", new String[]{"cellX", "cellY"}, where, null, null, null, order, "1");
        Point point = new Point();
        while(query != null && query.moveToNext()){
            int col = query.getInt(0);
            int index = query.getInt(1);
            point.set(col, index);
        }
        if (query != null) {
            query.close();
        }
        return point;
    }

    /**
     * Collects the component package of every favorites row with itemType 0. A row whose intent
     * URI fails to parse or has no component throws inside the try and is skipped, and a closed
     * database yields an empty set.
     */
    private Set<String> queryFavoritePackages(){
        Set<String> packageNames = new HashSet<>();
        if(database.isOpen()){
            final Cursor cursor = database.query("favorites", new String[]{"intent"}, "itemType=0", null, null, null, null);
            while(cursor != null && cursor.moveToNext()){
                String uri = cursor.getString(0);
                try {
                    Intent intent = Intent.parseUri(uri, 0);
                    ComponentName componentName = intent.getComponent();
                    String packageName = componentName.getPackageName();
                    packageNames.add(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return packageNames;
    }
}
