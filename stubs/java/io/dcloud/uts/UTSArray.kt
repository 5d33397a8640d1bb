// Stand-in for the uni-app (UTS) host runtime (not served by the registry): only the members this app calls.
package io.dcloud.uts

/** The array type of UTS code: a list with JS-style members. */
open class UTSArray<E> : ArrayList<E> {
    constructor() : super()

    constructor(items: Collection<E>) : super(items)

    /** Appends the items; returns the new length. */
    fun push(vararg items: E): Int {
        addAll(items)
        return size
    }
}

/** Array literal of UTS code: a new UTSArray holding the items. */
fun <T> _uA(vararg items: T): UTSArray<T> {
    val array = UTSArray<T>()
    array.addAll(items)
    return array
}
