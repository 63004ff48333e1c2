/*
 * Chooses the launcher grid and icon metrics for the current display by matching its size against
 * profiles read from an XML resource. The context constructor measures the smallest and largest
 * app widths and sorts the loaded profiles by Euclidean distance to that pair. It copies row,
 * column, folder and hotseat counts from the nearest profile, and blends icon size, text size and
 * cell scale from up to three nearest profiles by inverse-distance weighting. Partner resources
 * may then override the grid and icon size, after which the two orientation DeviceProfile2 objects
 * and a size hint are built.
 */
package com.miui.home.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.mi.android.go.globallauncher.R;
import com.miui.home.ResourceIds;
import com.miui.home.launcher.util.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParserException;

public final class DeviceProfile {
    /**
     * Blend tuning: weight = blendWeightScale / distance^blendExponent, and at most
     * maxProfilesToBlend of the nearest profiles take part.
     */
    private static float blendExponent = 5.0f;
    private static float blendWeightScale = 100000.0f;
    private static float defaultDpi = 60.0f;
    private static float maxProfilesToBlend = 3.0f;
    int profileResId;
    public DeviceProfile2 landscapeProfile;
    public DeviceProfile2 portraitProfile;
    public Point sizeHint;
    public float ratio;
    float cellScale;
    public int columns;
    public int dpiBucket;
    public int folderRows;
    public int hotseatColumns;
    public int hotseatRows;
    @Deprecated
    int hotseatSize;
    public float iconSize;
    public int iconSizePx;
    float largeWidth;
    public int rows;
    String profileName;
    float smallWidth;
    public float textSize;

    /** Orders profiles by their distance to the given display size. */
    class ProfileDistanceComparator implements Comparator {
        final float targetLargeWidth;
        final float targetSmallWidth;

        ProfileDistanceComparator(float smallWidth, float largeWidth) {
            this.targetSmallWidth = smallWidth;
            this.targetLargeWidth = largeWidth;
        }

        @Override
        public final int compare(Object obj, Object obj2) {
            DeviceProfile deviceProfile = (DeviceProfile) obj;
            DeviceProfile deviceProfile2 = (DeviceProfile) obj2;
            // Sorts in ascending order of distance in (smallWidth, largeWidth) space, so the
            // nearest profile comes first.
            return Float.compare(DeviceProfile.distance(this.targetSmallWidth, this.targetLargeWidth, deviceProfile.smallWidth, deviceProfile.largeWidth), DeviceProfile.distance(this.targetSmallWidth, this.targetLargeWidth, deviceProfile2.smallWidth, deviceProfile2.largeWidth));
        }
    }

    public DeviceProfile() {
    }

    private DeviceProfile(DeviceProfile deviceProfile) {
        this(deviceProfile.profileName, deviceProfile.smallWidth, deviceProfile.largeWidth, deviceProfile.rows, deviceProfile.columns, deviceProfile.hotseatColumns, deviceProfile.hotseatRows, deviceProfile.hotseatSize, deviceProfile.iconSize, deviceProfile.textSize, deviceProfile.folderRows, deviceProfile.cellScale, deviceProfile.profileResId);
    }

    private DeviceProfile(String profileName, float smallWidth, float largeWidth, int rows, int columns, int hotseatColumns, int hotseatRows, int hotseatSize, float iconSize, float textSize, int folderRows, float cellScale, int profileResId) {
        this.profileName = profileName;
        this.smallWidth = smallWidth;
        this.largeWidth = largeWidth;
        this.rows = rows;
        this.columns = columns;
        this.hotseatColumns = hotseatColumns;
        this.hotseatRows = hotseatRows;
        this.hotseatSize = hotseatSize;
        this.iconSize = iconSize;
        this.textSize = textSize;
        this.folderRows = folderRows;
        this.cellScale = cellScale;
        this.profileResId = profileResId;
        // ratio is cell scale per unit of icon size; a profile whose cellScale fell back to its
        // iconSize gets 1.
        this.ratio = this.cellScale / this.iconSize;
    }

