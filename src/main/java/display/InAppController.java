package display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import inapp.DisplayCallback;

/** The shown in-app message, its callbacks and the view it is shown in. */
public final class InAppController {
    public Object message;
    public DisplayCallback callbacks;
    public View view;

    public void dismiss(Activity activity) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }
}
