/*
 * An ArrayDeque of char arrays that adds nothing to its superclass.
 */
package collections

class CharArrayDeque : java.util.ArrayDeque<CharArray>()
