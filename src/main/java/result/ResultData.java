/*
 * Pairs a result code with the Intent returned alongside it.
 */
package result;

import android.content.Intent;

public final class ResultData {
    public final int code;
    public final Intent data;

    public ResultData(int code, Intent data) {
        this.code = code;
        this.data = data;
    }
}
