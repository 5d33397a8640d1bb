/*
 * Offers two ways to verify a room binding, by face or by SMS, for the room passed in the "data"
 * extra. Both choices forward the same room to their own screen. A missing room is logged and the
 * screen closes.
 */
package com.jalrivik.activity.room;

import android.os.Bundle;
import android.view.View;

import com.jalrivik.activity.databinding.ActivityRoomBindCheckBinding;
import com.jalrivik.domain.bean.NoBoundRoom;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.lib.loglib.LogUtil;

public class RoomBindCheckActivity extends BaseActivity {
    ActivityRoomBindCheckBinding binding;
    NoBoundRoom data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRoomBindCheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        NoBoundRoom r = (NoBoundRoom) getIntent().getSerializableExtra("data");
        this.data = r;
        if (r == null) {
            LogUtil.i("参数异常，成员信息缺");
            finish();
            return;
        }
        // SMS verification is offered only when the room carries a masked phone number.
        if (StringUtils.isNotEmptyAndNull(r.desensitizationPhone)) {
            binding.tvSms.setVisibility(View.VISIBLE);
        } else binding.tvSms.setVisibility(View.GONE);
        binding.tvFace.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            go(CheckByFaceActivity.class, b);
        });
        binding.tvSms.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            go(CheckBySmsActivity.class, b);
        });
    }

}
