/*
 * Turns an ISO date-time string into epoch milliseconds, or throws ParseFailure.
 */
package util;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

import parsing.ParseFailure;

/** xs:dateTime / ISO-8601 to epoch milliseconds; a time without an offset is UTC. */
public final class TimeParser {
    public static long parse(String value) throws ParseFailure {
        try {
            // The value is trimmed first, so surrounding whitespace is accepted; a null value
            // throws NullPointerException here and leaves as ParseFailure.
            TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parse(value.trim());
            // "1970-01-01T00:00:02Z" uses offset zero and gives 2000, while
            // "1970-01-01T01:00:00+01:00" gives 0.
            ZoneOffset offset = t.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.from(t) : ZoneOffset.UTC;
            return LocalDateTime.from(t).toInstant(offset).toEpochMilli();
        } catch (DateTimeException | NullPointerException e) {
            throw new ParseFailure("Invalid date/time format: " + value, e);
        }
    }
}
