package measurement;

/** A consent setting and the one-char code it is stored as. */
public enum ConsentValue {
    UNINITIALIZED('-'), POLICY('0'), DENIED('1'), GRANTED('2');

    public final char code;

    ConsentValue(char code) {
        this.code = code;
    }
}
