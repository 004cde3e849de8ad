package app.dispatch;

import android.widget.EditText;

/** An EditText and the watcher installed on it. */
public final class TextHolder {
    public EditText editText;
    public TextWatcherImpl watcher;
}
