package fragments

/** Effect info; [owner] is the operation the effect belongs to. */
class EffectInfo(@JvmField val owner: Any)

class TransitionEffect(@JvmField val info: EffectInfo)

/** An operation that is complete once all its effects are. */
class FragmentOperation {
    @JvmField val effects = ArrayList<TransitionEffect>()
    @JvmField var completed = false

    fun complete(effect: TransitionEffect) {
        if (effects.remove(effect) && effects.isEmpty()) completed = true
    }
}
