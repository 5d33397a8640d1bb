/*
 * Bridges a uni-app JavaScript call to the WbCloudOcrSDK card-recognition flow and returns the
 * outcome through a JSCallback. startOCR reads credentials from the top level of the JSON argument
 * and scan options from its nested config object. It packs them into a Bundle, sets the log and
 * crop flags on the WbCloudOcrConfig singleton, and hands off to initOcrSDK. initOcrSDK maps the
 * numeric SDKType to a recognition mode and calls init; only on login success does it start the
 * scan activity. The scan listener then turns the typed result for that SDKType into a JSON
 * payload. The isEnableLog field is shared state: startOCR overwrites it, and printLog reads it,
 * including from the asynchronous SDK callbacks.
 */
package com.tencent.cloud.huiyansdkocr.dc_wbocrservice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.ResultOfBank;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.ResultOfDriverLicense;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.VehicleLicenseResult;
import com.tencent.cloud.huiyansdkocr.tools.WbCloudOcrConfig;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class WBOCRServiceModule extends UniDestroyableModule{
    private static final String TAG = "WBOCRServiceModule";
    /**
     * Bundle key under which the serialized InputData (order, app id, version, nonce, user id,
     * sign) is handed to the SDK's init.
     */
    public final static String INPUT_DATA = "inputData";
    /**
     * Used twice: as the key read from the nested option object, and as the Bundle key for the
     * same value.
     */
    public final static String SCAN_TIME = "scan_time";
    /**
     * Only used to read the option; the value is stored in the Bundle under the literal key
     * "customerCamReason", not under this name.
     */
    public static final String CUS_CAMERA_PERMISSION_REASON = "cus_camera_permission_reason";
    public static final String WATER_MASK_TEXT = "water_mask_text";
    public static final String TITLE_BAR_CONTENT = "title_bar_content";
    public static final String TITLE_BAR_COLOR = "title_bar_color";
    public final static String OCR_FLAG = "ocr_flag";
    /**
     * Key in the nested option object holding the mode number that initOcrSDK maps to a
     * WBOCRTYPEMODE and that the result listener branches on.
     */
    public final static String SDK_TYPE = "SDKType";
    public final static String NEED_BOTH_SIDES_RECOGNIZED = "needBothSidesRecognized";
    /**
     * JSON keys read from the top level of the startOCR argument. They are plain instance fields
     * rather than constants, so each key name lives on the module instance.
     */
    public String APP_ID = "appId";
    public String NONCE = "nonce";
    public String USER_ID = "userId";
    public String SIGN = "sign";
    public String VERSION = "version";
    public String ORDERNO = "orderNo";
    /**
     * Key of the nested object that carries SDKType, scan_time, the camera-permission reason,
     * isEnableLog and isRetCrop.
     */
    public String CONFIG = "config";
    public String IS_ENABLE_LOG = "isEnableLog";
    public String IS_RET_CROP = "isRetCrop";
    public String startSucceed = "startSucceed";
    public String recognizeSucceed = "recognizeSucceed";
    public String failed = "failed";
    /**
     * Gates printLog output; starts true and is replaced by the caller's isEnableLog on each
     * startOCR that reaches the Activity branch.
     */
    private boolean isEnableLog = true;

    /**
     * Runs on the UI thread, as the SDK's init and startActivityForOcr are called from here with
     * the host context.
     */
    @UniJSMethod(uiThread = true)
    public void startOCR(JSONObject config, JSCallback callback) {
        Log.d(TAG, "receive uni-app startOCR");
        String str;
        // A null config only affects this log text, which becomes an empty string.
        if (null == config) {
            str = "";
        } else {
            str = config.toString();
        }
        printLog("receive json=" + str);
        // The SDK is started only when the host context is an Activity; otherwise the method
        // returns without invoking the callback.
        if(mWXSDKInstance.getContext() instanceof Activity){
            Log.d(TAG, "start get params!");
            String appId = config.getString(APP_ID);
            String orderNo = config.getString(ORDERNO);
            String nonce = config.getString(NONCE);
            String userId = config.getString(USER_ID);
            String version = config.getString(VERSION);
            String sign = config.getString(SIGN);
            JSONObject option = config.getJSONObject(CONFIG);
            // fastjson's getIntValue yields 0 when the key is absent, and 0 matches no mode in
            // initOcrSDK.
            final int sdkType = option.getIntValue(SDK_TYPE);
            // Missing scan_time reads as 0 and missing booleans read as false, so an option object
            // without isEnableLog turns logging off from this call on.
            long scanTime =option.getLongValue(SCAN_TIME);
            String cusCamReason = option.getString(CUS_CAMERA_PERMISSION_REASON);
            // This local shadows the field; the copy into the field a few lines down is what makes
            // later printLog calls, including those in the SDK callbacks, follow the caller's
            // choice.
            boolean isEnableLog = option.getBooleanValue(IS_ENABLE_LOG);
            boolean isRetCrop = option.getBooleanValue(IS_RET_CROP);

            Log.d(TAG, "fromg config isEnableLog="+isEnableLog);
            Log.d(TAG, "fromg config isRetCrop="+isRetCrop);
            this.isEnableLog = isEnableLog;
            // Log lines printed before this point in the same call used the previous flag value:
            // true on the first call, or whatever the last call set.
            printLog("isEnableLog ="+this.isEnableLog);

            Bundle bundle = new Bundle();
            // InputData takes orderNo first and appId second, which differs from the order the
            // values are read above; keep this argument order when editing.
            WbCloudOcrSDK.InputData inputData = new WbCloudOcrSDK.InputData(orderNo, appId, version, nonce, userId, sign);
            bundle.putSerializable(INPUT_DATA, inputData);
            printLog("scan_time="+scanTime);
            printLog("cus_camera_reason="+cusCamReason);
            bundle.putLong(SCAN_TIME, scanTime);
            bundle.putString("customerCamReason", cusCamReason);
            // Both flags go on the shared WbCloudOcrConfig singleton before init is called, so
            // they are already in place when the SDK flow starts.
            WbCloudOcrConfig.getInstance().setEnableLog(isEnableLog);
            WbCloudOcrConfig.getInstance().setRetCrop(isRetCrop);
            printLog("get all params");
            // The callback is captured by the listeners inside initOcrSDK and invoked once the
            // login or scan finishes, not before this method returns.
            initOcrSDK(bundle, callback, sdkType);
        }
    }

    /**
     * Login happens first through init; the scan activity is launched only from onLoginSuccess, so
     * a failed login reports through onLoginFailed and never opens the camera.
     */
    private void initOcrSDK(Bundle bundle, JSCallback callback, int sdkType) {
        // The scan listener branches on this captured copy of the mode number rather than on the
        // enum, so the numeric value decides which result fields are sent.
        final int finalSdkType = sdkType;
        printLog("initOcrSDK---sdkType="+sdkType);
        // Front side is the default mode. For a value with no branch, such as 4, init still runs
        // in front-side mode, but onFinish matches none of its branches and sends no callback.
        WbCloudOcrSDK.WBOCRTYPEMODE type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide;
        if(sdkType==1){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide;
        }else if(sdkType==2){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide;
        }else if(sdkType==3){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
        }else if(sdkType==5){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide;
        }else if(sdkType==6){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide;
        }else if(sdkType==7){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeContinus;
        }else if(sdkType==8){
            type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide;
        }
        printLog("initOcrSDK------before init()"+type);
        // The listener is anonymous and keeps references to callback and finalSdkType until the
        // SDK calls back.
        WbCloudOcrSDK.getInstance().init(mWXSDKInstance.getContext(), type, bundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                Log.d(TAG, "onLoginSuccess11()");
                WbCloudOcrSDK.getInstance().startActivityForOcr(mWXSDKInstance.getContext(), new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String result, String msg, Parcelable obj) {
                        Log.d(TAG, "onFinish()"+result+" msg:"+msg);
                        if(finalSdkType==1){
                            // Success payload shape:
                            // {"scene":"recognize_callback_success","res":{...}}, with the
                            // portrait-side fields copied from EXIDCardResult.
                            if("0".equals(result)){
                                printLog("身份证人像面 success");
                                EXIDCardResult resultObj = (EXIDCardResult)obj;

                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","recognize_callback_success");
                                JSONObject res = new JSONObject();
                                // Output keys do not always match the SDK field names:
                                // frontFullImageSrc is sent as frontFullImgSrc, which JS callers
                                // depend on.
                                res.put("frontFullImgSrc", resultObj.frontFullImageSrc);
                                res.put("cardNum", resultObj.cardNum);
                                res.put("name", resultObj.name);
                                res.put("sex", resultObj.sex);
                                res.put("address", resultObj.address);
                                res.put("nation", resultObj.nation);
                                res.put("birth", resultObj.birth);
                                res.put("frontWarning", resultObj.frontWarning);
                                res.put("frontClarity", resultObj.frontClarity);
                                res.put("orderNo", resultObj.orderNo);
                                res.put("sign", resultObj.sign);
                                jsOb.put("res", res);
                                callback.invoke(jsOb);
                            }else{
                                printLog("身份证人像面 fail");
                                // Failure payload shape:
                                // {"scene":"callback_failure","res":{"desc":msg,"code":n}}.
                                // Integer.parseInt turns the string code into a number, so a
                                // result of "12" is sent as code 12.
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","callback_failure");
                                JSONObject jsObError = new JSONObject();
                                jsObError.put("desc", msg);
                                jsObError.put("code", Integer.parseInt(result));
                                jsOb.put("res", jsObError);
                                callback.invoke(jsOb);
                            }
                        }else if(finalSdkType==2){
                            if("0".equals(result)){
                                printLog("身份证国徽面 success");
                                EXIDCardResult resultObj = (EXIDCardResult)obj;

                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","recognize_callback_success");
                                JSONObject res = new JSONObject();
                                res.put("backWarning", resultObj.backWarning);
                                res.put("validDate", resultObj.validDate);
                                // The SDK's office field is exposed to JS under the key authority.
                                res.put("authority", resultObj.office);
                                res.put("backMultiWarning", resultObj.backMultiWarning);
                                res.put("backClarity", resultObj.backClarity);
                                res.put("backFullImgSrc", resultObj.backFullImageSrc);
                                res.put("orderNo", resultObj.orderNo);
                                res.put("sign", resultObj.sign);
                                jsOb.put("res", res);
                                callback.invoke(jsOb);
                            }else{
                                printLog("身份证国徽面 fail");
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","callback_failure");
                                JSONObject jsObError = new JSONObject();
                                jsObError.put("desc", msg);
                                jsObError.put("code", Integer.parseInt(result));
                                jsOb.put("res", jsObError);
                                callback.invoke(jsOb);
                            }

                        }else if(finalSdkType==7){
                            // Continuous mode has no success or failure split and no scene key:
                            // resultCode is sent as the raw string with resultMsg, and the
                            // callback fires whatever the code is.
                            printLog("身份证连续识别 结果");
                            JSONObject jsOb = new JSONObject();
                            jsOb.put("resultCode", result);
                            jsOb.put("resultMsg", msg);
                            EXIDCardResult resultObj=null;
                            // obj may be null in this mode; the cast is guarded so a null result
                            // simply leaves out the res object.
                            if(obj!=null){
                                resultObj = (EXIDCardResult)obj;
                            }

                            if(resultObj!=null){
                                // One res object combines the portrait-side and emblem-side
                                // fields, since continuous mode returns both faces in a single
                                // EXIDCardResult.
                                JSONObject res = new JSONObject();
                                res.put("frontFullImgSrc", resultObj.frontFullImageSrc);
                                res.put("cardNum", resultObj.cardNum);
                                res.put("name", resultObj.name);
                                res.put("sex", resultObj.sex);
                                res.put("address", resultObj.address);
                                res.put("nation", resultObj.nation);
                                res.put("birth", resultObj.birth);
                                res.put("frontWarning", resultObj.frontWarning);
                                res.put("frontClarity", resultObj.frontClarity);

                                res.put("backWarning", resultObj.backWarning);
                                res.put("validDate", resultObj.validDate);
                                res.put("authority", resultObj.office);
                                res.put("backMultiWarning", resultObj.backMultiWarning);
                                res.put("backClarity", resultObj.backClarity);
                                res.put("backFullImgSrc", resultObj.backFullImageSrc);
                                res.put("orderNo", resultObj.orderNo);
                                res.put("sign", resultObj.sign);
                                jsOb.put("res", res);
                            }
                            callback.invoke(jsOb);
                        }else if(finalSdkType==3){
                            printLog("银行卡结果");
                            if("0".equals(result)){
                                // The bank-card success payload uses the same scene and res layout
                                // as the ID-card branches, so JS callers can share one handler for
                                // the scene check.
                                ResultOfBank resultObj = (ResultOfBank)obj;
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","recognize_callback_success");
                                JSONObject res = new JSONObject();
                                res.put("bankcardFullPhotoSrc", resultObj.bankcardFullPhotoSrc);
                                res.put("bankcardNoPhotoSrc", resultObj.bankcardNoPhotoSrc);
                                res.put("bankcardNo", resultObj.bankcardNo);
                                res.put("bankcardValidDate", resultObj.bankcardValidDate);
                                res.put("warningMsg", resultObj.warningMsg);
                                res.put("warningCode", resultObj.warningCode);
                                res.put("multiWarningCode", resultObj.multiWarningCode);
                                res.put("multiWarningMsg", resultObj.multiWarningMsg);
                                res.put("clarity", resultObj.clarity);
                                res.put("sign", resultObj.sign);
                                res.put("orderNo", resultObj.orderNo);
                                jsOb.put("res", res);
                                callback.invoke(jsOb);
                            }else{
                                Log.d(TAG, "识别失败");
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","callback_failure");
                                JSONObject jsObError = new JSONObject();
                                jsObError.put("desc", msg);
                                jsObError.put("code", Integer.parseInt(result));
                                jsOb.put("res", jsObError);
                                callback.invoke(jsOb);
                            }
                        }else if(finalSdkType==5){
                            printLog("行驶证主页");
                            if("0".equals(result)){
                                // Main-page mode reads the owner and vehicle fields from
                                // VehicleLicenseResult; mode 6 reads other fields of the same
                                // class.
                                VehicleLicenseResult resultObj = (VehicleLicenseResult)obj;
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","recognize_callback_success");
                                JSONObject res = new JSONObject();
                                // Key spellings such as registeDate and curbWeright follow the SDK
                                // field names and are sent to JS exactly as written.
                                res.put("originalImageSrc", resultObj.originalImageSrc);
                                res.put("orderNo", resultObj.orderNo);
                                res.put("plateNo", resultObj.plateNo);
                                res.put("vehicleType", resultObj.vehicleType);
                                res.put("owner", resultObj.owner);
                                res.put("address", resultObj.address);
                                res.put("useCharacter", resultObj.useCharacter);
                                res.put("model", resultObj.model);
                                res.put("vin", resultObj.vin);
                                res.put("engineNo", resultObj.engineNo);
                                res.put("registeDate", resultObj.registeDate);
                                res.put("issueDate", resultObj.issueDate);
                                res.put("licenseStamp", resultObj.licenseStamp);
                                res.put("sign", resultObj.sign);
                                jsOb.put("res", res);
                                callback.invoke(jsOb);
                            }else{
                                Log.d(TAG, "识别失败");
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","callback_failure");
                                JSONObject jsObError = new JSONObject();
                                jsObError.put("desc", msg);
                                jsObError.put("code", Integer.parseInt(result));
                                jsOb.put("res", jsObError);
                                callback.invoke(jsOb);
                            }
                        }else if(finalSdkType==6){
                            printLog("行驶证副页");
                            if("0".equals(result)){
                                VehicleLicenseResult resultObj = (VehicleLicenseResult)obj;
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","recognize_callback_success");
                                JSONObject res = new JSONObject();
                                // Secondary-page mode reads the transcript image and capacity and
                                // inspection fields, not the main-page fields.
                                res.put("transcriptImageSrc", resultObj.transcriptImageSrc);
                                res.put("orderNo", resultObj.orderNo);
                                res.put("authorizedCarryCapacity", resultObj.authorizedCarryCapacity);
                                res.put("authorizedLoadQuality", resultObj.authorizedLoadQuality);
                                res.put("fileNumber", resultObj.fileNumber);
                                res.put("total", resultObj.total);
                                res.put("inspectionRecord", resultObj.inspectionRecord);
                                res.put("externalDimensions", resultObj.externalDimensions);
                                res.put("totalQuasiTractionMass", resultObj.totalQuasiTractionMass);
                                res.put("curbWeright", resultObj.curbWeright);
                                res.put("licensePlateNum", resultObj.licensePlateNum);
                                res.put("sign", resultObj.sign);
                                jsOb.put("res", res);
                                callback.invoke(jsOb);
                            }else{
                                Log.d(TAG, "识别失败");
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","callback_failure");
                                JSONObject jsObError = new JSONObject();
                                jsObError.put("desc", msg);
                                jsObError.put("code", Integer.parseInt(result));
                                jsOb.put("res", jsObError);
                                callback.invoke(jsOb);
                            }
                        }else if(finalSdkType==8){
                            printLog("驾驶证结果");
                            if("0".equals(result)){
                                // Driver-licence results map one-to-one onto keys of the same
                                // names; orderNo is put twice, and the second put leaves the same
                                // single key.
                                ResultOfDriverLicense resultObj = (ResultOfDriverLicense)obj;
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","recognize_callback_success");
                                JSONObject res = new JSONObject();
                                res.put("imageSrc", resultObj.imageSrc);
                                res.put("orderNo", resultObj.orderNo);
                                res.put("name", resultObj.name);
                                res.put("sex", resultObj.sex);
                                res.put("nationality", resultObj.nationality);
                                res.put("birth", resultObj.birth);
                                res.put("address", resultObj.address);
                                res.put("fetchDate", resultObj.fetchDate);
                                res.put("driveClass", resultObj.driveClass);
                                res.put("validDateFrom", resultObj.validDateFrom);
                                res.put("validDateTo", resultObj.validDateTo);
                                res.put("licenseStamp", resultObj.licenseStamp);
                                res.put("licenseNo", resultObj.licenseNo);
                                res.put("sign", resultObj.sign);
                                res.put("orderNo", resultObj.orderNo);
                                jsOb.put("res", res);
                                callback.invoke(jsOb);
                            }else{
                                Log.d(TAG, "识别失败");
                                JSONObject jsOb = new JSONObject();
                                jsOb.put("scene","callback_failure");
                                JSONObject jsObError = new JSONObject();
                                jsObError.put("desc", msg);
                                jsObError.put("code", Integer.parseInt(result));
                                jsOb.put("res", jsObError);
                                callback.invoke(jsOb);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(String result, String msg) {

                Log.d(TAG, "onLoginFailed()");
                JSONObject jsOb = new JSONObject();
                jsOb.put("scene","callback_failure");
                JSONObject jsObError = new JSONObject();
                jsObError.put("desc", msg);
                jsObError.put("code", Integer.parseInt(result));
                jsOb.put("res", jsObError);
                callback.invoke(jsOb);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void dismiss(){
        destroy();
    }

    /**
     * Reads a whole file into memory and returns an empty array, never null, when the path is
     * empty or the file does not exist. A 2500-byte file is read as chunks of 1024, 1024 and 452
     * bytes into a buffer that grows from 2048 bytes. Read errors propagate to the caller.
     */
    public static byte[] fileToByte(String path)throws Exception{
        byte[] data = new byte[0];
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                FileInputStream in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
                byte[] cache = new byte[1024];
                int nRead = 0;
                // read returns -1 only at end of file; each pass copies just the nRead bytes
                // filled, so stale bytes left in cache from an earlier chunk are never written.
                while((nRead=in.read(cache)) != -1){
                    out.write(cache, 0, nRead);
                    out.flush();
                }
                out.close();
                in.close();
                // toByteArray still works after close because ByteArrayOutputStream keeps its
                // buffer in memory.
                data = out.toByteArray();
            }
        }
        return data;
    }

    @Override
    public void destroy() {

    }


    private void getCompressedImage(String imagePath){
        //只读取图片尺寸，不加载像素
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath,options);
        //计算缩放比
        options.inJustDecodeBounds = false;

        int be = 1;//be=1表示不缩放

        int w = options.outWidth;
        int h = options.outHeight;
        int requestedW = 640;
        int requestedH = 480;
        if (w > h && w > requestedW) {//如果宽度大的话根据宽度固定大小缩放

            be = (int) (options.outWidth / (float) requestedW);
        } else if (w < h && h > requestedH) {//如果高度高的话根据高度固定大小缩放

            be = (int) (options.outHeight / (float) requestedH);
        }
        if (be <= 0) be = 1;
        //设置缩放比例
        options.inSampleSize = be;
        //重新获取图片，此时已经把options中的图片按比例计算好了
        bitmap = BitmapFactory.decodeFile(imagePath,options);

        compressImage(bitmap, imagePath);
    }

    private void compressImage(Bitmap bitmap,String path) {
        FileOutputStream out = null;
        int options = 20;
        File file = new File(path);
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //以JPEG质量20写回原文件
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
    }

    /**
     * The flag value is always written to the debug log; the message itself appears only when
     * isEnableLog is true, so debug logs of a run show why a message was hidden.
     */
    private void printLog(String msg){
        Log.d(TAG, "printLog isEnableLog ="+this.isEnableLog);
        if(this.isEnableLog){
            Log.d(TAG, msg);
        }
    }

}
