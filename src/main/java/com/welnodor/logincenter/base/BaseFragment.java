/*
 * Base fragment that inflates attachLayoutRes into mRootView and then calls initViews, so
 * subclasses look up views through mRootView. Loading calls are passed to the host BaseActivity.
 * pushModalFragment adds a container anchored to the bottom of the activity's content view and
 * places a fragment in it on the back stack; popModalFragment pops that entry and removes the
 * container.
 */
package com.welnodor.logincenter.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnodor.logincenter.model.ModalDirection;

/**
 * 登录中心分页与弹出页的基类：布局由 attachLayoutRes 给出，放入 mRootView 后 initViews
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Context mContext;
    protected Activity activity;

    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(attachLayoutRes(), container, false);
        initViews();
        return mRootView;
    }

    /**
     * The host must be a BaseActivity; this cast is not checked.
     */
    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * 从底部弹出一页，高度为 height；返回键或 popModalFragment 关闭
     */
    public void pushModalFragment(ModalDirection direction, int height, final BaseFragment fragment) {
        final FrameLayout holder = new FrameLayout(getActivity());
        // The generated id lets the transaction below target this container.
        holder.setId(View.generateViewId());
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(holder,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        // Added to the back stack so that the back key or popModalFragment pops it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(holder.getId(), fragment)
                .addToBackStack(null)
                .commit();
    }

    // 关闭本弹出页
    public void popModalFragment() {
        // The parent of this fragment's view is the container made in pushModalFragment; it is
        // read before popping.
        View holder = getView() == null ? null : (View) getView().getParent();
        getFragmentManager().popBackStack();
        // Removing the container from the content view frees the space it took.
        if (holder != null && holder.getParent() instanceof ViewGroup) {
            ((ViewGroup) holder.getParent()).removeView(holder);
        }
    }
}
