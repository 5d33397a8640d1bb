/*
 * Wraps server calls and two verification SDKs for identity-card OCR and face verification. A
 * caller fetches signed parameters with ocrParameter or faceParameter, then passes the AuthParam
 * into startOcrDemo or openCloudFaceService. Each of these logs into its SDK, opens the SDK's
 * screen only after login succeeds, and reports the outcome through a ModelCallBack. getOcrResult,
 * increaseOcr and getFaceResult query the server by order number; getFaceResult blocks and refuses
 * to run on the main thread. Both SDK flows call DialogUtil.dismissDialog on login success or
 * failure.
 */
package com.ixtaro.etcommon.domain.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.ixtaro.etcommon.domain.bean.AuthParam;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.bean.OcrBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.http.api.BaseAuthApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * OCR识别与刷脸核身相关
 */
public class AuthModel {

    /**
     * The type value picks what the parameters are for: 0 from ocrParameter, 1 from faceParameter.
     * memberId goes into the query only when it is non-null and differs from the logged-in user's
     * memberId, or when nobody is logged in. A null memberId, or one equal to the current user's,
     * leaves the map empty.
     */
    private static void authParameter(Context context,int type,String memberId, ModelCallBack<AuthParam> callBack){
        Map<String,String> map=new HashMap<>();
        if (memberId!=null){
            LoginUser currentUser=BaseUserModel.currentUser(context);
            if(currentUser==null || !currentUser.memberId.equals(memberId)){
                map.put("memberId", memberId);
            }
        }
        // convert hands the parsed AuthParam through unchanged, so callBack receives exactly the
        // response body.
        RetrofitUtil.getAPI(BaseAuthApi.class)
                .authParameter(type,map)
                .enqueue(new CommonCallback<AuthParam, AuthParam>(callBack) {
                    @Override
                    public AuthParam convert(AuthParam authParam) {
                        return authParam;
                    }
                });
    }

    /**
     * Type 0 requests the parameters that startOcrDemo expects.
     */
    public static void ocrParameter(Context context,String memberId, ModelCallBack<AuthParam> callBack) {
        authParameter(context,0,memberId,callBack);
    }

    /**
     * Type 1 requests the parameters that openCloudFaceService expects.
     */
    public static void faceParameter(Context context,String memberId, ModelCallBack<AuthParam> callBack) {
        authParameter(context,1,memberId,callBack);
    }

    /**
     * Asynchronously fetches the OCR result for an order number and member and passes the body to
     * callBack unchanged.
     */
    public static void getOcrResult(String orderNo,String memberId, ModelCallBack<OcrBean> callBack) {
        RetrofitUtil.getAPI(BaseAuthApi.class)
                .getOcrResult(orderNo,memberId)
                .enqueue(new CommonCallback<OcrBean, OcrBean>(callBack) {
                    @Override
                    public OcrBean convert(OcrBean ocrBean) {
                        return ocrBean;
                    }
                });
    }

    /**
     * Calls the increaseOcr endpoint for an order number and member and passes the returned
     * EncryptRealName to callBack unchanged.
     */
    public static void increaseOcr(String orderNo,String memberId, ModelCallBack<EncryptRealName> callBack) {
        RetrofitUtil.getAPI(BaseAuthApi.class)
                .increaseOcr(orderNo,memberId)
                .enqueue(new CommonCallback<EncryptRealName, EncryptRealName>(callBack) {
                    @Override
                    public EncryptRealName convert(EncryptRealName encryptRealName) {
                        return encryptRealName;
                    }
                });
    }

    /**
     * Runs the Retrofit call synchronously on the calling thread and returns the raw Response, so
     * the caller must check isSuccessful and the body itself; network errors surface as
     * IOException.
     */
    public static Response<ServerResponse<Object>> getFaceResult(String orderNo) throws IOException {
        // Comparing the current Looper with the main Looper detects the UI thread, where a
        // blocking network call would freeze the interface.
        if(Looper.myLooper()== Looper.getMainLooper()){
            throw new RuntimeException("不允许在主线程执行");
        }
        return RetrofitUtil.getAPI(BaseAuthApi.class)
                .getFaceResult(orderNo)
                .execute();
    }

