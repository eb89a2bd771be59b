/*
 * Stand-in for the support library's FragmentManager: keeps the added fragments of an activity (or of a
 * parent fragment), puts their views in their containers and brings them to the host's lifecycle state.
 */
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Removal always destroys the fragment at once, since no transaction here goes on a back stack
 * that would keep it for a later pop.
 */
public class FragmentManager {
    static final int NONE = 0, CREATED = 1, ACTIVITY_CREATED = 2, RESUMED = 3;

    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mHostState = CREATED;
    private final List<List<FragmentTransaction.Op>> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecPending = this::executePendingTransactions;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
        if (parent != null) {
            mHostState = parent.mResumed ? RESUMED : ACTIVITY_CREATED;
        }
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            // Searches from the first added fragment, so with a shared tag the oldest wins; the
            // library searches from the last added.
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    public boolean executePendingTransactions() {
        mHandler.removeCallbacks(mExecPending);
        boolean didSomething = !mPending.isEmpty();
        while (!mPending.isEmpty()) {
            execute(mPending.remove(0));
        }
        return didSomething;
    }

    /** A committed transaction runs later on the main looper, as the library's does. */
    void enqueue(List<FragmentTransaction.Op> ops) {
        if (mPending.isEmpty()) {
            mHandler.post(mExecPending);
        }
        mPending.add(ops);
    }

    void execute(List<FragmentTransaction.Op> ops) {
        for (FragmentTransaction.Op op : ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.REPLACE:
                    for (Fragment old : new ArrayList<>(mAdded)) {
                        if (old.mContainerId == op.containerId) {
                            remove(old);
                        }
                    }
                    addFragment(f, op.containerId, op.tag);
                    break;
                case FragmentTransaction.ADD:
                    addFragment(f, op.containerId, op.tag);
                    break;
                case FragmentTransaction.REMOVE:
                    remove(f);
                    break;
                case FragmentTransaction.SHOW:
                case FragmentTransaction.HIDE:
                    boolean hide = op.cmd == FragmentTransaction.HIDE;
                    if (f.mHidden != hide) {
                        f.mHidden = hide;
                        if (f.mView != null) {
                            f.mView.setVisibility(hide ? View.GONE : View.VISIBLE);
                        }
                        f.onHiddenChanged(hide);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void addFragment(Fragment f, int containerId, String tag) {
        // A fragment that is already added is skipped silently here, where the library throws
        // IllegalStateException.
        if (f.mAdded) {
            return;
        }
        f.mActivity = mActivity;
        f.mParentFragment = mParent;
        f.mFragmentManager = this;
        f.mContainerId = containerId;
        f.mTag = tag;
        f.mAdded = true;
        mAdded.add(f);
        f.onAttach(mActivity);
        // The fragment's arguments go to onCreate here, whereas the library passes the saved
        // state, which is null for a new fragment.
        f.onCreate(f.getArguments());
        f.mCreated = true;
        ViewGroup container = null;
        if (containerId != 0) {
            View root = mParent != null ? mParent.mView : mActivity.getWindow().getDecorView();
            // An id with no matching view leaves the container null and the view unattached, where
            // the library throws IllegalArgumentException.
            container = root == null ? null : (ViewGroup) root.findViewById(containerId);
        }
        f.mView = f.onCreateView(LayoutInflater.from(mActivity), container, null);
        if (f.mView != null) {
            if (container != null) {
                container.addView(f.mView);
            }
            if (f.mHidden) {
                f.mView.setVisibility(View.GONE);
            }
            f.onViewCreated(f.mView, null);
        }
        if (mHostState >= ACTIVITY_CREATED) {
            f.onActivityCreated(null);
        }
        if (mHostState >= RESUMED) {
            resume(f);
        }
    }

    private void remove(Fragment f) {
        if (!mAdded.remove(f)) {
            return;
        }
        if (f.mResumed) {
            pause(f);
        }
        destroy(f);
        if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) f.mView.getParent()).removeView(f.mView);
        }
        f.mView = null;
        f.mAdded = false;
    }

    private void resume(Fragment f) {
        f.onStart();
        f.onResume();
        f.mResumed = true;
        FragmentManager child = f.peekChildFragmentManager();
        if (child != null) {
            child.moveHostTo(RESUMED);
        }
    }

    private void pause(Fragment f) {
        FragmentManager child = f.peekChildFragmentManager();
        if (child != null) {
            child.moveHostTo(ACTIVITY_CREATED);
        }
        f.mResumed = false;
        f.onPause();
        f.onStop();
    }

    private void destroy(Fragment f) {
        FragmentManager child = f.peekChildFragmentManager();
        if (child != null) {
            child.moveHostTo(NONE);
        }
        f.onDestroyView();
        f.onDestroy();
        f.onDetach();
    }

    void moveHostTo(int state) {
        if (state != NONE) {
            executePendingTransactions();
        }
        int old = mHostState;
        mHostState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (old < ACTIVITY_CREATED && state >= ACTIVITY_CREATED) {
                f.onActivityCreated(null);
            }
            if (state == RESUMED && !f.mResumed) {
                resume(f);
            } else if (state < RESUMED && f.mResumed) {
                pause(f);
            }
            if (state == NONE) {
                destroy(f);
            }
        }
    }
}
