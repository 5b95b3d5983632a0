/*
 * Checks the tab strip under Robolectric: one tab per page in either setup order, an indicator
 * colour drawn with no tabs, a cancelled touch, and where tabs land after selecting and scrolling
 * in a right-to-left locale. pager gives an adapter with a page count and titles Page0, Page1 and
 * so on. textTabs gives a provider whose tabs are 100 px TextViews bound to those titles. laidOut
 * measures and lays the strip out at a chosen width so child positions can be asserted. Results
 * are read from the strip's child views and the pager's current item.
 */
package com.landaren.sora.widget.tab;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;

import utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tab strip builds one tab view per pager page once both a pager and a tab view provider are set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiHoYoTabLayout2Test {

    @Before
    public void setUp() {
        // Set before each test so any code that reads the application from AppUtils finds this
        // test's one.
        AppUtils.setApplication(RuntimeEnvironment.getApplication());
    }

    private static ViewPager pager(Application app, final int count) {
        ViewPager pager = new ViewPager(app);
        // The adapter creates no page views; the strip needs only its count and titles.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page" + position;
            }
        });
        return pager;
    }

    private static MiHoYoTabLayout2.TabViewProvider textTabs(final Application app) {
        return new MiHoYoTabLayout2.TabViewProvider() {
            @Override
            public View createTabView(int position, CharSequence tabName) {
                // Every tab is 100 px wide, and the positions asserted in the locale test are
                // built on that width.
                TextView tab = new TextView(app);
                tab.setWidth(100);
                return tab;
            }

            @Override
            public void bindTabView(View view, int position, CharSequence tabName, MiHoYoTabLayout2.ItemState itemState) {
                ((TextView) view).setText(tabName);
            }
        };
    }

    @Test
    public void pagerThenTabViewProviderBuildsOneTabPerPage() {
        Application app = RuntimeEnvironment.getApplication();
        MiHoYoTabLayout2 tabs = new MiHoYoTabLayout2(app);
        tabs.setupWithViewPager(pager(app, 3));
        tabs.setTabViewProvider(textTabs(app));
        // One child per page, in order, the first bound to the title Page0.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Page0", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    @Test
    public void tabViewProviderThenPagerBuildsOneTabPerPage() {
        Application app = RuntimeEnvironment.getApplication();
        MiHoYoTabLayout2 tabs = new MiHoYoTabLayout2(app);
        tabs.setTabViewProvider(textTabs(app));
        tabs.setupWithViewPager(pager(app, 3));
        // The same count with the provider set first, so the two calls work in either order.
        assertEquals(3, tabs.getChildCount());
    }

    /** A strip of pages, each tab 100px wide, laid out in a view this wide. */
    private static MiHoYoTabLayout2 laidOut(Application app, ViewPager pager, int width) {
        MiHoYoTabLayout2 tabs = new MiHoYoTabLayout2(app);
        tabs.setupWithViewPager(pager);
        tabs.setTabViewProvider(textTabs(app));
        // Exact specs pin the strip to width by 48 px, so layout gives each child a definite left
        // edge.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, width, 48);
        return tabs;
    }

    @Test
    public void anIndicatorColourDrawsNothingBeforeThereAreTabs() {
        MiHoYoTabLayout2 tabs = new MiHoYoTabLayout2(RuntimeEnvironment.getApplication());
        // No tabs exist yet; the test passes if draw does not throw.
        tabs.setIndicatorColor(Color.RED);
        tabs.draw(new Canvas(Bitmap.createBitmap(100, 48, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aPressTakenOverByTheParentSelectsNoTab() {
        Application app = RuntimeEnvironment.getApplication();
        ViewPager pager = pager(app, 3);
        MiHoYoTabLayout2 tabs = laidOut(app, pager, 540);
        // The second tab is made clickable so it can take the press at x 150.
        tabs.getChildAt(1).setClickable(true);
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 24, 0));
        // A cancel instead of an up, as when a parent takes over the gesture, must not select the
        // tab: the pager stays on page 0.
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 150, 24, 0));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aTabSelectedInARightToLeftLocaleIsScrolledToTheMiddle() {
        Locale locale = Locale.getDefault();
        // An RTL language as the default locale, restored in finally so later tests keep the one
        // they had.
        Locale.setDefault(new Locale("ar"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            MiHoYoTabLayout2 tabs = laidOut(app, pager(app, 5), 200);
            tabs.selectTab(1);
            // Advancing the looper a second runs the scroll animation's frames; computeScroll then
            // applies the last scroll position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tabs.computeScroll();
            // With five pages reversed, page p sits at child 4 - p, so page 1 is child 3.
            TextView second = (TextView) tabs.getChildAt(3); // the strip runs from the last page to the first
            assertEquals("Page1", second.getText().toString());
            // 50 is (200 - 100) / 2, the left edge of a 100 px tab centred in a 200 px strip.
            assertEquals(50, second.getLeft());
            // Page 3 is child 4 - 3 = 1, which must end centred at the same 50.
            tabs.scrollToTab(3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tabs.computeScroll();
            assertEquals(50, tabs.getChildAt(1).getLeft());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
