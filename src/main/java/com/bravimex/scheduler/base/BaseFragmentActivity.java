/*
 * Base activity that keeps one stack of fragments for each named page, all shown in one container,
 * and hides the soft keyboard when a touch lands outside a focused text field. A subclass calls
 * setContentLayout, which inflates the layout and then runs onCreateFragment. In onCreateFragment
 * the subclass registers stacks with addStack and shows fragments with pushFragment. popFragment
 * and the back key act on the stack of the page last passed to pushFragment, and setBackable
 * decides whether back steps down through that stack.
 */
package com.bravimex.scheduler.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bravimex.scheduler.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class BaseFragmentActivity extends FragmentActivity
{
    /**
     * Maps a page name to its fragment stack, and entries come only from addStack. pushFragment
     * needs its page registered first, otherwise stackMap.get returns null and the search call
     * throws NullPointerException.
     */
    private Map<String, Stack<Fragment>> stackMap = new HashMap<String, Stack<Fragment>>();
    private Fragment currentFragment = null;
    private String currentPage;
    protected Stack<Fragment> currentStack = null;
    private int layoutId;
    /**
     * While false, back on a stack holding more than one fragment is consumed without popping
     * anything.
     */
    protected boolean isBackable = false;

    
    protected abstract void onCreateFragment();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void pushFragment(String page, int layoutId, Fragment fragment)
    {
        this.currentPage = page;
        this.layoutId = layoutId;
        currentStack = stackMap.get(page);
        // A fragment already on the stack is not pushed twice, and one already added is only shown
        // again below.
        if(currentStack.search(fragment) == -1)
        {
            currentStack.push(fragment);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The size already counts the fragment just pushed, so a size of 1 means the root
        // fragment, which appears without the slide animation.
        if (currentStack.size() > 1)
            fragmentTransaction.setCustomAnimations(R.anim.sa_fragment_anim_push_right_in, R.anim.sa_fragment_anim_push_right_out);
        if (!fragment.isAdded())
            fragmentTransaction.add(layoutId, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        currentFragment = fragment;
    }


    public void popFragment()
    {
        currentStack = stackMap.get(currentPage);
        // The root fragment is never popped, and nothing happens for a single-fragment stack or
        // for a page with no registered stack.
        if ((currentStack != null) && (currentStack.size() > 1))
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.sa_fragment_anim_push_left_in, R.anim.sa_fragment_anim_push_left_out);
            Fragment item = currentStack.pop();
            fragmentTransaction.remove(item);
            fragmentTransaction.show(currentStack.peek());
            // commitAllowingStateLoss lets the pop run even after the activity state has been
            // saved, where a plain commit would throw IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = currentStack.peek();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            // currentStack is only set by pushFragment, so this relies on a push having happened
            // first. Example: with three fragments and isBackable false, back is consumed and
            // nothing changes. With one fragment, the activity finishes with the slide animation.
            if(currentStack.size() > 1)
            {
                if(isBackable)
                {
                    popFragment();
                }
            }
            else
            {
                finish();
                overridePendingTransition(R.anim.sa_fragment_anim_slide_from_bottom,R.anim.sa_fragment_anim_slide_from_top);
            }
            
            // Returning true consumes the key, so the framework's default back handling does not
            // also run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    protected void setContentLayout(int layoutId)
    {
        // The layout is set before onCreateFragment so that the container ids the subclass pushes
        // fragments into already exist.
        setContentView(layoutId);
        onCreateFragment();
    }
    
    protected void addStack(String page, Stack<Fragment> fragmentStack)
    {
        stackMap.put(page, fragmentStack);
    }
    
    protected void setBackable(boolean backable)
    {
        this.isBackable = backable;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // See whether user touched outside editText;
        // if yes, hide softkeyboard
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev))
            {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never blocks the touch itself.
        return super.dispatchTouchEvent(ev);
    }
    
    private  boolean isShouldHideKeyboard(View v, MotionEvent event)
    {
        // Only a focused EditText counts, so null focus or any other view never hides the
        // keyboard.
        if ((v != null) && (v instanceof EditText))
        {
            int[] position = {0, 0};
            v.getLocationInWindow(position);
            int left = position[0];
            int top = position[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the edge counts as outside. For
            // left 100 and width 200, right is 300, and a touch at x 300 hides the keyboard.
            if ((event.getRawX() > left) && (event.getRawX() < right)
                    && (event.getRawY() > top) && (event.getRawY() < bottom))
            {

                return false;
            }
            else
            {
                return true;
            }
        }

        return false;
    }
    
    private  void hideKeyboard(IBinder token)
    {
        // A view not attached to a window has a null token, and in that case nothing is hidden.
        if (token != null)
        {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
            im.hideSoftInputFromWindow(token,
                                       InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
