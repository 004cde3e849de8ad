/*
 * Parcel helper: writeTyped writes 0 for null, or writes 1 followed by the value's own fields,
 * using flags 0.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    /** A presence flag, then the value. */
    public static void writeTyped(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }
}
