package requests;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Binder the service answers through: status 0 and a result string, or a status and a message. */
public final class ResultCallback extends Binder {
    public final int kind;
    private final TaskCompletionSource<String> source;

    public ResultCallback(int kind, TaskCompletionSource<String> source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        int status = data.readInt();
        String text = data.readString();
        if (status == 0) source.setResult(text);
        else source.setException(new IllegalStateException("Status " + status + ": " + text));
        return true;
    }
}
