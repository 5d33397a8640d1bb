/*
 * Shows key entries by their description and filters them by substring. setData keeps a full copy
 * in source and displays it. Each search rebuilds the visible list from source, so one filter
 * never narrows the results of an earlier one.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivik.activity.databinding.CertificateAdapterBinding;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.database.KeyBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CertificateAdapter extends CommonAdapter<KeyBean> {

    final List<KeyBean> source = new ArrayList<>();

    public CertificateAdapter(Context context) {
        super(context, R.layout.certificate_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, KeyBean bean, int position) {
        CertificateAdapterBinding binding = CertificateAdapterBinding.bind(holder.getConvertView());
        binding.textName.setText(bean.dictDesc);
    }

    public void search(String content) {
        // An empty or null query restores every entry from source.
        if (TextUtils.isEmpty(content)) {
            replaceAll(source);
        } else {
            List<KeyBean> newList = new ArrayList<>();
            for (KeyBean key : source) {
                // This is a case-sensitive substring match on the description; for example, query
                // "Card" keeps "Card A" but not "card B".
                if (key.dictDesc.contains(content)) {
                    newList.add(key);
                }
            }
            replaceAll(newList);
        }
    }

    public void setData(List<KeyBean> list) {
        source.clear();
        source.addAll(list);
        replaceAll(source);
    }
}
