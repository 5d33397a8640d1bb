/*
 * Opens the phone dialer with a given number and shares a file through the system chooser, both
 * from the current uni activity, while the ByJs functions forward to these unchanged.
 */
package uts.sdk.modules.xsApputils

import android.content.Intent
import android.net.Uri
import io.dcloud.uts.UTSAndroid
import java.io.File

fun callPhone(phone:String){
    val activity = UTSAndroid.getUniActivity()!!
    val intent = Intent(Intent.ACTION_DIAL);
    intent.data = Uri.parse("tel:" + phone);
    // resolveActivity returns null when no installed app handles ACTION_DIAL, so that case throws
    // instead of calling startActivity.
    if (intent.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivity(intent);
    } else {
        /// 无法拨打电话，在此处进行错误处理
        throw RuntimeException("拔打电话失败")
    }
}


fun shareFile(path:String)  {
    val activity = UTSAndroid.getUniActivity()!!
    val file = File(path);
    val share = Intent(Intent.ACTION_VIEW);
    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    val uri = UTSAndroid.getFileProviderUri(file);
    share.setDataAndType(uri, "text/plain");
    // The ACTION_VIEW given at construction is replaced here by ACTION_SEND, so the chooser lists
    // send targets, with the file's provider uri passed as both data and EXTRA_STREAM.
    share.setAction(Intent.ACTION_SEND);
    share.putExtra(Intent.EXTRA_STREAM, uri);
    activity.startActivity(Intent.createChooser(share, "分享到"));
}

fun callPhoneByJs(phone:String) {
    callPhone(phone)
}

fun shareFileByJs(path:String) {
    shareFile(path)
}
