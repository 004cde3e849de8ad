/*
 * The two model types, TYPE_THIN and TYPE_THICK, in that ordinal order.
 */
package app.dispatch2;

public enum ModelType {
    TYPE_THIN,
    TYPE_THICK
}
