/*
 * An open, empty base class for rendering types to extend.
 */
package rendering

open class Rendering
