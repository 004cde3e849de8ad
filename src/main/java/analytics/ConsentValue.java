/*
 * Maps each consent value to its one-character stored code.
 */
package analytics;

/** A consent setting, stored as one character. */
public enum ConsentValue {
    UNINITIALIZED('-'),
    POLICY('+'),
    DENIED('0'),
    GRANTED('1');

    public final char code;

    ConsentValue(char code) {
        this.code = code;
    }

    /**
     * Example: '1' gives GRANTED; an unknown character such as 'x' gives UNINITIALIZED instead of
     * throwing.
     */
    public static ConsentValue fromCode(char code) {
        for (ConsentValue value : values()) {
            if (value.code == code) return value;
        }
        return UNINITIALIZED;
    }
}
