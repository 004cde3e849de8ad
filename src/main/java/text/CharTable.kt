/*
 * The sixteen lowercase hexadecimal digit characters, indexed by digit value from zero to fifteen.
 */
package text

object CharTable {
    @JvmField
    val chars: CharArray = "0123456789abcdef".toCharArray()
}