    /**
     * 会调用WbCloudOcrSDK启动OCR流程
     */
    public static void startOcrDemo(final Context mContext,String memberId,AuthParam param , final ModelCallBack<EXIDCardResult> callBack) {
        /*业务参数准备*/
        final Bundle bundle = new Bundle();
        // Every field except memberId comes from param, so param must be non-null, otherwise this
        // line throws NullPointerException.
        WbCloudOcrSDK.InputData inputData= new WbCloudOcrSDK.InputData(
                param.orderNo, param.appId, param.version, param.nonce,
                memberId, param.sign);
        // The SDK reads all of its settings from this Bundle under fixed string keys, so a
        // misspelt key is silently ignored rather than rejected.
        bundle.putSerializable("inputData", inputData);
        // 导航栏颜色
        bundle.putString("title_bar_color", "#ffffff");
        // 导航栏文字
        bundle.putString("title_bar_content", "身份证识别");
        // 水印文字
        bundle.putString("water_mask_text", "仅供本次业务使用");
        // OCR识别总超时时间，20秒
        bundle.putLong("scan_time", 20000);
        bundle.putString("ocr_flag", "1"); // 注意：值是字符串类型
        Gson gson=new Gson();
        // Logs the full input data, including nonce and sign, as JSON before the SDK starts.
        LogUtil.i("startOcrDemo:WbCloudOcrSDK："+"参数="+gson.toJson(inputData));
        // init logs into the OCR SDK asynchronously, which is why scanning is started from inside
        // onLoginSuccess rather than straight after this call.
        WbCloudOcrSDK.getInstance().init(mContext, bundle,
                new WbCloudOcrSDK.OcrLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        DialogUtil.dismissDialog();
                        LogUtil.e("onLoginSuccess()");
                        // The last argument starts scanning in normal mode, one of the three modes
                        // the success branch below accepts as returning an EXIDCardResult.
                        WbCloudOcrSDK.getInstance().startActivityForOcr(mContext ,
                                new WbCloudOcrSDK.IDCardScanResultListener() {
                                    @Override
                                    public void onFinish(String errorCode, String errorMsg) {
                                        LogUtil.e("onFinish()" + errorCode+" msg:"+errorMsg);
                                        // Only errorCode "0" counts as success; every other code
                                        // skips this block and goes to the generic handling
                                        // further down.
                                        if ("0".equals(errorCode)) {
                                            // 成功
                                            WbCloudOcrSDK.WBOCRTYPEMODE modeType =
                                                    WbCloudOcrSDK.getInstance().getModeType();
                                            // In any mode other than these three, a "0" code falls
                                            // through to the generic branch and is reported
                                            // through onFail as "errorCode = 0".
                                            if (modeType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)
                                                    || modeType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)
                                                    || modeType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                                                // 此模式将会返回exIDCardResult对象
                                                final EXIDCardResult exIDCardResult
                                                        = WbCloudOcrSDK.getInstance().getResultReturn();
                                                // Logs the complete recognition result as JSON, read
                                                // again from the SDK instance.
                                                LogUtil.e("识别结果="+gson.toJson(WbCloudOcrSDK.getInstance().getResultReturn()));
                                                boolean isFail=false;
                                                // A result passes only if frontWarning and
                                                // backWarning both exist and both start with seven
                                                // '0' characters, each character being one warning
                                                // flag. For example, frontWarning "0100000" fails
                                                // because index 1 is not '0'.
                                                if (exIDCardResult==null
                                                        ||exIDCardResult.frontWarning ==null
                                                        || !exIDCardResult.frontWarning.startsWith("0000000")
                                                        || exIDCardResult.backWarning==null
                                                        || !exIDCardResult.backWarning.startsWith("0000000")){
                                                    isFail=true;
                                                }
                                                if(isFail){
                                                    // A null result is passed as an empty string, so
                                                    // both descriptions are empty and the failure
                                                    // message is only the "识别失败，" prefix.
                                                    String frontMsg=getWarnDescribe(exIDCardResult!=null?exIDCardResult.frontWarning:"");
                                                    String backMsg=getWarnDescribe(exIDCardResult!=null?exIDCardResult.backWarning:"");
                                                    String frontTip="";
                                                    String backTip="";
                                                    if(!TextUtils.isEmpty(frontMsg)){
                                                        frontTip="身份证正面："+frontMsg;
                                                    }
                                                    if(!TextUtils.isEmpty(backMsg)){
                                                        backTip="身份证背面："+backMsg;
                                                    }
                                                    // The front and back descriptions are joined with no
                                                    // separator. For example, "0100000" on the front
                                                    // gives "识别失败，身份证正面：身份证为复印件".
                                                    callBack.onFail(new ModelException("识别失败，"+frontTip+backTip));
                                                }else {
                                                    callBack.onResponse(exIDCardResult);
                                                }
                                                // Returning here keeps a handled success code from
                                                // also reaching the generic error reporting below.
                                                return;
                                            }
                                        }
                                        LogUtil.e(String.format("errorCode = %s,errorMsg= %s",errorCode,errorMsg));
                                        // For codes 200101 and 200100 callBack receives neither
                                        // onResponse nor onFail, so a caller waiting on the
                                        // callback gets no signal for these outcomes.
                                        if ("200101".equals(errorCode)) {
                                            // 提示提前退出：直接不处理
                                        }else if("200100".equals(errorCode)){
                                            //直接不处理
                                        }else {
                                            // 失败
                                            callBack.onFail(new ModelException(String.format("errorCode = %s,errorMsg= %s",errorCode,errorMsg)));
                                        }
                                    }
                                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal);
                    }