    @TargetApi(23)
    DeviceProfile(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        Point smallestSize = new Point();
        Point largestSize = new Point();
        defaultDisplay.getCurrentSizeRange(smallestSize, largestSize);
        // Each width is the shorter side of one bound of the size range, so smallWidth comes from
        // the smallest size and largeWidth from the largest, each passed through
        // DeviceUtils.pxToDp with the display metrics.
        this.smallWidth = DeviceUtils.pxToDp(Math.min(smallestSize.x, smallestSize.y), displayMetrics);
        this.largeWidth = DeviceUtils.pxToDp(Math.min(largestSize.x, largestSize.y), displayMetrics);
        float minWidthDp = this.smallWidth;
        float maxWidthDp = this.largeWidth;
        ArrayList profiles = loadProfiles(context);
        // Sorting must come before both lookups, because findClosestProfile and get(0) both assume
        // the nearest profile is first; both throw if the resource yields no profiles.
        Collections.sort(profiles, new ProfileDistanceComparator(minWidthDp, maxWidthDp));
        DeviceProfile closestProfile = findClosestProfile(minWidthDp, maxWidthDp, profiles);
        // Grid counts come whole from the single nearest profile; only icon size, text size and
        // cell scale come from the blend.
        DeviceProfile deviceProfile = (DeviceProfile) profiles.get(0);
        this.rows = deviceProfile.rows;
        this.columns = deviceProfile.columns;
        this.folderRows = deviceProfile.folderRows;
        this.profileResId = deviceProfile.profileResId;
        this.hotseatColumns = deviceProfile.hotseatColumns;
        this.hotseatRows = deviceProfile.hotseatRows;
        this.hotseatSize = deviceProfile.hotseatSize;
        this.iconSize = closestProfile.iconSize;
        this.iconSizePx = DeviceUtils.dpToPx(this.iconSize, displayMetrics);
        this.textSize = closestProfile.textSize;
        this.cellScale = closestProfile.cellScale;
        // iconSizePx and dpiBucket are computed here, before the partner override, so they follow
        // the blended icon size even if a partner icon size is applied below.
        this.dpiBucket = getClosestDpi(this.iconSizePx);
        String logTag = "Launcher.Partner";
        PartnerCustomization partner = PartnerCustomization.getInstance(context.getPackageManager());
        if (partner != null) {
            // -1 marks a partner value as absent; getIdentifier returns 0 when a resource is
            // missing, so each read is skipped in that case.
            int partnerRows = -1;
            int partnerColumns = -1;
            float partnerIconSize = -1.0f;
            try {
                int identifier = partner.resources.getIdentifier("grid_num_rows", "integer", partner.packageName);
                if (identifier > 0) {
                    partnerRows = partner.resources.getInteger(identifier);
                }
                int identifier2 = partner.resources.getIdentifier("grid_num_columns", "integer", partner.packageName);
                if (identifier2 > 0) {
                    partnerColumns = partner.resources.getInteger(identifier2);
                }
                int identifier3 = partner.resources.getIdentifier("grid_icon_size_dp", "dimen", partner.packageName);
                if (identifier3 > 0) {
                    partnerIconSize = DeviceUtils.pxToDp(partner.resources.getDimensionPixelSize(identifier3), displayMetrics);
                }
                // Rows and columns are applied only as a pair, so a partner that gives just one of
                // them changes neither. An exception from any lookup skips all overrides, since
                // they come after the lookups.
                if (partnerRows > 0 && partnerColumns > 0) {
                    this.rows = partnerRows;
                    this.columns = partnerColumns;
                }
                if (partnerIconSize > 0.0f) {
                    this.iconSize = partnerIconSize;
                }
            } catch (Resources.NotFoundException e) {
                Log.e(logTag, "Invalid Partner grid resource!", e);
            }
        }
        // Computed after the override so that the ratio uses the partner icon size when one was
        // set.
        this.ratio = this.cellScale / this.iconSize;
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        // Landscape gets (max, min) as width and height, and portrait gets (min, max). For a
        // 1080x2340 real size below 720 smallest-width dp, the hint is (max(2160, 2340), 2340) =
        // (2340, 2340).
        int min = Math.min(realSize.x, realSize.y);
        int max = Math.max(realSize.x, realSize.y);
        this.landscapeProfile = new DeviceProfile2(context, this, smallestSize, largestSize, max, min, true);
        this.portraitProfile = new DeviceProfile2(context, this, smallestSize, largestSize, min, max, false);
        // Large screens scale the hint width with the aspect ratio; others use at least twice the short side.
        this.sizeHint = context.getResources().getConfiguration().smallestScreenWidthDp >= 720 ? new Point((int) (((float) max) * ((((float) max) / ((float) min)) * 0.30769226f + 1.0076923f)), max) : new Point(Math.max(min * 2, max), max);
    }

