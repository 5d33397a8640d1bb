package com.jalrivik.activity.card;

import android.os.Bundle;

import com.jalrivik.activity.MemberActivity;
import com.ixtaro.etcommon.activity.presenter.DoorCardPresenter;
import com.ixtaro.etcommon.databinding.DoorcardActivityBinding;
import com.ixtaro.etcommon.domain.bean.MemberCard;
import com.ixtaro.etcommon.domain.database.ECCardBean;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.etcommon.domain.model.EventNotify;

/**
 * One member's door card: the card, its activation state on each card reader of the community,
 * delete, and binding a replacement card.
 */
public class DoorCardActivity extends AbstractDoorCard {
    DoorcardActivityBinding binding;
    DoorCardPresenter presenter;
    MemberCard member;
    ECCardBean card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DoorcardActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topBar.getCentreView().setText("门卡设置");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Either extra may be absent; member and card then stay null and are checked where
            // they are used.
            member = (MemberCard) bundle.getSerializable("member");
            card = (ECCardBean) bundle.getSerializable("card");
        }
        if (card != null) {
            binding.tvCard.setText(card.getUuid());
            binding.tvCardType.setText(card.getCardTypeStr() + "卡");
        }
        binding.tvDelete.setText("删除门卡");
        binding.tvBindTitle.setText("更换门卡");
        binding.tvBindTip.setText("门卡丢失或损坏时，可绑定一张新卡替换当前门卡");
        binding.tvBind.setText("更换");
        binding.tvBind.setOnClickListener(v -> {
            if (member == null) {
                toast("缺少成员信息，请退出当前页面重新进入");
                return;
            }
            Bundle next = new Bundle();
            next.putString("memberId", member.memberId);
            // A null cardId is passed when no card came with the intent.
            next.putString("cardId", card != null ? card.cardId : null);
            go(DoorCardBindActivity.class, next);
            // This screen closes, so it is not left behind showing the old card once a new one is
            // bound.
            finish();
        });

        // The member list shows whether a card is bound, so it is refreshed after a delete or an
        // activation over Bluetooth.
        presenter = new DoorCardPresenter(this, member, card, binding,
                () -> EventNotify.refresh(DoorCardActivity.class.getName(), MemberActivity.class));
    }

    /**
     * Activates the card on the reader of this row (called by the app's DoorCardAdapter).
     */
    public void actCard(EcCardState item) {
        // Delegates to the presenter built in onCreate, so this must not be called before onCreate
        // has run.
        presenter.actCard(item);
    }
}
