/*
 * Draws a bottom navigation bar with exactly three tabs, home, order and mine, each an icon above
 * a label. Colors, texts, icons and height come from styled attributes, with drawable and color
 * defaults. A tap records the index and switches the pager; when a page is selected, the pager
 * listener records the index and repaints. The attribute array opened in the constructor stays
 * open because refreshControl reads it on every repaint, and it is recycled when the view is
 * detached.
 */
package com.quarefen.android.insurance.client.control;

import android.content.Context;
import android.content.res.TypedArray;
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

public class NavBottomView extends LinearLayout {

    ViewPager viewPager;

    List<ImageView> imageViews = new ArrayList<>();
    List<TextView> textViews = new ArrayList<>();

    /**
     * Fixed tab count; refreshControl's switch has cases only for indexes 0 to 2.
     */
    private static final int COUNT = 3;
    private int currentIndex = 0;

    Context context;
    AttributeSet attrs;
    /**
     * Held from construction until onDetachedFromWindow, since every refreshControl call reads
     * colors, texts and icons from it.
     */
    TypedArray mTypedArray;

    public NavBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);


        this.context = context;
        this.attrs = attrs;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.NavBottomView);

        // initControl reads mTypedArray, so it has to run after the array is obtained on the line
        // above.
        initControl();
    }

    private void initControl() {
        int imageSize = DensityUtil.dip2px(context, 20);
        int split = DensityUtil.dip2px(context, 2);
        // The nav_height attribute gives the bar's height; without it the default is 55dp
        // converted by DensityUtil.
        float height = mTypedArray.getDimension(R.styleable.NavBottomView_nav_height, DensityUtil.dip2px(context, 55));
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) height));
        setBackgroundColor(mTypedArray.getColor(R.styleable.NavBottomView_nav_background, ContextCompat.getColor(context, R.color.common_style_black)));

        for (int i = 0; i < COUNT; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            // Width 0 with weight 1 splits the bar into three equal columns.
            LinearLayout.LayoutParams llLayoutParams =
                    new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

            linearLayout.setLayoutParams(llLayoutParams);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(VERTICAL);

            ImageView imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
            layoutParams.setMargins(0, 0, 0, split);

            imageView.setLayoutParams(layoutParams);
            imageViews.add(imageView);

            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Initial color only; refreshControl at the end of initControl overwrites every
            // label's color.
            textView.setTextColor(mTypedArray.getColor(R.styleable.NavBottomView_nav_text_normal_color, ContextCompat.getColor(context, R.color.aa_receviable)));
            textViews.add(textView);


            linearLayout.addView(imageView);
            linearLayout.addView(textView);

            addView(linearLayout);

            final int finalI = i;
            // setViewPager must have been called before any tap, because this listener uses
            // viewPager directly.
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentIndex = finalI;
                    viewPager.setCurrentItem(finalI);
                }
            });
        }

        //初始化刷新控件
        refreshControl();
    }

    /**
     * Only one pager listener is needed; it records the selected position and repaints all three
     * tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                refreshControl();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Repaints all three tabs from currentIndex: the selected tab gets the selected text color and
     * selected icon, and the others get the normal ones.
     */
    private void refreshControl() {
        for (int index = 0; index < COUNT; index++) {
            //文案颜色
            if (currentIndex == index) {
                textViews.get(index).setTextColor(mTypedArray.getColor(R.styleable.NavBottomView_nav_text_selected_color,
                        ContextCompat.getColor(context, R.color.common_style_title)));
            } else {
                textViews.get(index).setTextColor(mTypedArray.getColor(R.styleable.NavBottomView_nav_text_normal_color,
                        ContextCompat.getColor(context, R.color.radio_normal_txt_color)));
            }

            // The label text is set on every call; if a text attribute is absent, getText returns
            // null and the label is empty.
            switch (index) {
                case 0:
                    //首页
                    textViews.get(index).setText(mTypedArray.getText(R.styleable.NavBottomView_nav_home_text));

                    if (currentIndex == 0) {
                        imageViews.get(index).setImageResource(mTypedArray.getResourceId(R.styleable.NavBottomView_nav_home_icon_selected,
                                R.drawable.tab_home1));
                    } else {
                        imageViews.get(index).setImageResource(mTypedArray.getResourceId(R.styleable.NavBottomView_nav_home_icon,
                                R.drawable.tab_home));
                    }
                    break;

                case 1:
                    textViews.get(index).setText(mTypedArray.getText(R.styleable.NavBottomView_nav_order_text));
                    //订单
                    if (currentIndex == 1) {
                        imageViews.get(index).setImageResource(mTypedArray.getResourceId(R.styleable.NavBottomView_nav_order_icon_selected,
                                R.drawable.tab_order1));
                    } else {
                        imageViews.get(index).setImageResource(mTypedArray.getResourceId(R.styleable.NavBottomView_nav_order_icon,
                                R.drawable.tab_order));
                    }
                    break;

                case 2:
                    textViews.get(index).setText(mTypedArray.getText(R.styleable.NavBottomView_nav_mine_text));
                    //我的
                    if (currentIndex == 2) {
                        imageViews.get(index).setImageResource(mTypedArray.getResourceId(R.styleable.NavBottomView_nav_mine_icon_selected,
                                R.drawable.tab_mine1));
                    } else {
                        imageViews.get(index).setImageResource(mTypedArray.getResourceId(R.styleable.NavBottomView_nav_mine_icon,
                                R.drawable.tab_mine));
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After the array is recycled, refreshControl must not run again, since it reads from the
     * array.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTypedArray.recycle();
    }
}