    /**
     * Reads each profile element below the root into a DeviceProfile by styleable index. Missing
     * hotseat, folder and size attributes fall back to the row or column count, and a missing cell
     * scale falls back to the icon size. Parse and I/O errors are rethrown unchecked, and
     * try-with-resources closes the parser.
     */
    private static ArrayList<DeviceProfile> loadProfiles(Context context) {
        ArrayList<DeviceProfile> arrayList = new ArrayList<>();
        try (XmlResourceParser xml = context.getResources().getXml(R.xml.device_profiles)) {
            int depth = xml.getDepth();
            while (true) {
                int next = xml.next();
                // Stop at the closing tag of the root element or at the end of the document.
                if ((next == 3 && xml.getDepth() <= depth) || next == 1) {
                    return arrayList;
                }
                // Event 2 is START_TAG; other elements and text are skipped.
                if (next == 2 && "profile".equals(xml.getName())) {
                    TypedArray attrs = context.obtainStyledAttributes(Xml.asAttributeSet(xml), ResourceIds.Styleables.InvariantDeviceProfile);
                    int numRows = attrs.getInt(3, 0);
                    int numColumns = attrs.getInt(4, 0);
                    float profileIconSize = attrs.getFloat(9, 0.0f);
                    arrayList.add(new DeviceProfile(attrs.getString(0), attrs.getFloat(1, 0.0f), attrs.getFloat(2, 0.0f), numRows, numColumns, attrs.getInt(5, numRows), attrs.getInt(6, numColumns), attrs.getInt(7, numColumns), profileIconSize, attrs.getFloat(10, 0.0f), attrs.getInt(8, numColumns), attrs.getFloat(11, profileIconSize), attrs.getResourceId(12, 0)));
                    // Recycling returns the TypedArray to its pool, so it must come after every
                    // read of attrs.
                    attrs.recycle();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps the last density in a descending scan for which 48 * d / 160 >= iconSizePx, which is
     * the smallest such density. For iconSizePx 144, 480 gives 144 and 320 gives 96, so the result
     * is 480. Above 192 pixels no density qualifies and 640 is kept.
     */
    private static int getClosestDpi(int iconSizePx) {
        int[] densities = {120, 160, 213, 240, 320, 480, 640};
        int closestDpi = 640;
        for (int index = 6; index >= 0; index--) {
            if (48.0f * densities[index] / 160.0f >= iconSizePx) {
                closestDpi = densities[index];
            }
        }
        return closestDpi;
    }

    /**
     * Euclidean distance between two (small, large) width pairs; (360, 640) to (360, 600) gives
     * 40.
     */
    static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot((double) (x1 - x2), (double) (y1 - y2));
    }

    /** Blends up to the nearest profiles, weighted by the inverse of their distance. */
    private static DeviceProfile findClosestProfile(float smallWidth, float largeWidth, ArrayList<DeviceProfile> arrayList) {
        // An exact match is returned as it is, with no blending and no copy.
        DeviceProfile deviceProfile = (DeviceProfile) arrayList.get(0);
        if (distance(smallWidth, largeWidth, deviceProfile.smallWidth, deviceProfile.largeWidth) == 0.0f) {
            return deviceProfile;
        }
        deviceProfile = new DeviceProfile();
        int i = 0;
        float totalWeight = 0.0f;
        while (i < arrayList.size() && ((float) i) < maxProfilesToBlend) {
            // Each candidate is copied because scale mutates in place, so the list entries stay
            // unchanged. The accumulator comes from the no-arg constructor, so all its sums start
            // at zero.
            DeviceProfile candidate = new DeviceProfile((DeviceProfile) arrayList.get(i));
            float distance = DeviceProfile.distance(smallWidth, largeWidth, candidate.smallWidth, candidate.largeWidth);
            float exponent = blendExponent;
            double d = (double) distance;
            float weight = Float.POSITIVE_INFINITY;
            if (Float.compare(distance, 0.0f) != 0) {
                // Example: distances 2 and 4 give weights 100000/32 = 3125 and 100000/1024 ≈ 97.7.
                // Icon sizes 48 and 60 then blend to (48·3125 + 60·97.7) / 3222.7 ≈ 48.4.
                weight = (float) (((double) blendWeightScale) / Math.pow(d, (double) exponent));
            }
            totalWeight += weight;
            candidate = candidate.scale(weight);
            deviceProfile.iconSize += candidate.iconSize;
            deviceProfile.textSize += candidate.textSize;
            deviceProfile.cellScale += candidate.cellScale;
            i++;
        }
        // Dividing the weighted sums by the total weight gives the weighted average.
        return deviceProfile.scale(1.0f / totalWeight);
    }

    /**
     * Scales the three blended fields in place and returns this, so it can be chained after a
     * copy.
     */
    private DeviceProfile scale(float factor) {
        this.iconSize *= factor;
        this.textSize *= factor;
        this.cellScale *= factor;
        return this;
    }
}
