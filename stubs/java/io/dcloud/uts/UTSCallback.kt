// Stand-in for the uni-app (UTS) host runtime (not served by the registry): only the members this app calls.
package io.dcloud.uts

/**
 * A JS function handed to native code; the host implements [invoke]. [fnJS] lets native code
 * keep one native wrapper of the function.
 */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}
