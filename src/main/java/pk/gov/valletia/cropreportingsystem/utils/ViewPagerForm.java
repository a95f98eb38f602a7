/*
 * A ViewPager that ignores swipe gestures while a flag is off: both touch hooks check the flag
 * before handing the event to ViewPager.
 */
package pk.gov.valletia.cropreportingsystem.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off. setCurrentItem keeps working either way.
 */
public class ViewPagerForm extends ViewPager {

    /**
     * True by default, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean isPagingEnabled = true;

    public ViewPagerForm(Context context) {
        super(context);
    }

    public ViewPagerForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off the && short-circuits: ViewPager never sees the event and false is
        // returned, so the touch goes on to the page's own views.
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onTouchEvent(ev);
    }
}
