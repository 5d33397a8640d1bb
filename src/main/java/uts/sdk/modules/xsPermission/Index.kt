/*
 * Maps a type keyword to a list of Android permission names and uses that list to check, request,
 * or open system settings for those permissions on the current uni activity through UTSAndroid.
 * getBlePermission is the shared lookup that checkPermission, requestPermission and goSetting each
 * call first, so adding a type there makes it available to all three. Request results reach the
 * caller as a three-argument callback of allGranted, doNotAskAgain and a message string. The ByJs
 * functions forward to the plain ones, and the request variant adapts a UTSCallback into that
 * three-argument form.
 */
package uts.sdk.modules.xsPermission

import android.Manifest
import android.os.Build
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import io.dcloud.uts.console

/**
 * Types are compared as exact strings, and an unknown type falls through to a one-element array
 * holding an empty string rather than an empty array.
 */
fun getBlePermission(type:String): UTSArray<String> {
    if(type == "storage") {
        return getStorage();
    }else if(type == "camera") {
        val arrays:UTSArray<String> = _uA(Manifest.permission.CAMERA);
        val array2 = getStorage().toTypedArray();
        // The spread appends the storage permissions after CAMERA, so "camera" on API 33 or later
        // yields CAMERA and READ_MEDIA_IMAGES.
        arrays.push(*array2);
        return arrays;
    }else if(type == "onlyCamera") {
        return _uA(Manifest.permission.CAMERA);
    }else if(type == "ble") {
        // On API 31 (S) and later, scan, connect and advertise are added to the three permissions
        // that older versions get.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return _uA(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.ACCESS_FINE_LOCATION
                );
        }
        return _uA(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
            );
    }else if(type == "phone") {
        return _uA(Manifest.permission.CALL_PHONE);
    } else if(type == "contact") {
        return _uA(Manifest.permission.READ_CONTACTS);
    } else if(type == "location") {
        return _uA(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    return _uA("");
}

fun getStorage(): UTSArray<String> {
    // From API 33 (TIRAMISU) only image media access is requested, while older versions ask for
    // both external storage read and write.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return _uA(Manifest.permission.READ_MEDIA_IMAGES);
    } else {
        return _uA( Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

/**
 * 检测权限是否开启
 * @param {string} type - 权限类型
 * @returns {boolean} - 权限是否开启
 */
fun checkPermission(type:String):Boolean {
    console.log("checkPermission:"+type);
    val activity = UTSAndroid.getUniActivity()!!
    val permissions = getBlePermission(type);
    console.warn("powers",permissions);
    val granted = UTSAndroid.checkSystemPermissionGranted(activity, permissions);
    if (granted) {
        console.log("android checkPermission true",permissions);
        return true;
    } else {
        console.log("android checkPermission false",permissions);
        return false;
    }
}

/**
 * 申请权限
 * @param {string} type - 权限类型
 * @param callback - 回调函数
 */
fun  requestPermission(type:String,callback: (allGranted: Boolean, doNotAskAgain: Boolean, message: String) -> Unit) {
    console.log("申请权限");
    val permissions = getBlePermission(type);
    val activity = UTSAndroid.getUniActivity()!!
    // The first callback reports grants and turns a partial grant into (false, false), while the
    // second reports denials and passes doNotAskAgain through, so the caller can tell when only
    // the settings screen can still help.
    UTSAndroid.requestSystemPermission(activity, permissions,
            fun(allGranted, grantedList) {
                if (allGranted) {
                    console.log("用户同意了全部权限");
                    callback(true,false,"已授权");
                } else {
                    console.log("用户仅同意了部分权限:",grantedList);
                    callback(false,false,"部份权限未授权");
                }
            },
            fun(doNotAskAgain, deniedList) {
                if (doNotAskAgain) {
                    console.log("用户拒绝权限且不再询问");
                } else {
                    console.log("用户拒绝权限但可再次申请");
                }
                callback(false,doNotAskAgain,"未授权");
            }, true);
}

/**
 * @param {string} type - 权限类型
 */
fun goSetting(type:String) {
    val permissions = getBlePermission(type);
    val activity = UTSAndroid.getUniActivity()!!
    // Opens the system permission screen for the same list the type maps to, and nothing is
    // reported back to the caller.
    UTSAndroid.gotoSystemPermissionActivity(activity, permissions)
}

fun checkPermissionByJs(type:String):Boolean {
    return checkPermission(type)
}

fun requestPermissionByJs(type:String, callback: UTSCallback) {
    // reuse the cached native wrapper of the JS callback, creating it on first use
    if (callback.fnJS == null) {
        callback.fnJS = { allGranted: Boolean, doNotAskAgain: Boolean, message: String ->
            callback.invoke(allGranted, doNotAskAgain, message)
        }
    }
    // The cast relies on fnJS holding the three-argument lambda set above, which passes each
    // result to the JS callback in the same order.
    requestPermission(type, callback.fnJS as (allGranted: Boolean, doNotAskAgain: Boolean, message: String) -> Unit)
}

fun goSettingByJs(type:String) {
    goSetting(type)
}
