/*
 * Identity verification for users who pick the foreign option on the type screen. Most of the form
 * work is done by AuthForeignPresenter, which is built with the shared parameter and the "USER"
 * tag. This activity supplies the presenter's callbacks: where to go after a submit, how to pick a
 * key value through CertificateActivity, and how to get a photo. The photo path goes from a tip
 * dialog to a camera permission request, then picking an image, then an editing screen. Only then
 * is a file path handed back to the presenter.
 */
package com.jalrivik.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.AuthForeignActivityBinding;
import com.jalrivik.fragment.MainFragment;
import com.ixtaro.etcommon.activity.presenter.AuthForeignPresenter;
import com.ixtaro.etcommon.activity.presenter.CertificatePresenter;
import com.ixtaro.etcommon.domain.bean.ForeignPam;
import com.ixtaro.etcommon.domain.database.KeyBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

import me.minetsh.imaging.IMGEditActivity;

public class AuthForeignActivity extends AbstractAuth {
   AuthForeignActivityBinding binding;
   AuthForeignPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=AuthForeignActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The listener is an anonymous inner class, so it reads the parameter field that
        // super.onCreate has already filled in.
        presenter=new AuthForeignPresenter(this, binding.getRoot(), parameter,"USER",new AuthForeignPresenter.UiListener(){
            @Override
            public void onSubmit(ForeignPam pam) {
                toast("提交成功");
                // In the repair flow the main fragment is refreshed and the user goes back to
                // MainActivity. Otherwise only MemberActivity is told to refresh, and this screen
                // closes.
                if(parameter.isRepair()){
                    EventNotify.refresh(AuthForeignActivity.class.getName(),MainFragment.class);
                    go(MainActivity.class);
                    finish();
                }else {
                    notifyMemberRefresh();
                    finish();
                }
            }

            @Override
            public void uploadImgTip(AbstractActivity abstractActivity, Integer type, int flg, ModelCallBack<String> callBack) {
                // The picker starts only from the tip's success response, so getImage never runs
                // if the tip is dismissed without a response.
                CertificatePresenter.uploadImgTip(AuthForeignActivity.this, type, flg, new DataCallBack<Void>(){
                    @Override
                    public void onResponse(Void aVoid) {
                        super.onResponse(aVoid);
                        getImage(callBack);
                    }
                });
            }

            @Override
            public void selectKey(int type, String title, ModelCallBack<KeyBean> callBack) {
                Bundle bundle=new Bundle();
                bundle.putInt("type",type);
                bundle.putString("title",title);
                // CertificateActivity receives the type and title and returns its choice as a
                // serialized KeyBean under "data".
                go(CertificateActivity.class, bundle, new OnActivityResultCallBack() {
                    @Override
                    public void onResultReturn(Intent intent) {
                        // If no result or no "data" extra comes back, the presenter's callback is
                        // never called, and failures are ignored too.
                        if(null!=intent && intent.hasExtra("data")){
                            KeyBean bean=(KeyBean) intent.getSerializableExtra("data");
                            callBack.onResponse(bean);
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {

                    }
                });
            }
        });
    }

    /**
     * Uses this class's name as the sender tag so MemberActivity can tell where the refresh came
     * from.
     */
    private void notifyMemberRefresh(){
        //用户认证
        String tag=getClass().getName();
        EventNotify.refresh(tag, MemberActivity.class);
    }

    /**
     * Asks for the camera permission, then picks an image through the app's
     * "<package>.user.fileprovider" authority. The chosen Uri goes to IMGEditActivity under
     * "IMAGE_URI", and the edited file's "path" result is passed to callBack.
     */
    void getImage(ModelCallBack<String> callBack){
        PermissionModel.requestCamera(mContext, "上传证件照，需要申请摄像头和读取相册权限",  new DataCallBack<Void>(){
            @Override
            public void onResponse(Void avoid) {
                super.onResponse(avoid);
                selectImage(getPackageName() + ".user.fileprovider", false, new ModelCallBack<Uri>() {
                    @Override
                    public void onResponse(Uri uri) {
                        if (null != uri) {
                            Intent intent = new Intent(mContext, IMGEditActivity.class);
                            intent.putExtra("IMAGE_URI", uri);
                            go(intent , new OnActivityResultCallBack() {
                                @Override
                                public void onResultReturn(Intent data) {
                                    String path=data.getStringExtra("path");
                                    // An empty or missing path only shows a toast; the presenter's
                                    // callback is not called in that case.
                                    if (TextUtils.isEmpty(path)) {
                                        toast("图片路径缺失");
                                    } else {
                                        callBack.onResponse(path);
                                    }
                                }

                                @Override
                                public void onFail(Throwable throwable) {
                                    toast(throwable.getMessage());
                                }
                            });
                        } else {
                            // A null Uri from the picker ends the chain here with a toast.
                            toast("选择图片失败，没有路径");
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {
                        toast(e.getMessage());
                    }
                });
            }
        });
    }

}
