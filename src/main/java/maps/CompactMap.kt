package maps

/** A map sized for few entries. */
class CompactMap(capacity: Int) : HashMap<Any?, Any?>(capacity)
