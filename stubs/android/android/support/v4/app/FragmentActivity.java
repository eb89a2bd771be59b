/*
 * Stand-in for the support library's FragmentActivity: hosts the FragmentManager stand-in, moves its
 * fragments through the activity's lifecycle and hands results back to the fragment that asked.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

public class FragmentActivity extends Activity {
    private FragmentManager mFragments;
    private final SparseArray<Fragment> mResultFragments = new SparseArray<>();

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            mFragments = new FragmentManager(this, null);
        }
        return mFragments;
    }

    /**
     * The support library packs a fragment index into the request code's upper bits and rejects
     * codes wider than 16 bits. This stub keys fragments by the raw code, with no check.
     */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode != -1) {
            mResultFragments.put(requestCode, fragment);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = mResultFragments.get(requestCode);
        if (fragment != null) {
            mResultFragments.remove(requestCode);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportFragmentManager().moveHostTo(FragmentManager.ACTIVITY_CREATED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().moveHostTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        getSupportFragmentManager().moveHostTo(FragmentManager.ACTIVITY_CREATED);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().moveHostTo(FragmentManager.NONE);
        super.onDestroy();
    }
}
