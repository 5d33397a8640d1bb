/*
 * Recycler adapter that draws one SyncCardReader per row: the building and device name, the face
 * and card counts waiting for deletion, and a button. The button opens SyncDelActivity for that
 * reader with the keys that screen reads.
 */
package com.jalrivik.adapter

import android.content.Context
import android.os.Bundle
import com.jalrivik.activity.databinding.CardreaderAdapterBinding
import com.jalrivik.activity.sync.SyncDelActivity
import com.jalrivik.user.R
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.domain.bean.SyncCardReader
import com.ixtaro.lib.toolslib.TextTool
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder

class CardReaderAdapter(context : Context) : CommonAdapter<SyncCardReader>(context,R.layout.cardreader_adapter, ArrayList<SyncCardReader>()) {
    override fun convert(holder: ViewHolder, item: SyncCardReader, position: Int) {
        val binding = CardreaderAdapterBinding.bind(holder.convertView)

        // A null building or device name is printed as "null" by String.format.
        binding.tvName.text = String.format("%s %s",item.buildingName,item.deviceName)
        // The label is grey and the count is red, both at size 13, and the count is turned into
        // text first.
        binding.tvNum.text = TextTool.formatNumber("待删除人脸数量：","#666666",13,item.serverCancelFaceCount.toString(),"#FE4232",13)
        binding.tvCardNum.text = TextTool.formatNumber("待删除门卡数量：","#666666",13,item.serverCancelCardCount.toString(),"#FE4232",13)
        binding.tvSync.setOnClickListener{
            // Navigation uses BaseActivity.go, so under any other context the button does nothing.
            // The device name is sent under the lockName key.
            if (mContext is BaseActivity){
                val bundle = Bundle()
                bundle.putString("lockId",item.lockId)
                bundle.putString("lockMac",item.lockMac)
                bundle.putString("lockName",item.deviceName)
                (mContext as BaseActivity).go(SyncDelActivity::class.java,bundle)
            }
        }
    }

}
