package com.wellebex.base.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.contants.BackAwayContants;
import com.wellebex.base.view.WholeStatusView;
import com.wellebex.bridge.contants.UserCenterActionContants;
import com.wellebex.core.app.Ioc;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 界面基类: 布局、控件绑定、标题栏、跳转
 */
public abstract class WellebexBaseActivity extends FragmentActivity {
    /** 页面状态 **/
    protected static final int SUCCESS_VIEW = WholeStatusView.SUCCESS_VIEW;
    protected static final int EMPTY_VIEW = WholeStatusView.EMPTY_VIEW;
    protected static final int FAIL_VIEW = WholeStatusView.FAIL_VIEW;
    /** 标题栏标题 **/
    protected TextView toolBarTitleView;
    private WholeStatusView wholeView;
    private BackAwayContants backAwayMode;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initLayout();

    protected void initBundle(Bundle bundle) {
    }

    protected void handleBundle(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStatusBarHeight checks this same flag, so it returns non-zero only for activities
        // that return true here.
        if (isTransparentMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        // Injection searches the decor view, so it must run after setContentView. initLayout comes
        // next so it can use the bound fields.
        injectViews(this, getWindow().getDecorView());
        initLayout();
        // initBundle runs only when state is restored. handleBundle always runs and gets null on a
        // first launch.
        if (savedInstanceState != null) {
            initBundle(savedInstanceState);
        }
        handleBundle(savedInstanceState);
    }

    /**
     * true时界面延伸到状态栏下
     */
    protected boolean isTransparentMode() {
        return false;
    }

    /**
     * 按字段名绑定 @InjectView 控件
     */
    public static void injectViews(Object target, View root) {
        // Walks up from the concrete class and stops before Object, so annotated fields declared
        // in base classes are bound too.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectView.class)) {
                    try {
                        field.setAccessible(true);
                        // The field name must equal an R.id name. An unknown name throws
                        // NoSuchFieldException, which is logged and leaves the field as it was. A
                        // known id that is not under root sets the field to null.
                        field.set(target, root.findViewById(R.id.class.getField(field.getName()).getInt(null)));
                    } catch (ReflectiveOperationException ex) {
                        Ioc.getIoc().getLogger().e(ex);
                    }
                }
            }
        }
    }

    public void setBackAwayMode(BackAwayContants backAwayMode) {
        this.backAwayMode = backAwayMode;
    }

    @Override
    public void onBackPressed() {
        // A null mode, the default, finishes as usual. Minimize keeps the activity and sends the
        // whole task to the background.
        if (backAwayMode == BackAwayContants.Minimize) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 设置标题栏: 标题居中, 非最小化的界面显示返回
     */
    public void setToolBar(Toolbar toolbar) {
        toolBarTitleView = new TextView(this);
        toolBarTitleView.setTextAppearance(android.R.style.TextAppearance_Material_Widget_Toolbar_Title);
        toolBarTitleView.setTextColor(getResources().getColor(R.color.wellebex_app_color_toolbar_text));
        toolbar.addView(toolBarTitleView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        toolBarTitleView.setText(getTitle());
        // The back icon depends on backAwayMode, so call setBackAwayMode before setToolBar.
        if (backAwayMode != BackAwayContants.Minimize) {
            toolbar.setNavigationIcon(R.drawable.wellebex_app_toolbar_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Later title changes reach the centred title only once setToolBar has created it.
        if (toolBarTitleView != null) {
            toolBarTitleView.setText(title);
        }
    }

    public void openNewActivity(String action) {
        openNewActivity(action, null);
    }

    public void openNewActivity(String action, BaseJSONObject param) {
        try {
            startActivity(getActionIntent(action, param));
        } catch (ActivityNotFoundException ex) {
            Ioc.getIoc().getLogger().e(ex);
        }
    }

    public void openNewActivityForResult(String action, int requestCode, BaseJSONObject param) {
        try {
            startActivityForResult(getActionIntent(action, param), requestCode);
        } catch (ActivityNotFoundException ex) {
            Ioc.getIoc().getLogger().e(ex);
        }
    }

    /** 子页面打开的界面: 与 openNewActivity 一样, 找不到界面时只记日志 */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        try {
            super.startActivityFromFragment(fragment, intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Ioc.getIoc().getLogger().e(ex);
        }
    }

    /**
     * 回到首页(关闭其上的界面)
     */
    public void openHomeActivity() {
        // Null when the package has no launcher activity; then nothing happens. CLEAR_TOP closes
        // the activities above an existing home instance.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    public void openLoginActivity() {
        openNewActivity(UserCenterActionContants.ACTION_USER_LOGIN_V1.val());
    }

    public void openLoginActivityForResult(BaseJSONObject param, int requestCode) {
        openNewActivityForResult(UserCenterActionContants.ACTION_USER_LOGIN_V1.val(), requestCode, param);
    }

    /**
     * 生成跳转意图: 每个参数按其类型放入 extra
     */
    private Intent getActionIntent(String action, BaseJSONObject param) {
        Intent intent = new Intent(action);
        // Limiting the intent to this package means only this app's activities can match the
        // action. When none does, the open methods only log.
        intent.setPackage(getPackageName());
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                Object value = entry.getValue();
                // Order matters: Long, Integer, Boolean and Double keep their types, Parcelable is
                // passed as is, and anything else becomes text. A Float 1.5f arrives as the string
                // "1.5", so read it with getStringExtra. Null values are skipped.
                if (value instanceof Long) {
                    intent.putExtra(entry.getKey(), (long) (Long) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (boolean) (Boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(entry.getKey(), (double) (Double) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(entry.getKey(), (Parcelable) value);
                } else if (value != null) {
                    intent.putExtra(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return intent;
    }

    public void showProgressDialog(final Context context) {
        // The dialog is created once, with the first context. Its cancel listener keeps passing
        // that first context on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogCancelEvent(context);
                }
            });
            progressDialog.setMessage(getString(R.string.wellebex_app_loading));
        }
        // Not shown while finishing, and not shown twice.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 用户取消了进度框(返回键)
     */
    protected void dialogCancelEvent(Context context) {
    }

    /**
     * 页面状态视图包住内容区: 给定id的视图, id为0时为布局中id为wellebexContentView的视图, 没有时为整个布局
     */
    protected void initWholeView() {
        initWholeView(0, null);
    }

    protected void initWholeView(int contentViewId, String emptyText) {
        initWholeView(contentViewId, emptyText, true);
    }

    protected void initWholeView(int contentViewId, int emptyTextResId, boolean showEmptyImage) {
        initWholeView(contentViewId, getString(emptyTextResId), showEmptyImage);
    }

    private void initWholeView(int contentViewId, String emptyText, boolean showEmptyImage) {
        // Id 0 means wellebexContentView. If that view is missing, the first child of
        // android.R.id.content, the root of the set layout, is wrapped.
        View content = findViewById(contentViewId == 0 ? R.id.wellebexContentView : contentViewId);
        if (content == null) {
            content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        wholeView = WholeStatusView.wrap(content, emptyText, showEmptyImage);
    }

    protected void startProgress() {
        // Call initWholeView first, or wholeView is still null here.
        wholeView.startProgress();
    }

    protected void endProgress() {
        wholeView.endProgress();
    }

    protected View setViewByStatus(int status) {
        return wholeView.setViewByStatus(status);
    }

    /**
     * 界面延伸到状态栏下时状态栏的高度, 否则为0
     */
    public int getStatusBarHeight() {
        // Returns 0 unless the window has the translucent status flag.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return 0;
        }
        // Platform dimension. A missing resource gives id 0 and a height of 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    public int getResourcesId(String name, String defType) {
        // Returns 0 when no resource has this name and type.
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, because a dialog left showing leaks its window.
        cancelProgressDialog();
        super.onDestroy();
    }
}
