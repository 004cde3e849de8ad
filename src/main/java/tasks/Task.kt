/*
 * A unit of work with no argument and no result, which can be written as a Kotlin lambda.
 */
package tasks

fun interface Task {
    fun run()
}
