/*
 * Parcels only its string value; describeContents returns 0 because it holds no file descriptors.
 */
package requests;

import android.os.Parcel;
import android.os.Parcelable;

/** The request payload sent to the service. */
public final class ParcelStub implements Parcelable {
    public final String value;

    public ParcelStub(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
