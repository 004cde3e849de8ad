/*
 * Collects header pairs in one flat list; add returns the builder, so calls chain.
 */
package headers;

import java.util.ArrayList;

/** Header names and values, alternating. */
public final class HeadersBuilder {
    public final ArrayList<String> values = new ArrayList<>();

    public HeadersBuilder add(String name, String value) {
        values.add(name);
        values.add(value);
        return this;
    }
}
