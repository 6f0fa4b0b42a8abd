/*
 * Checks that CustomViewPager's setSwipeable switches touch handling. When it is false, the pager
 * neither takes a touch nor intercepts a drag to the right. When it is true, it does both. A
 * two-page adapter gives the pager a page to move to.
 */
package com.norrafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

	/** Whether the pager takes a touch, and whether it intercepts a drag to the right. */
	static String swipe(CustomViewPager pager) {
		// onTouchEvent gets a down event, and onInterceptTouchEvent gets a down and then a move
		// 190 px to the right. The two answers come back as "touch intercept".
		boolean touch = pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		return touch + " " + pager.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 10, 0));
	}

	@Test
	public void refusesSwipesWhileNotSwipeable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomViewPager pager = new CustomViewPager(activity, null);
		// Two pages leave room for a drag away from the first one.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}
		});
		activity.setContentView(pager);
		// Running the queued main-looper work lets the pager lay out its pages before any touches
		// arrive.
		shadowOf(Looper.getMainLooper()).idle();
		pager.setSwipeable(false);
		assertEquals("false false", swipe(pager));
		pager.setSwipeable(true);
		assertEquals("true true", swipe(pager));
	}
}
