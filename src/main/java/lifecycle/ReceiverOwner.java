package lifecycle;

import android.content.Context;

/** The context a receiver was registered on. */
public final class ReceiverOwner {
    public final Context context;

    public ReceiverOwner(Context context) {
        this.context = context;
    }
}
