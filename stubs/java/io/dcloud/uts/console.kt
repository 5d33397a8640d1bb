// Stand-in for the uni-app (UTS) host runtime (not served by the registry): only the members this app calls.
package io.dcloud.uts

import android.util.Log

/** The console of UTS code: writes its arguments, space separated, to the Android log. */
@Suppress("ClassName")
object console {
    private const val TAG = "console"

    @JvmStatic
    fun log(vararg args: Any?) {
        Log.i(TAG, join(args))
    }

    @JvmStatic
    fun warn(vararg args: Any?) {
        Log.w(TAG, join(args))
    }

    private fun join(args: Array<out Any?>): String = args.joinToString(" ") { it.toString() }
}
