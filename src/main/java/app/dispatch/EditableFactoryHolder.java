package app.dispatch;

import android.text.Editable;

/** The Editable.Factory shared by every EditText; watcherClass is the layout's change watcher. */
public final class EditableFactoryHolder extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactoryHolder instance;
    public static Class<?> watcherClass;

}