                    @Override
                    public void onLoginFailed(String errorCode, String errorMsg) {
                        DialogUtil.dismissDialog();
                        LogUtil.e("onLoginFailed()");
                        // "-20000" gets a parameter-error toast and any other code gets a generic
                        // toast with code and message. On both paths onFail then carries only
                        // errorMsg.
                        if (errorCode.equals("-20000")) {
                            Toast.makeText(mContext,"传入参数有误！" + errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "登录OCR sdk失败！errorCode= " + errorCode + " ;errorMsg=" + errorMsg, Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.e("登录OCR sdk失败！errorCode= " + errorCode + " ;errorMsg=" + errorMsg);
                        callBack.onFail(new ModelException(errorMsg));
                    }
                });
    }

    /**
     * Turns a warning string into concatenated descriptions. Each character that is not '0' at
     * index 0 to 7 appends the text for that index, and characters beyond index 7 add nothing. A
     * null or empty input returns "". For example, "00100001" yields the index 2 and index 7 texts
     * joined with no separator.
     */
    private static String getWarnDescribe(String warnCode){
        if(TextUtils.isEmpty(warnCode)){
            return "";
        }
        StringBuilder builder=new StringBuilder();
        char[] code= warnCode.toCharArray();
        for (int i=0;i<code.length;i++){
            boolean isRight= code[i]=='0';
            if(!isRight){
                switch (i){
                    case 0:builder.append("身份证边框不完整");break;
                    case 1:builder.append("身份证为复印件");break;
                    case 2:builder.append("身份证日期不合法");break;
                    case 3:builder.append("身份证是翻拍件");break;
                    case 4:builder.append("临时身份证");break;
                    case 5:builder.append("身份证框内摭挡");break;
                    case 6:builder.append("身份证PS");break;
                    case 7:builder.append("身份证反光");break;
                }
            }
        }
        return  builder.toString();
    }

    public static void openCloudFaceService(final Context mContext,String memberId,AuthParam param, final ModelCallBack<WbFaceVerifyResult> callBack) {
        Gson gson=new Gson();
        final Bundle bundle = new Bundle();
        // Built in GRADE mode with extParams and license taken from param, so as with OCR, param
        // must be non-null.
        WbCloudFaceVerifySdk.InputData  inputData=new WbCloudFaceVerifySdk.InputData(param.extParams,
                param.orderNo, param.appId, param.version, param.nonce,
                memberId, param.sign, FaceVerifyStatus.Mode.GRADE, param.license);
        bundle.putSerializable("inputData", inputData); //人脸相关数据的传入
        bundle.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");//设置语言
        // showSuccessPage 是否展示成功页，false为不展示
        bundle.putBoolean("showSuccessPage", false);
        // showFailPage 是否展示失败页，false为不展示
        bundle.putBoolean("showFailPage", false);
        // 是否海外
        bundle.putBoolean("isAbroad", false);
        //验证界面的颜色模式
        bundle.putString("colorMode", "black");
        //是否开启录像上传
        bundle.putBoolean("videoUpload", true);

        //对比类型：身份证
        bundle.putString("compareType","idCard");

        // Logs the whole AuthParam as JSON together with the member id before the SDK starts.
        LogUtil.i(String.format("openCloudFaceService AuthParam=%s, userId=%s",gson.toJson(param),memberId));
        // The face SDK also logs in asynchronously, and verification can only start from
        // onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().initSdk(mContext, bundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                DialogUtil.dismissDialog();
                LogUtil.i("openCloudFaceService onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(mContext, new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        //刷脸sdk的返回回调
                        LogUtil.i("核身结果:" + (result != null ? result.isSuccess() : "null"));
                        // The result is passed on as is and may be null or a failed verification,
                        // so the caller must check isSuccess itself; reaching onResponse does not
                        // mean the face matched.
                        callBack.onResponse(result);
                        // Runs after the callback returns, freeing the SDK instance so the next
                        // session can call initSdk again; the login-failure path releases it too.
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                //登录失败
                DialogUtil.dismissDialog();
                LogUtil.e("onLoginFailed!" + (error!=null?error.toString():"null"));
                // onFail fires before the toast and release; a null error produces the fixed
                // message "登录云服务失败" and no toast.
                callBack.onFail(error!=null?new ModelException(error.toString()):new ModelException("登录云服务失败"));
                if (error != null) {
                    // The error domain picks the toast: a parameter error shows the reason, an
                    // unsupported device shows the description, and anything else shows a generic
                    // message with the reason.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        //参数错误
                        Toast.makeText(mContext, "传入参数有误！" + error.getReason(), Toast.LENGTH_SHORT).show();
                    }
                    else if (error.getDomain().equals("WBFaceErrorDomainDevices")) {
                        //设备不支持
                        Toast.makeText(mContext, error.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "登录刷脸sdk失败！" + error.getReason(), Toast.LENGTH_SHORT).show();
                    }
                }
                WbCloudFaceVerifySdk.getInstance().release();
            }
        });
    }

}
