/*
 * Binds one search hit to a reused row that holds both a doctor layout and a shared
 * department/office layout, showing one and hiding the other. Each bind passes the name through
 * Handler_String.getHtmlStr, then stores the text the view shows back into the data object. This
 * lets later code that opens a detail page use docText, sectText or deptText instead of the raw
 * name. createView must run before showData, because it looks up every child view once and keeps
 * it in a field.
 */
package com.wellebex.search.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.util.Handler_String;
import com.wellebex.netbus.v1.response.main.DeptSearchRes;
import com.wellebex.netbus.v1.response.main.DocSearchRes;
import com.wellebex.netbus.v1.response.main.OffSearchRes;

/**
 * 某一类搜索结果的一行(医生、门诊或科室), 与搜索结果页的行相同; 显示的纯文字写回数据供打开详情时用
 */
public class SearchMoreResultListViewHolder extends ViewHolderBase<Object> {
    private final DisplayImageOptions option;
    private View deptItem;
    private View docItem;
    private TextView deptNameView;
    private TextView deptLocationView;
    private ImageView docLogoView;
    private TextView docNameView;
    private TextView docTitleView;
    private TextView docOffView;
    private TextView docGoodAtView;

    public SearchMoreResultListViewHolder(DisplayImageOptions option) {
        this.option = option;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.wellebex_item_search_search_result_item_v1, null);
        deptItem = view.findViewById(R.id.globalSearchResultDeptItem);
        docItem = view.findViewById(R.id.globalSearchResultDocItem);
        deptNameView = (TextView) view.findViewById(R.id.globalSearchResultDeptNameView);
        deptLocationView = (TextView) view.findViewById(R.id.globalSearchResultDeptLocationView);
        docLogoView = (ImageView) view.findViewById(R.id.globalSearchDocLogoView);
        docNameView = (TextView) view.findViewById(R.id.globalSearchDocNameView);
        docTitleView = (TextView) view.findViewById(R.id.globalSearchDocTitleView);
        docOffView = (TextView) view.findViewById(R.id.globalSearchDocOffView);
        docGoodAtView = (TextView) view.findViewById(R.id.globalSearchDocGoodat);
        return view;
    }

    @Override
    public void showData(int position, Object itemData, View convertView) {
        // Any object that is not a DocSearchRes gets the department layout, so departments and
        // offices share deptNameView and deptLocationView.
        docItem.setVisibility(itemData instanceof DocSearchRes ? View.VISIBLE : View.GONE);
        deptItem.setVisibility(itemData instanceof DocSearchRes ? View.GONE : View.VISIBLE);
        if (itemData instanceof DocSearchRes) {
            DocSearchRes doc = (DocSearchRes) itemData;
            // Uses the image options passed to the constructor for every doctor photo this holder
            // shows.
            ImageLoader.getInstance().displayImage(doc.getHeadPhoto(), docLogoView, option);
            docNameView.setText(Handler_String.getHtmlStr(doc.getName()));
            // The doctor name is trimmed before it is stored; the section text below is stored
            // untrimmed.
            doc.setDocText(docNameView.getText().toString().trim());
            docTitleView.setText(doc.getTitleShown());
            docOffView.setText(Handler_String.getHtmlStr(doc.getSectName()));
            doc.setSectText(docOffView.getText().toString());
            // A null goodAt becomes an empty string, so the formatted hint does not show the word
            // null.
            docGoodAtView.setText(convertView.getContext().getString(R.string.wellebex_search_good_at_hint,
                    doc.getGoodAt() == null ? "" : doc.getGoodAt()));
        } else if (itemData instanceof DeptSearchRes) {
            DeptSearchRes dept = (DeptSearchRes) itemData;
            deptNameView.setText(Handler_String.getHtmlStr(dept.getDeptName()));
            dept.setDeptText(deptNameView.getText().toString());
            deptLocationView.setText(dept.getDeptAddr());
        } else if (itemData instanceof OffSearchRes) {
            OffSearchRes off = (OffSearchRes) itemData;
            deptNameView.setText(Handler_String.getHtmlStr(off.getSectName()));
            off.setSectText(deptNameView.getText().toString());
            // Offices have no address. Clearing the line keeps a reused row from showing a
            // previous department's address.
            deptLocationView.setText("");
        }
    }
}
