// Stand-in for Tika's Metadata: values by name, several per name.
package org.apache.tika.metadata

class Metadata {
    private val values = LinkedHashMap<String, MutableList<String>>()

    @Synchronized
    fun add(name: String, value: String) {
        values.getOrPut(name) { ArrayList() }.add(value)
    }

    @Synchronized
    fun get(name: String): String? = values[name]?.firstOrNull()
}
