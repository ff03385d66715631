/*
 * Shows a swipeable banner with one image per activity bean, loaded from its image URL with a
 * loading drawable and a failure drawable, and can advance it on a timer. start() stores the bean
 * list and builds one ImageView per bean. It then attaches the adapter and the circle indicator,
 * and, when auto is true, schedules a task on its own thread every six seconds. That task advances
 * currentItem with wrap-around and posts a message, and the handler then moves the pager. Manual
 * swipes also write currentItem through the page listener, so the timer resumes from the page the
 * user left showing. stop() shuts the scheduler down.
 */
package com.quarefen.android.insurance.client.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.DetailActivityActivity;
import com.quarefen.android.insurance.client.bean.XNBActivityBean;
import com.quarefen.android.insurance.client.utils.DensityUtil;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MultiImagesView extends FrameLayout {

    private ViewPager viewPager;
    private List<ImageView> imageViews;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the page shown or about to be shown. It is written by the page listener on each
     * selection and advanced by ScrollTask, for example with three images, 2 becomes (2 + 1) % 3 =
     * 0, back to the first page.
     */
    private int currentItem = 0;

    /**
     * Set by start(). Index i here matches imageViews index i and pager position i, which the
     * click handler relies on to find forward_url and title.
     */
    ArrayList<XNBActivityBean> activities;

    /**
     * Created without a Looper argument, so handleMessage runs on the looper of the thread that
     * constructs this view, not on the scheduler thread. The message carries nothing; only
     * currentItem is read.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };
    View fragView;

    private Context context;

    /**
     * Options passed to every image load in startShowPic, giving the loading drawable and the
     * drawable shown when a load fails.
     */
    DisplayImageOptions bio;

    public MultiImagesView(Context context) {
        this(context, null);
    }

    public MultiImagesView(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public MultiImagesView(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);

        // The layout is inflated with this view as parent and attached, so the found pager and
        // indicator are children of this view.
        fragView = LayoutInflater.from(context).inflate(R.layout.include_main_view_pager, this, true);

        FrameLayout rootLayout = (FrameLayout) fragView.findViewById(R.id.root_layout);

        viewPager = (ViewPager) fragView.findViewById(R.id.main_pic_vp);

        bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
        this.context = context;

        TypedArray mTypedArray = context.obtainStyledAttributes(attributes, R.styleable.MultiImagesView);

        // Height comes from the images_height attribute; without it, 180dp converted to
        // pixels is used.
        rootLayout.getLayoutParams().height = (int) mTypedArray.getDimension(R.styleable.MultiImagesView_images_height, DensityUtil.dip2px(context, 180));
        // The attribute array is recycled right after the height is read and must not be touched
        // afterwards.
        mTypedArray.recycle();
    }

    /**
     * activities must be non-null, and auto is a boxed Boolean, so passing null throws when it is
     * unboxed. Automatic scrolling runs until stop() is called.
     */
    public void start(ArrayList<XNBActivityBean> activities, Boolean auto) {

        this.activities = activities;

        startShowPic();
        if (auto) {
            // A single-thread scheduler runs ScrollTask; the first switch comes six seconds after
            // start and then every six seconds at a fixed rate.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // 每六秒钟切换一次图片显示
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 6, 6, TimeUnit.SECONDS);
        }
    }

    /**
     * Does nothing unless start() ran with auto true. After shutdown no further runs begin, though
     * one already running still posts its message.
     */
    public void stop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 图片轮播任务
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                System.out.println("currentItem: " + currentItem);
                // If the bean list is empty, size() is zero and the modulo throws
                // ArithmeticException, which stops the scheduled executions.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }

    /**
     * Each call adds another page listener and replaces the pager's adapter with one over the
     * freshly built image list.
     */
    private void startShowPic() {

        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        CirclePageIndicator indicator = (CirclePageIndicator) fragView.findViewById(R.id.main_pic_indicator);

        imageViews = new ArrayList<ImageView>();

        // 一个个显示ViewPager图片
        for (int i = 0; i < activities.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The image is fetched asynchronously by URL straight into this view; the loop does
            // not wait for it.
            ImageLoader.getInstance().displayImage(activities.get(i).image_url, imageView, bio);

            imageViews.add(imageView);
        }

        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器

        // Bound after setAdapter so the indicator sees the pager's pages.
        indicator.setViewPager(viewPager);

        indicator.setVisibility(VISIBLE);

    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Keeps the timer in step with swipes, so the next automatic move goes to position +
            // 1.
            currentItem = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 填充ViewPager页面的适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the ImageViews themselves, used directly as the adapter's keys, so
            // identity comparison is enough.
            return arg0 == arg1;
        }

        /**
         * The removed ImageView stays in imageViews and is added back when instantiateItem is
         * called for its position again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Adds the prebuilt view for this position and sets a fresh click listener, replacing any
         * earlier one.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(imageViews.get(position));

            imageViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = activities.get(position).forward_url;

                    // Navigation needs a non-blank URL other than "#"; for example "#" or "  "
                    // opens nothing, but the tap is still logged below.
                    if (url != null && url.trim().length() > 0 && !url.equals("#")) {
                        Intent mIntent = new Intent(context, DetailActivityActivity.class);
                        // The extra key is the bean class's simple name, "XNBActivityBean", and
                        // its value is the URL string, not a bean.
                        mIntent.putExtra(XNBActivityBean.class.getSimpleName(), url);
                        mIntent.putExtra("title", activities.get(position).title);

                        context.startActivity(mIntent);
                    }

                    // Logged for every tap, whether or not a screen was opened.
                    MobclickAgent.onEvent(context, "Meun_Activity_Single_Click");
                }
            });

            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no state across pager restores.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

}
