// Stand-in for Play Services' vision Barcode (com.google.android.gms.vision.barcode; not served); only the members the app uses.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned barcode. It is Parcelable, so a scanning activity can return it in an Intent extra.
 */
public class Barcode implements Parcelable {

    /** The barcode's value as text for display. */
    public String displayValue;

    public Barcode() {
    }

    protected Barcode(Parcel in) {
        displayValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
