/*
 * Shows the fixed list of patient-to-user relations from PatientRelationEnum and returns the one
 * the user taps. initLayout reads any current relation from the intent's "relation" extra.
 * initData then builds display names from the enum, binds PatientRelationAdapter and highlights
 * the row that matches. Tapping a row maps its name back to the enum code and finishes with result
 * code 33, adding "relation" and "relationCode" to the launching intent. The screen listens for
 * user status from initLayout to onDestroy and closes on logout.
 */
package com.wellebex.patient.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.patient.v1.adapter.PatientRelationAdapter;
import com.wellebex.patient.v1.enums.PatientRelationEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：就诊人与用户的关系
 */
public class PatientRelationListActivity extends WellebexBaseActivity
        implements IUserStatusListener {

    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private ListView patLvRelation;

    /**
     * Display names in enum declaration order. Indexes here line up with relationEnumses and with
     * adapter positions.
     */
    private List<String> relationList;
    private PatientRelationAdapter mAdapter;

    /**
     * Current relation name: taken from the intent at start, replaced on each tap, and saved under
     * "relation".
     */
    private String relation;
    /**
     * Enum values kept from initData so the click handler can map a tapped name back to its code.
     */
    private PatientRelationEnum[] relationEnumses;

    /** 布局文件 */
    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_patient_relation_list_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        initWholeView(R.id.patLvRelation, null);

        WellebexUserManager.getInstance().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            relation = intent.getStringExtra("relation");
        }
        initData();
    }

    private void initData() {
        try {
            // startProgress and endProgress bracket the list setup. If any step throws, the
            // exception is only logged, and endProgress and setViewByStatus(SUCCESS_VIEW) are
            // skipped.
            startProgress();
            /** 初始化数据 */
            relationEnumses = PatientRelationEnum.values();
            relationList = new ArrayList<String>();
            for (PatientRelationEnum relationEnums : relationEnumses) {
                relationList.add(relationEnums.name);
            }
            mAdapter = new PatientRelationAdapter(relationList);
            patLvRelation.setAdapter(mAdapter);
            // Linear search by display name. For example, if relation equals the third entry,
            // position becomes 2 and that row is highlighted. An empty value or no match leaves
            // every row unhighlighted.
            if (!Handler_String.isEmpty(relation)) {
                int position = -1;
                for (int i = 0; i < relationList.size(); i++) {
                    if (relation.equals(relationList.get(i))) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    mAdapter.clickPosition(position);
                    // Redraws the rows so the new highlight appears.
                    mAdapter.notifyDataSetChanged();
                }
            }
            /** 为ListView设置条目点击监听器 */
            patLvRelation.setOnItemClickListener(onItemClickListener);
            /** 结束遮罩层 */
            endProgress();
            setViewByStatus(SUCCESS_VIEW);
        } catch (Exception e) {
            Ioc.getIoc().getLogger().e(e);
        }
    }

    /** ListView 监听器 */
    private OnItemClickEffectiveListener onItemClickListener = new OnItemClickEffectiveListener() {
        /** 为ListView的每一行设立单击响应. */
        @Override
        public void onItemClickEffective(AdapterView<?> parent, View view, int position,
                                         long id) {
            String relationCode = null;
            // The row's name is read from the adapter and compared with each enum name to find its
            // code. relationCode stays null if no enum name matches.
            relation = (String) parent.getItemAtPosition(position);
            for (PatientRelationEnum relationEnums : relationEnumses) {
                if (relation.equals(relationEnums.name)) {
                    relationCode = relationEnums.code;
                    break;
                }
            }
            // Reuses the launching intent as the result data, so any extras it already carried are
            // returned along with the new ones.
            setResult(33, PatientRelationListActivity.this.getIntent()
                    .putExtra("relation", relation)
                    .putExtra("relationCode", relationCode));
            finish();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Key matches the one read in initBundle; it is written before the superclass call.
        outState.putString("relation", relation);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void initBundle(Bundle savedInstanceState) {
        super.initBundle(savedInstanceState);
        // Restores the last selected name into the field.
        relation = savedInstanceState.getString("relation");
    }

    @Override
    public void onUserLogin() {
        //do nothing
    }

    @Override
    public void onUserLogout() {
        finish();
    }

    @Override
    protected void onDestroy() {
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
