/*
 * Returns the ConsentValue whose code matches; an unknown char, like 'x', gives UNINITIALIZED.
 */
package measurement;

public final class ConsentState {
    public static ConsentValue fromCode(char code) {
        for (ConsentValue value : ConsentValue.values()) {
            if (value.code == code) return value;
        }
        return ConsentValue.UNINITIALIZED;
    }
}
