/*
 * List row holder that shows an item's name and phone number in a single TextView, separated by
 * two spaces. Tapping the row opens the dialer with that number filled in through ACTION_DIAL,
 * which leaves placing the call to the user.
 */
package com.wellebex.bridge.wigdet.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.netbus.v1.response.menu.CallPhoneMsgRes;

/**
 * 人工服务电话的一行: 名称与号码, 点击拨打
 */
public class CallPhoneListViewHolder extends ViewHolderBase<CallPhoneMsgRes> {
    private TextView phoneView;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The layout root is cast to TextView, so the whole row must be one TextView.
        phoneView = (TextView) layoutInflater.inflate(R.layout.wellebex_item_callphone_v1, null);
        return phoneView;
    }

    @Override
    public void showData(int position, final CallPhoneMsgRes itemData, View convertView) {
        phoneView.setText(itemData.getName() + "  " + itemData.getPhone());
        // The listener is set on every bind, so a recycled row dials the number of the item it
        // currently shows.
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + itemData.getPhone())));
            }
        });
    }
}
