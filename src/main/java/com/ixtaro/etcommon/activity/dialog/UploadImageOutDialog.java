/*
 * Shows a sample photo and an instruction line for one certificate upload step, then closes when
 * the user presses submit. certtype picks one of two image sets, and tab picks the front, back or
 * hand-held picture within that set. Both values are fixed in the constructor and applied once, in
 * init, when the dialog is created. The submit button is the only view wired to onClick; it
 * notifies the listener and then dismisses the dialog.
 */
package com.ixtaro.etcommon.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.etcommon.R;

public class UploadImageOutDialog extends Dialog implements View.OnClickListener {
    private OnUploadImageOutListener mListener;
    private Context context;

    private ImageView img_bigimage;
    private TextView text_content;
    private Button btn_submit;

    /**
     * Only the values 0, 1 and 2 change the image and text; any other value leaves the layout's
     * defaults.
     */
    private int tab = 0;
    private int certtype = -1;

    public UploadImageOutDialog(Context context, OnUploadImageOutListener mListener, int theme, int certtype, int tab) {
        super(context, theme);
        this.context = context;
        this.mListener = mListener;
        this.certtype = certtype;
        this.tab = tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_image);
        init();
    }

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is set.
     */
    public void init() {
        img_bigimage = findViewById(R.id.img_bigimage);
        text_content = findViewById(R.id.text_content);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);

        // certtype 2, 3, 4, 6, 7, 9 and 10 use the huz images; any other value, including the
        // default -1, uses the huix images. Example: certtype 5 with tab 1 shows
        // realname_out_huix1.
        if(certtype == 2
                || certtype == 3
                ||certtype== 4
                ||certtype==7
                ||certtype==6
                ||certtype==9
                ||certtype==10){

            if(tab == 0){
                img_bigimage.setBackgroundResource(R.mipmap.realname_out_huz0);
                text_content.setText("照片要四角对齐，如有模糊、太暗、遮挡，则不给予认证");
            } else if(tab == 1){
                img_bigimage.setBackgroundResource(R.mipmap.realname_out_huz1);
                text_content.setText("请按示意图提交证件背面照（请使用手机竖向拍照）");
            } else if(tab == 2){
                img_bigimage.setBackgroundResource(R.mipmap.realname_out_huz2);
                text_content.setText("本人手持证件半身照（请使用手机竖向拍照）");
            }

        }else {
            if(tab == 0){
                img_bigimage.setBackgroundResource(R.mipmap.realname_out_huix0);
                text_content.setText("照片要四角对齐，如有模糊、太暗、遮挡，则不给予认证");
            }else if(tab == 1){
                img_bigimage.setBackgroundResource(R.mipmap.realname_out_huix1);
                text_content.setText("请按示意图提交证件背面照（请使用手机竖向拍照）");
            }else if(tab == 2){
                img_bigimage.setBackgroundResource(R.mipmap.realname_out_huix2);
                text_content.setText("本人手持证件半身照（请使用手机竖向拍照）");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        if (v.getId() == R.id.btn_submit) {
            mListener.onClick();
            dismiss();
        }

    }

    /**
     * The callback takes no arguments, so it tells the caller nothing about which certtype or tab
     * was shown.
     */
    public interface OnUploadImageOutListener {
        void onClick();
    }
}
