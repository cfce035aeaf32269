/*
 * Wraps the dialog's view-setup callback in a Parcelable so that a bundle can store it. Nothing is
 * written to the parcel, and the CREATOR always rebuilds an anonymous subclass whose convert is
 * empty. A listener read back from a bundle therefore keeps none of the original behavior.
 */
package com.priridex.common.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {
    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        public ViewConvertListener createFromParcel(Parcel in) {
            return this.newInstance(in);
        }

        public ViewConvertListener[] newArray(int size) {
            return this.createArray(size);
        }

        public ViewConvertListener newInstance(Parcel in) {
            return new ViewConvertListener(in) {
                protected void convert(ViewHolder holder, BaseDialog dialog) {
                }
            };
        }

        public ViewConvertListener[] createArray(int size) {
            return new ViewConvertListener[size];
        }
    };

    public ViewConvertListener() {
    }

    protected ViewConvertListener(Parcel in) {
    }

    protected abstract void convert(ViewHolder holder, BaseDialog dialog);

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
