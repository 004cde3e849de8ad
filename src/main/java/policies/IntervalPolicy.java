package policies;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import loading.ParsedLoad;
import util.TimeParser;

/** Kind 0: the load error policy. Kind 1: parses an xs:dateTime response body to epoch ms. */
public final class IntervalPolicy implements ParsedLoad.Parser {
    public final int kind;

    public IntervalPolicy(int kind) {
        this.kind = kind;
    }

    public int getMinRetryCount(int dataType) {
        // Type 7 is a progressive live stream, which gets more attempts.
        return dataType == 7 ? 6 : 3;
    }

    @Override
    public Object parse(Uri uri, InputStream in) throws IOException {
        return TimeParser.parse(new BufferedReader(new InputStreamReader(in)).readLine());
    }
}
