/*
 * Checks the intent extras and the signed-in user, then hands the card-binding wizard to
 * BindCardPresenter. When the presenter reports a bound card, showOk swaps in a result page.
 * memberId is required, cardId may be null, and the community id comes from the current user.
 */
package com.jalrivik.activity.card;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.DoorcardBindActivityBinding;
import com.jalrivik.activity.databinding.DoorcardOkActivityBinding;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.presenter.BindCardPresenter;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.model.EventNotify;

/**
 * Binds a door card to a member with a card reader (wizard driven by BindCardPresenter), then
 * shows the result page.
 */
public class DoorCardBindActivity extends AbstractDoorCard {
    DoorcardBindActivityBinding binding;
    BindCardPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DoorcardBindActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        String memberId = bundle != null ? bundle.getString("memberId") : null;
        String cardId = bundle != null ? bundle.getString("cardId") : null;
        LoginUser user = UserModel.currentUser(mContext);
        // Both checks run before the presenter is created, so an early finish leaves presenter
        // null, which onDestroy allows for.
        if (TextUtils.isEmpty(memberId)) {
            toast("缺少成员信息，请返回重试");
            finish();
            return;
        }
        if (user == null || !user.isSelectCommunity()) {
            toast("未选择小区，请回到首页选择小区");
            finish();
            return;
        }
        // showOk is the presenter's completion callback. Its boolean chooses the second line of
        // the result text.
        presenter = new BindCardPresenter(binding.body, binding.topBar.getCentreView(), this,
                memberId, cardId, user.communityId, this::showOk);
    }

    /**
     * Replaces the wizard with the result page; the member list is told to reload its card state.
     */
    private void showOk(boolean activate) {
        // The refresh is sent before the layout swap, so the member list reloads even if the user
        // leaves the result page at once.
        EventNotify.refresh(DoorCardBindActivity.class.getName(), MemberActivity.class);
        DoorcardOkActivityBinding ok = DoorcardOkActivityBinding.inflate(getLayoutInflater());
        setContentView(ok.getRoot());
        ok.topBar.getCentreView().setText("绑定门卡");
        ok.tv1.setText("配卡成功");
        // true says the card already works on the door of the reader in use. false tells the user
        // to activate it in the card settings.
        ok.tv2.setText(activate ? "门卡已在当前刷卡器对应的门禁激活" : "请在门卡设置中激活门禁后使用");
        ok.btnSubmit.setText("完成");
        ok.btnSubmit.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early on a failed check.
        if (presenter != null) {
            presenter.release();
        }
    }
}
