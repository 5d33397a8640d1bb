/*
 * Customises the shared community list screen: it colours the top bar, wires the add button, and
 * reacts to the list loading and to a community being chosen. Adding is gated by
 * UserModel.checkAuth, and only a successful check opens CommunityAddActivity.
 */
package com.jalrivik.activity;

import android.view.View;

import com.jalrivik.domain.model.UserModel;
import com.jalrivik.fragment.MainFragment;
import com.ixtaro.etcommon.activity.BaseCommunityActivity;
import com.ixtaro.etcommon.databinding.CommunityActivityBinding;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;

import java.util.List;

public class CommunityActivity extends BaseCommunityActivity {
    @Override
    protected void setTopBar(CommunityActivityBinding binding) {
        binding.topBar.setBackgroundResource(R.color.color_primary);
        binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
        binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        binding.topBar.getRightView().setTextColor(getColor(R.color.white));
        binding.tvAdd.setOnClickListener((v) -> {
            UserModel.checkAuth(this, UserModel.currentUser(mContext), new DataCallBack<Void>() {
                @Override
                public void onResponse(Void data) {
                    super.onResponse(data);
                    go(CommunityAddActivity.class);
                }
            });
        });
    }

    @Override
    protected void changeCommunity() {
        // Tells MainFragment to refresh, naming this class as the source, then closes so the new
        // choice shows on return.
        EventNotify.refresh(CommunityActivity.class.getName(), MainFragment.class);
        finish();
    }

    @Override
    protected void onLoadData(List<CommunityBean> result, CommunityActivityBinding binding) {
        // The add button appears only when there is no community to choose from; a null result
        // counts as empty.
        if(result == null || result.size() == 0) {
            binding.tvAdd.setVisibility(View.VISIBLE);
        } else {
            binding.tvAdd.setVisibility(View.GONE);
        }
    }
}
