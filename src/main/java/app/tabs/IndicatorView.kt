/*
 * Draws one small dot per page in a horizontal row and marks only the current page's dot with the
 * selected drawable. The setUp methods read the page count from the pager's adapter, build the
 * dots through createIndicators and register a listener that calls highlightPage on each page
 * selection. Layout params are read only when dots are built, while both drawables are read again
 * on every highlight.
 */
package app.tabs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import utils.dp2px
import com.landaRen.cloudgames.Nap.R

/**
 * 页面指示器
 */
class IndicatorView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var indicatorViews = ArrayList<View>()

    private var selectedResId: Int = R.drawable.icon_indicator_selected

    private var unselectedResId: Int = R.drawable.icon_indicator_unselected

    private var childParams: LinearLayout.LayoutParams

    init {
        // Default dots are 6 dp squares with 10 dp margins on each side; the same params object is
        // shared by every dot.
        childParams = LayoutParams(dp2px(6), dp2px(6))
        val ceilWidth = dp2px(10f)
        childParams.setMargins(ceilWidth, 0, ceilWidth, 0)
        orientation = HORIZONTAL
    }

    fun createIndicators(count: Int, initSelect: Int) {
        indicatorViews.clear()
        removeAllViews()
        for (i in 0 until count) {
            val view = View(context)
            view.setBackgroundResource(unselectedResId)
            addView(view, childParams)
            indicatorViews.add(view)
        }

        if (indicatorViews.size > 0) {
            // When count is positive, initSelect must lie in 0 until count, or the lookup throws.
            // With count 0 no dot is selected.
            indicatorViews[initSelect].setBackgroundResource(selectedResId)
        }
    }

    /**
     * 改变指示器
     */
    fun highlightPage(currentPage: Int) {
        val size = indicatorViews.size
        for (i in 0 until size) {
            // A page outside the built range, such as 5 with three dots, leaves every dot
            // unselected.
            if (i == currentPage) {
                indicatorViews[i].setBackgroundResource(selectedResId)
            } else {
                indicatorViews[i].setBackgroundResource(unselectedResId)
            }
        }
    }

    fun setChildParams(params: LinearLayout.LayoutParams) {
        // Only createIndicators reads this, so existing dots keep their old params until the
        // indicators are rebuilt.
        childParams = params
    }

    fun setIndicatorSelectedResId(@DrawableRes indicatorSelectedResId: Int) {
        selectedResId = indicatorSelectedResId
    }

    fun setIndicatorUnSelectedResId(@DrawableRes indicatorUnSelectedResId: Int) {
        unselectedResId = indicatorUnSelectedResId
    }

    fun setUpWithViewPager(vp: ViewPager) {
        val count = vp.adapter?.count ?: 0
        // With zero or one page nothing is built or registered, so dots from an earlier setup stay
        // as they were.
        if (count <= 1) return

        createIndicators(count, 0)

        // Each call adds another listener without removing earlier ones.
        vp.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageSelected(position: Int) {
                    highlightPage(position)
                }
            }
        )
    }

    fun setUpWithViewpager2(vp: ViewPager2) {
        val count = vp.adapter?.itemCount ?: 0
        if (count <= 1) return
        createIndicators(count, 0)

        vp.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    highlightPage(position)
                }
            }
        )
    }
}
