/*
 * ViewPager that ignores touch input unless the static AllowSwipe flag is true. Each touch event
 * copies AllowSwipe into the enabled field before checking it. So one flag governs every instance,
 * and a value passed to setPagingEnabled lasts only until the next touch.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    public static boolean AllowSwipe;

    static{
        AllowSwipe = false;
    }

    private boolean enabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = AllowSwipe;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.enabled = AllowSwipe;
        return this.enabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.enabled = AllowSwipe;
        if (this.enabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = AllowSwipe;
        this.enabled = enabled;
    }
}
