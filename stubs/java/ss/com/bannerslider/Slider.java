// Stand-in for the banner slider's ss.com.bannerslider.Slider (library served by no package registry): a
// ViewPager of image slides filled from a SliderAdapter, with a row of page indicators along the bottom.
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Shows one full-size, center-cropped ImageView per adapter item in a ViewPager; each is bound
 * through the SliderAdapter when the pager creates it and removed when the pager destroys it.
 * setAdapter and setIndicatorStyle rebuild the indicator row from the adapter's count at that
 * moment. The selected indicator is drawn opaque and the others at 0.4 alpha. The image loader is
 * a single static field that every slider shares.
 */
public class Slider extends FrameLayout {

    /** Indicator shapes for setIndicatorStyle. */
    public static final int ROUND = 1, DASH = 2, ROUND_SQUARE = 3;

    private static ImageLoadingService imageLoadingService;

    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private int indicatorStyle = ROUND;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicators, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markIndicator(position);
            }
        });
    }

    /** Sets the loader every slider uses for its images. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setAdapter(final SliderAdapter adapter) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicators();
    }

    public void setSelectedSlide(int position) {
        viewPager.setCurrentItem(position, false);
        markIndicator(position);
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        buildIndicators();
    }

    private void buildIndicators() {
        indicators.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            shape.setShape(indicatorStyle == ROUND ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            if (indicatorStyle == ROUND_SQUARE) {
                shape.setCornerRadius(dp(2));
            }
            View dot = new View(getContext());
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorStyle == DASH ? dp(16) : dp(8),
                    indicatorStyle == DASH ? dp(3) : dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            lp.gravity = Gravity.CENTER_VERTICAL;
            indicators.addView(dot, lp);
        }
        markIndicator(viewPager.getCurrentItem());
    }

    private void markIndicator(int position) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            indicators.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
