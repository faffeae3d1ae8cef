/*
 * Shows five share targets in a grid, where the last one is 短信, and hands each tap to the caller's
 * item listener. The grid is looked up first and its selector made transparent. When listeners are
 * set, a list of icon/label maps is built and bound through a SimpleAdapter, which needs gvShare
 * already assigned.
 */
package com.velvaren.group.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.velvaren.group.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareInvitationCodeDialog extends BaseDialog {

    private GridView gvShare;
    /**
     * Index-aligned with title: cell 4 pairs shara_sms_sele with 短信, so reordering one array
     * without the other mislabels the icons.
     */
    private int[] image = {R.drawable.shara_qq_sele,
            R.drawable.shara_wechat_sele, R.drawable.shara_sina_sele,
            R.drawable.shara_friend_sele, R.drawable.shara_sms_sele};
    private String[] title = {"QQ", "微信", "新浪", "朋友圈", "短信"};
    private Context context;
    AdapterView.OnItemClickListener itemClickListener;

    public ShareInvitationCodeDialog(Context context, int theme, int resLayout,
                                     AdapterView.OnItemClickListener listener) {
        super(context, theme, resLayout);
        this.context = context;
        itemClickListener = listener;
    }

    /**
     * Closes only for the tv_know id; grid item taps are handled by itemClickListener instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                dismiss();
                break;

        }
    }

    @Override
    protected void setDialogContentViewIds() {

        gvShare = (GridView) findViewById(R.id.gv_share);
        gvShare.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    protected void setDialogListener() {
        ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
        // title is read with the loop index over image, so both arrays must be equal in length or
        // the loop throws.
        for (int i = 0; i < image.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", image[i]);
            map.put("text", title[i]);
            imagelist.add(map);
        }
        // from and to arrays match by position; the listener's position argument equals the index
        // into image and title.
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, imagelist,
                R.layout.shara_dialog_item, new String[]{"image", "text"},
                new int[]{R.id.iv_share, R.id.tv_share});
        gvShare.setAdapter(simpleAdapter);
        gvShare.setOnItemClickListener(itemClickListener);
    }

}
