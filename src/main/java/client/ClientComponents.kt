/*
 * Holds a client's sync engine and local store as untyped fields.
 */
package client

class ClientComponents(@JvmField val syncEngine: Any?, @JvmField val localStore: Any?)
