/*
 * An empty open class, for subclasses to extend.
 */
package attachment

open class Attachment
