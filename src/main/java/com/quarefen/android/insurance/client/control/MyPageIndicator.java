/*
 * Builds a horizontal tab strip for a ViewPager, with one column per adapter page, each showing
 * the page title above an underline. setViewPager must be called once the pager has an adapter. It
 * creates the columns and registers a listener that colors the selected title and shows only its
 * underline. Tapping a column selects its page, and optional vertical dividers separate
 * neighboring columns. updateTitle re-reads the titles later without rebuilding the columns.
 */
package com.quarefen.android.insurance.client.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPageIndicator extends LinearLayout {

    Context context;

    ViewPager viewPager;
    /**
     * When true, a divider is added between adjacent tabs but not after the last one.
     */
    Boolean showSplit = true;

    /**
     * textViews and imageViews are parallel lists indexed by page position, filled in step by
     * setViewPager.
     */
    List<TextView> textViews = new ArrayList<>();
    List<ImageView> imageViews = new ArrayList<>();

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Does nothing before setViewPager. Only the tabs already built are retitled, so pages added
     * to the adapter later get no tab.
     */
    public void updateTitle() {
        if (viewPager != null) {
            for (int i = 0; i < textViews.size(); i++) {
                textViews.get(i).setText(viewPager.getAdapter().getPageTitle(i));
            }
        }
    }

    /**
     * viewPager and its adapter must be non-null. A second call appends a further set of tabs and
     * listeners to those already present.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one tab is highlighted; a position beyond the tab count leaves every tab
                // gray.
                for (int i = 0; i < textViews.size(); i++) {
                    if (position == i) {
                        textViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
                        imageViews.get(i).setVisibility(VISIBLE);
                    } else {
                        textViews.get(i).setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
                        imageViews.get(i).setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sizes in pixels; dip1 and dip8 are final because the posted runnable and the click
        // listener capture them.
        final int dip1 = DensityUtil.dip2px(context, 1);
        final int dip8 = DensityUtil.dip2px(context, 8);
        int dip40 = DensityUtil.dip2px(context, 40);

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {

            LinearLayout linearLayout = new LinearLayout(context);
            // Every tab column has weight 1 and height 40dp with 8dp top padding.
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dip40, 1));
            linearLayout.setPadding(0, dip8, 0, 0);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);


            // Copy of the loop index for capture by the anonymous listener.
            final int finalI = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });

            final TextView textView = new TextView(context);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
            textView.setText(viewPager.getAdapter().getPageTitle(i));
            textViews.add(textView);

            final ImageView imageView = new ImageView(context);

            imageView.setImageResource(R.drawable.page_line_yellow);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            textView.setTextSize(16);

            // 下划线宽度与标题文字宽度一致，需等布局完成后再设置
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // The underline becomes as wide as the title and 1dp tall, for example a title
                    // 120px wide gives a 120px by dip1 line.
                    imageView.setLayoutParams(new LayoutParams(textView.getWidth(), dip1));
                }
            });

            imageViews.add(imageView);

            // The first tab starts highlighted no matter which page the pager currently shows; the
            // listener corrects this only on the next selection.
            if (i == 0) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_style_content));
                imageView.setVisibility(VISIBLE);
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_style_dark_gray));
                imageView.setVisibility(GONE);
            }

            // 1dp lines in the split color with weight 1 sit on both sides of the underline inside
            // llBottom.
            View leftView = new View(context);
            leftView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dip1, 1));
            leftView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_style_split));

            View rightView = new View(context);
            rightView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, dip1, 1));
            rightView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_style_split));

            LinearLayout llBottom = new LinearLayout(context);
            llBottom.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            llBottom.setOrientation(LinearLayout.HORIZONTAL);
            llBottom.addView(leftView);
            llBottom.addView(imageView);
            llBottom.addView(rightView);

            linearLayout.addView(textView);
            linearLayout.addView(llBottom);

            addView(linearLayout);

            // With three pages, dividers follow tabs 0 and 1 only, giving two dividers.
            if (showSplit && i < viewPager.getAdapter().getCount() - 1) {
                int color = ContextCompat.getColor(context, R.color.common_style_split);

                LinearLayout llSplit = new LinearLayout(context);
                llSplit.setLayoutParams(new LayoutParams(dip1, dip40));
                llSplit.setGravity(Gravity.CENTER);
                llSplit.setOrientation(LinearLayout.VERTICAL);

                View view = new View(context);
                // Width of 1px, height 0 with weight 1, so the line fills the 40dp divider minus
                // 8dp margins top and bottom; viewBottom adds a 1dp square beneath it.
                LayoutParams params = new LayoutParams(1, 0, 1);
                params.setMargins(0, dip8, 0, dip8);
                view.setLayoutParams(params);
                view.setBackgroundColor(color);

                View viewBottom = new View(context);
                viewBottom.setLayoutParams(new ViewGroup.LayoutParams(dip1, dip1));
                viewBottom.setBackgroundColor(color);

                llSplit.addView(view);
                llSplit.addView(viewBottom);

                addView(llSplit);
            }
        }
    }
}
