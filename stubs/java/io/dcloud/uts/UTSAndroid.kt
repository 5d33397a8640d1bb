// Stand-in for the uni-app (UTS) host runtime (not served by the registry): only the members this app calls.
package io.dcloud.uts

import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File
import java.lang.ref.WeakReference

/**
 * Android services of the host. The host tells which Activity the uni-app page runs in with
 * [setUniActivity]; until then [getUniActivity] is null. Permission requests go through the
 * XXPermissions stand-in (system dialog, result on the main thread).
 */
object UTSAndroid {
    private var activity: WeakReference<Activity>? = null

    @JvmStatic
    fun setUniActivity(current: Activity?) {
        activity = current?.let { WeakReference(it) }
    }

    @JvmStatic
    fun getUniActivity(): Activity? = activity?.get()

    /**
     * A content Uri for the file from the FileProvider the app's manifest declares; a file Uri
     * when there is none or the file lies outside its paths.
     */
    @JvmStatic
    fun getFileProviderUri(file: File): Uri {
        val context = getUniActivity() ?: return Uri.fromFile(file)
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val provider = info?.providers?.firstOrNull { p ->
            try {
                FileProvider::class.java.isAssignableFrom(Class.forName(p.name, false, context.classLoader))
            } catch (e: ClassNotFoundException) {
                false
            }
        } ?: return Uri.fromFile(file)
        val authority = provider.authority.split(";").first()
        return try {
            FileProvider.getUriForFile(context, authority, file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }

    /** True when every permission of the list is granted. */
    @JvmStatic
    fun checkSystemPermissionGranted(context: Activity, permissions: UTSArray<String>): Boolean =
        XXPermissions.isGranted(context, *permissions.toTypedArray())

    /**
     * Asks for the permissions. [success] gets (all granted, granted list) when any is granted;
     * [failure] gets (denied for good, denied list) when any is denied, so a partial grant calls
     * both. [requestAgain] is accepted; the system dialog is asked for whenever one is missing.
     */
    @JvmStatic
    fun requestSystemPermission(
        context: Activity,
        permissions: UTSArray<String>,
        success: (Boolean, UTSArray<String>) -> Unit,
        failure: (Boolean, UTSArray<String>) -> Unit,
        requestAgain: Boolean = false
    ) {
        XXPermissions.with(context).permission(*permissions.toTypedArray()).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                success(allGranted, UTSArray(permissions))
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                failure(doNotAskAgain, UTSArray(permissions))
            }
        })
    }

    /** Opens the app's settings page, where the permissions can be granted. */
    @JvmStatic
    fun gotoSystemPermissionActivity(context: Activity, permissions: UTSArray<String>) {
        XXPermissions.startPermissionActivity(context, permissions.toList())
    }
}
