/*
 * Issues a temporary door password for a card reader the user picks, and offers it for sharing.
 * The last reader chosen in each community is kept in a LitePal SelectReaderAuthKey row and
 * preloaded when the screen opens. Picking another reader goes through SelectBuildActivity, whose
 * result replaces the selection. Submitting requests the password for the selected reader's id,
 * saves the selection back to the database, and opens a dialog that copies share text to the
 * clipboard and launches another app. clientType, which defaults to USER when extras exist,
 * decides the top bar style and the share text suffix.
 */
package com.ixtaro.etcommon.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.databinding.AuthkeyActivityBinding;
import com.ixtaro.etcommon.databinding.SharePasswordBinding;
import com.ixtaro.etcommon.domain.bean.AuthKeyBean;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.database.SelectReaderAuthKey;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseRoomModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;

import org.litepal.LitePal;

public class AuthKeyActivity extends BaseActivity {
    AuthkeyActivityBinding binding;
    String clientType;
    LoginUser user;
    CardReaderBean selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AuthkeyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            // Without extras, clientType stays null and isUserClient is false, so the manager
            // style is used.
            clientType = bundle.getString("clientType", "USER");
        }

        if (isUserClient()) {
            binding.topBar.setBackgroundResource(R.color.color_primary);
            binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            binding.topBar.setBackgroundResource(R.color.mgr_topBar);
            binding.topBar.getBackView().setImageResource(R.mipmap.back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }
        // Both the saved selection and the reader picker are keyed by the user's community, so
        // without one the screen stops after the dialog with no click handlers set.
        user = BaseUserModel.currentUser(mContext);
        if (user == null || TextUtils.isEmpty(user.communityId)) {
            dialog("请先回到首页，选择小区");
            return;
        }

        SelectReaderAuthKey select = lastSelect(user.communityId);
        // A saved row restores the selection only when reader id, device name and building name
        // are all present; a row created fresh by lastSelect has none of them, so nothing is
        // preset.
        if (StringUtils.isNotEmptyAndNull(select.readerId) && StringUtils.isNotEmptyAndNull(select.deviceName) && StringUtils.isNotEmptyAndNull(select.buildingName)) {
            selected = new CardReaderBean();
            selected.buildingId = select.buildingId;
            selected.buildingName = select.buildingName;
            selected.deviceName = select.deviceName;
            selected.id = select.readerId;
            selected.mac = select.mac;
            binding.tvSelected.setText(selected.deviceName);
        }
        binding.tvSelected.setOnClickListener((v)-> {
            Bundle bundle2 = new Bundle();
            bundle2.putString("clientType", clientType);
            bundle2.putString("communityId", user.communityId);
            // A null result or a missing select extra leaves the previous selection unchanged.
            goStandard(SelectBuildActivity.class, bundle2, new OnActivityResultCallBack() {
                @Override
                public void onResultReturn(Intent data) {
                    if (data!=null) {
                        selected = (CardReaderBean) data.getSerializableExtra("select");
                        if (selected != null) {
                            binding.tvSelected.setText(selected.deviceName);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                }
            });
        });
        binding.btnSubmit.setOnClickListener((v)->{
           if (selected == null) {
               toast("请先选择刷卡器");
               return;
           }
           // The request uses only the reader id; the rest of selected is saved for next time and
           // used in the share text.
           BaseRoomModel.tempAuthKey(selected.id, new DataCallBack<AuthKeyBean>(mContext) {
               @Override
               public void onResponse(AuthKeyBean data) {
                   super.onResponse(data);
                   if (data == null) return;
                   if (user!=null) {
                       // Reloads the latest row instead of reusing the one from onCreate, fills it
                       // with the current selection and saves it only when it carries a community
                       // id.
                       SelectReaderAuthKey select = lastSelect(user.communityId);
                       select.readerId = selected.id;
                       select.buildingId = selected.buildingId;
                       select.buildingName = selected.buildingName;
                       select.deviceName = selected.deviceName;
                       select.mac = selected.mac;
                       if (!TextUtils.isEmpty(select.communityId)) select.save();
                   }
                   dialog(mContext, R.layout.share_password, true, new OnShowViewListener() {
                       @Override
                       public void onShow(DialogInterface dialog, View view) {
                           SharePasswordBinding binding = SharePasswordBinding.bind(view);
                           binding.imgClose.setOnClickListener((v)-> dialog.dismiss());
                           binding.tvPassword.setText(data.password);
                           binding.tvGo.setOnClickListener((v)->{
                               // Share text holds the building name in angle brackets, the
                               // password, the expiry time and an app tag, and the tag differs
                               // between user and manager clients.
                               String share = String.format("<%s> 动态开门密码：%s，过期时间：%s【小石管家】", selected.buildingName, data.password, data.effectTime);
                               if (isUserClient()) {
                                   share = String.format("<%s> 动态开门密码：%s，过期时间：%s【小石开门】", selected.buildingName, data.password, data.effectTime);
                               }
                               // Copy the share text, then open WeChat
                               ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                               if (clipboardManager!=null) {
                                   ClipData clipData = ClipData.newPlainText("访客密码", share);
                                   clipboardManager.setPrimaryClip(clipData);
                                   try {
                                       // Launches another app's launcher activity by explicit
                                       // component in a new task. If that app is absent,
                                       // ActivityNotFoundException produces a toast, and the
                                       // password stays on the clipboard either way.
                                       Intent intent = new Intent(Intent.ACTION_MAIN);
                                       ComponentName cmp = new ComponentName("com.tencent.mm",
                                               "com.tencent.mm.ui.LauncherUI");
                                       intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                       intent.setComponent(cmp);
                                       startActivity(intent);
                                   } catch (ActivityNotFoundException e) {
                                       toast("您未安装微信");
                                   }
                               }
                               dialog.dismiss();
                           });
                       }
                   });
               }
           });
        });
    }

    /**
     * Exact, case-sensitive match, so a null clientType counts as manager.
     */
    boolean isUserClient() {
        return "USER".equals(clientType);
    }

    /**
     * Returns the most recent saved row for the community, or a new unsaved row carrying just the
     * community id, so callers never get null.
     */
    SelectReaderAuthKey lastSelect(String communityId) {
        SelectReaderAuthKey select = LitePal.where("communityId= ?", communityId).findLast(SelectReaderAuthKey.class);
        if (select == null) {
            select = new SelectReaderAuthKey();
            select.communityId = communityId;
        }
        return select;
    }
}
