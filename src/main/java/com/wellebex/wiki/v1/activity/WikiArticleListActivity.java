/*
 * Titles the screen with the module name when one is given. It then adds one article list fragment
 * at position 0, with board, module and optional classify ids from the intent. The transaction is
 * executed at once, before an init event is posted on the default EventBus.
 */
package com.wellebex.wiki.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.wiki.v1.event.WikiArticleListInitEvent;
import com.wellebex.wiki.v1.fragment.WikiArticleListFragment;

import de.greenrobot.event.EventBus;

/**
 * 一个模块的文章列表: 放一个文章列表(位置0), 其视图建好后让它开始加载
 */
public class WikiArticleListActivity extends WellebexBaseActivity {
    @InjectView
    private Toolbar wellebexToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_wiki_article_list_v1;
    }

    @Override
    protected void initLayout() {
        Intent intent = getIntent();
        if (intent.getStringExtra("wikiModuleName") != null) {
            setTitle(intent.getStringExtra("wikiModuleName"));
        }
        setToolBar(wellebexToolBar);
        Bundle args = new Bundle();
        args.putInt("wikiArticleClassifyPosition", 0);
        // Missing board and module ids default to 0.
        args.putLong("wikiBoardId", intent.getLongExtra("wikiBoardId", 0));
        args.putLong("wikiModuleId", intent.getLongExtra("wikiModuleId", 0));
        // The classify id is only put when present, so its absence shows as a missing key rather
        // than 0.
        if (intent.hasExtra("wikiArticleClassifyId")) {
            args.putLong("wikiArticleClassifyId", intent.getLongExtra("wikiArticleClassifyId", 0));
        }
        WikiArticleListFragment fragment = new WikiArticleListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.wikiArticleListContainer, fragment).commit();
        // commit() is asynchronous; executing it here attaches the fragment before the event below
        // is posted.
        getSupportFragmentManager().executePendingTransactions();
        EventBus.getDefault().post(new WikiArticleListInitEvent(0, null, 0));
    }
}
