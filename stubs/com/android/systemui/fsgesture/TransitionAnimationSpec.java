// Stand-in for the system UI's gesture transition spec (com.android.systemui.fsgesture): the
// Parcelable the launcher hands back through IFsGestureCallback, holding the icon bitmap and its
// on-screen bounds.
package com.android.systemui.fsgesture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class TransitionAnimationSpec implements Parcelable {
    public final Bitmap mBitmap;
    public final Rect mRect;

    public TransitionAnimationSpec(Bitmap bitmap, Rect rect) {
        this.mBitmap = bitmap;
        this.mRect = rect;
    }

    TransitionAnimationSpec(Parcel in) {
        this.mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.mRect = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mBitmap, flags);
        dest.writeParcelable(this.mRect, flags);
    }

    public static final Creator<TransitionAnimationSpec> CREATOR = new Creator<TransitionAnimationSpec>() {
        @Override
        public TransitionAnimationSpec createFromParcel(Parcel in) {
            return new TransitionAnimationSpec(in);
        }

        @Override
        public TransitionAnimationSpec[] newArray(int size) {
            return new TransitionAnimationSpec[size];
        }
    };
}
