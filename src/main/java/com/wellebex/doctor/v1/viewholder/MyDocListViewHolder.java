/*
 * Binds one followed-doctor entry to a list row: a photo loaded through Universal Image Loader
 * with the options passed in, the name, title and section, a good-at line, and a follower count.
 * createView looks up the views and must run before showData fills them.
 */
package com.wellebex.doctor.v1.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.netbus.v1.response.hos.HosMyDocListRes;
import com.wellebex.ui.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyDocListViewHolder extends ViewHolderBase<HosMyDocListRes> {

    private DisplayImageOptions option;
    private RoundedImageView myDocLogoView;
    private TextView myDocNameView;
    private TextView myDocTitleView;
    private TextView myDocOffView;
    private TextView myFollowView;
    private TextView myGoodAtView;
    private String goodAtPrefix;

    /**
     * The good-at prefix is read once per holder from the given context, so showData needs no
     * context of its own.
     */
    public MyDocListViewHolder(Context context, DisplayImageOptions option) {
        goodAtPrefix = context.getResources().getString(R.string.wellebex_my_doc_list_good_at_hint);
        this.option = option;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        final View convertView = layoutInflater.inflate(R.layout.wellebex_item_my_doctor_v1, null);
        myDocLogoView = (RoundedImageView) convertView.findViewById(R.id.myDocLogoView);
        myDocNameView = (TextView) convertView.findViewById(R.id.myDocNameView);
        myDocTitleView = (TextView) convertView.findViewById(R.id.myDocTitleView);
        myDocOffView = (TextView) convertView.findViewById(R.id.myDocOffView);
        myGoodAtView = (TextView) convertView.findViewById(R.id.myGoodAtView);
        myFollowView = (TextView) convertView.findViewById(R.id.myFollowView);
        return convertView;
    }

    @Override
    public void showData(int position, final HosMyDocListRes itemData, View convertView) {
        // Loads the image asynchronously using the shared display options; the URL is taken from
        // the entry as is.
        ImageLoader.getInstance().displayImage(itemData.getHeadPhoto(), myDocLogoView, option);
        myDocNameView.setText(itemData.getName());
        myDocTitleView.setText(itemData.getTitleShown());
        myDocOffView.setText(itemData.getSectName());
        // The prefix and a space are added only when good-at text exists; a null value clears the
        // field rather than leaving older text in it.
        if (itemData.getGoodAt() != null) {
            StringBuffer sb = new StringBuffer(goodAtPrefix).append(" ").append(itemData.getGoodAt());
            myGoodAtView.setText(sb.toString());
        } else {
            myGoodAtView.setText("");
        }
        // A null getNum is shown as "0".
        myFollowView.setText(String.valueOf(itemData.getNum() != null ? itemData.getNum() : 0));
    }
}
