package callbacks;

import java.util.ArrayList;
import java.util.List;

import inapp.DisplayCallback;
import inapp.DisplayMode;
import messaging.Messages;

/** Keeps the dismissals of the message it was made for. */
public final class DisplayCallbackImpl implements DisplayCallback {
    public final List<DisplayMode> dismissals = new ArrayList<>();

    @Override
    public void messageDismissed(DisplayMode mode) {
        Messages.log("Message dismissed: " + mode);
        dismissals.add(mode);
    }
}
