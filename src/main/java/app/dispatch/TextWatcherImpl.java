/*
 * Records where the latest edit to its EditText landed: onTextChanged overwrites the start offset
 * and the count of inserted characters on every change.
 */
package app.dispatch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps the range of the last change to its EditText's text. */
public final class TextWatcherImpl implements TextWatcher {
    private final EditText editText;
    /**
     * Stays -1 until the first change, which sets apart "no edit yet" from an edit at offset 0.
     */
    public int changeStart = -1;
    public int changeCount;

    public TextWatcherImpl(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeStart = start;
        changeCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
