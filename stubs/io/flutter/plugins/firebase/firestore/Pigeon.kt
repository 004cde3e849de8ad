// Stand-in for the FlutterFire Firestore plugin's pigeon messages: app (s), document request (p_2),
// write operation (e0_2) and its type (g0_2), index command (v_2), and the instances by app (i_2).
package io.flutter.plugins.firebase.firestore

import com.google.firebase.firestore.FirebaseFirestore

class s(@JvmField val a: String)

/** Merge flag [a] and merge fields [b] (each a list of path segments). */
class DocumentOption(@JvmField val a: Boolean?, @JvmField val b: List<*>?)

/** Path [a], data [b], options [c], source [d], server timestamp behaviour [e]. */
class p_2(@JvmField val a: String, @JvmField val b: Map<*, *>? = null, @JvmField val c: DocumentOption = DocumentOption(null, null),
    @JvmField val d: String? = null, @JvmField val e: String? = null)

/** Type [a], path [b], data [c], options [d]. */
class e0_2(@JvmField val a: g0_2?, @JvmField val b: String, @JvmField val c: Map<*, *>?, @JvmField val d: DocumentOption = DocumentOption(null, null))

enum class g0_2 { SET, UPDATE, DELETE_TYPE }

enum class v_2 { ENABLE_INDEX_AUTO_CREATION, DISABLE_INDEX_AUTO_CREATION, DELETE_ALL_INDEXES }

object i_2 {
    @JvmField val y = HashMap<String, FirebaseFirestore>()

    @JvmStatic
    fun a(app: s): FirebaseFirestore = synchronized(y) { y.getOrPut(app.a) { FirebaseFirestore() } }
}
