/*
 * Reads only the first line of the response and parses it as an ISO-8601 date-time with an offset,
 * returning epoch milliseconds.
 */
package dash;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.DateTimeException;
import java.time.OffsetDateTime;

import loading.ParsedLoad;
import parsing.ParseFailure;

/** Parses an http-iso time response (ISO-8601 with an offset or Z) to epoch ms. */
public final class DefaultDashParser implements ParsedLoad.Parser {
    @Override
    public Object parse(Uri uri, InputStream in) throws IOException {
        String line = new BufferedReader(new InputStreamReader(in)).readLine();
        try {
            return OffsetDateTime.parse(line.trim()).toInstant().toEpochMilli();
        } catch (DateTimeException | NullPointerException e) {
            throw new ParseFailure("Invalid ISO time: " + line, e);
        }
    }
}
