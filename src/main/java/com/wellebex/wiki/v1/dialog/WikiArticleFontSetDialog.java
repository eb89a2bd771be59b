/*
 * Shows a single-choice list of font levels read from a string array, with the row at dimenSuit
 * checked, so dimenSuit must be a valid row index of that array. Clicking a row dismisses the
 * dialog and, if a listener was set, passes the clicked row index as the new level.
 */
package com.wellebex.wiki.v1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.R;

/**
 * 文章字体大小选择: 五级(0最小至4最大), 选中当前级别; 点一级关闭对话框并回调该级别
 */
public class WikiArticleFontSetDialog extends Dialog {

    public interface ArticleFontSizeChageListener {
        void onFontSizeChage(int dimen);
    }

    private ArticleFontSizeChageListener listener;

    public WikiArticleFontSetDialog(Context context, int dimenSuit) {
        super(context, R.style.WellebexStyleAlertDialog);
        setContentView(R.layout.wellebex_dialog_wiki_font_set_v1);
        ListView wikiFontLvLevel = (ListView) findViewById(R.id.wikiFontLvLevel);
        wikiFontLvLevel.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.wellebex_wiki_font_levels)));
        wikiFontLvLevel.setItemChecked(dimenSuit, true);
        wikiFontLvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int level, long id) {
                // Dismissed first, so the dialog closes even when no listener has been set.
                dismiss();
                if (listener != null) {
                    listener.onFontSizeChage(level);
                }
            }
        });
    }

    /**
     * Can be set at any time before a click, because the listener is only read when a row is
     * clicked.
     */
    public void setArticleFontSizeChageListener(ArticleFontSizeChageListener listener) {
        this.listener = listener;
    }
}
