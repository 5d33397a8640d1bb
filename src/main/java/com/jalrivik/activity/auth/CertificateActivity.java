/*
 * The screen reads the type and title extras, shows a searchable list and starts one load for the
 * chosen dictionary. When the load answers, the adapter is filled. Tapping a row puts that KeyBean
 * in the result intent and finishes the screen, so the caller gets exactly one entry or, if the
 * user backs out, no data.
 */
package com.jalrivik.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.databinding.CertificateActivityBinding;
import com.jalrivik.adapter.CertificateAdapter;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.activity.presenter.AuthForeignPresenter;
import com.ixtaro.etcommon.activity.presenter.CertificatePresenter;
import com.ixtaro.etcommon.domain.database.KeyBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseMemberModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one dictionary entry (certificate type, country, sex or nation, by the "type" extra) and
 * returns it as the "data" extra with RESULT_OK.
 */
public class CertificateActivity extends BaseActivity {
    CertificateActivityBinding binding;
    CertificateAdapter adapter;
    /**
     * One of the AuthForeignPresenter constants. Country, Sex and Nation pick their own load, and
     * any other value loads the certificate list.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CertificateActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        String title = null;
        if (bundle != null) {
            // A missing "type" extra, or no extras at all, falls back to the certificate list.
            type = bundle.getInt("type", AuthForeignPresenter.Certificate);
            title = bundle.getString("title");
        } else {
            type = AuthForeignPresenter.Certificate;
        }
        // A null or empty title shows the fixed prompt text instead.
        binding.topBar.getCentreView().setText(TextUtils.isEmpty(title) ? "请选择" : title);

        adapter = new CertificateAdapter(mContext);
        binding.rcyList.setAdapter(adapter);
        binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
        // The whole list comes in one request, so there is nothing to page or pull.
        binding.rcyList.setEnableLoadMore(false);
        binding.rcyList.setEnableRefresh(false);
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(view, holder, position);
                // The position indexes the adapter's current data list, the same list loadData
                // hands to setData.
                KeyBean bean = adapter.getDatas().get(position);
                Intent intent = new Intent();
                intent.putExtra("data", bean);
                // The result must be set before finish so the caller receives it with the "data"
                // extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        binding.search.setSearchHint("搜索");
        binding.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                // The current text of the search box is passed to the adapter on each search
                // action.
                adapter.search(binding.search.searchKey());
            }
        });
        loadData();
    }

    private void loadData() {
        ModelCallBack<List<KeyBean>> callBack = new DataCallBack<List<KeyBean>>(mContext) {
            @Override
            public void onResponse(List<KeyBean> data) {
                // The DataCallBack base handling runs first, before the list is filled.
                super.onResponse(data);
                // A null answer becomes an empty list, so the adapter always gets a non-null list
                // and shows no rows.
                adapter.setData(data != null ? data : new ArrayList<>());
            }
        };
        // Each branch starts one request with the same callback. default covers
        // AuthForeignPresenter.Certificate and any unknown type.
        switch (type) {
            case AuthForeignPresenter.Country:
                BaseMemberModel.nationalityKeys(callBack);
                break;
            case AuthForeignPresenter.Sex:
                BaseMemberModel.sexKeys(callBack);
                break;
            case AuthForeignPresenter.Nation:
                BaseMemberModel.nationKeys(callBack);
                break;
            default:
                CertificatePresenter.certificateKeys(callBack);
                break;
        }
    }
}
