/*
 * Shows bottom-anchored popup pickers and small menus. The instance methods (showDate and
 * showScopeSpinnerWindow) build a PopupWindow sized to rootLayout minus titleBar and store it in
 * the shared popW field. Their OK and shadow handlers read that field when clicked to dismiss the
 * window. OK reports the choice through OnItemSelected. The static methods need no instance: one
 * shows a dropdown menu and one shows a dial dialog.
 */
package com.quarefen.android.insurance.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.activity.NDActivityContainer;
import com.quarefen.android.insurance.client.bean.TriplicateBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * 滚动类型的对话框
 *
 */
public class DialogUtil {

    /**
     * These views size every popup, so they must already be laid out; before layout, getWidth and
     * getHeight return 0.
     */
    Context context;
    View rootLayout, titleBar;
    DialogAdapter threeAdapter;

    /**
     * text is what the user sees. value is the matching key, or null for dates.
     */
    public interface OnItemSelected {
        void onSelected(String text, String value);
    }


    public DialogUtil(Context context, View rootLayout, View titleBar) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.titleBar = titleBar;
    }

    /**
     * 显示日期类型
     *
     * @param onItemSelected
     */
    public void showDate(OnItemSelected onItemSelected) {
        showDate(false, onItemSelected);
    }

    /**
     * 显示日期，historyOnly=true,不可以选择未来的时间
     *
     * @param historyOnly
     * @param onItemSelected
     */
    public void showDate(Boolean historyOnly, OnItemSelected onItemSelected) {
        showDate(historyOnly, null, null, onItemSelected);
    }

    /**
     * 显示可以选择的范围
     *
     * @param startDate
     * @param endDate
     * @param onItemSelected
     */
    public void showDate(Date startDate, Date endDate, OnItemSelected onItemSelected) {
        showDate(false, startDate, endDate, onItemSelected);
    }

    /**
     * 显示日期，historyOnly=true,不可以选择未来的时间
     *
     * @param historyOnly
     * @param startDate
     * @param endDate
     * @param onItemSelected
     */
    public void showDate(Boolean historyOnly, Date startDate, Date endDate, OnItemSelected onItemSelected) {
        // Every showDate overload ends here. If historyOnly is true, startDate and endDate are
        // ignored. A null historyOnly throws when it is unboxed.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        View shadowView = view.findViewById(R.id.shadow_temp);

        if (historyOnly)
            datePicker.setMaxDate(System.currentTimeMillis());
        else {
            if (startDate != null)
                datePicker.setMinDate(startDate.getTime());
            if (endDate != null)
                datePicker.setMaxDate(endDate.getTime());
        }


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners read the popW field at click time rather than a captured
                // reference, so they act on whichever window was last stored there.
                if (popW != null) {
                    if (popW.isShowing())
                        popW.dismiss();
                }
                String month, day;
                // DatePicker months are 0-based, so one is added. Single digits are zero-padded,
                // so month index 2 and day 7 give 03 and 07.
                month = (datePicker.getMonth() + 1) + "";
                if (month.length() == 1)
                    month = "0" + month;
                day = datePicker.getDayOfMonth() + "";
                if (day.length() == 1)
                    day = "0" + day;

                onItemSelected.onSelected(datePicker.getYear() + "-" +
                        month + "-" + day, null);
            }
        });

        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popW != null) {
                    if (popW.isShowing())
                        popW.dismiss();
                }
            }
        });


        popW = new PopupWindow(context);

        popW.setContentView(view);
        // The height below leaves the title bar uncovered. The window is shown at Gravity.BOTTOM,
        // so it fills the area under the title bar.
        popW.setWidth(rootLayout.getWidth());
        // ARGB 0x70000000 is a semi-transparent black scrim behind the picker.
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);

        int height = rootLayout.getHeight() - titleBar.getHeight();
        popW.setHeight(height);


        // A background drawable together with outside touches enabled lets a touch outside the
        // content dismiss the window.
        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);
        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The wheel lists triplicateBean.mData. OK passes the current item's key as text and its value
     * as value. A null value throws in toString.
     */
    public void showScopeSpinnerWindow(TriplicateBean triplicateBean,
                                       final OnItemSelected onItemSelected) {

        View view = LayoutInflater.from(context).inflate(R.layout.color_wheel_window, null);
        final AbstractWheel oneWheel = (AbstractWheel) view.findViewById(R.id.scope_wheelview_one);


        final DialogAdapter oneAdapter = new DialogAdapter(context, triplicateBean.mData);

        oneWheel.setAllItemsVisible(true);
        oneWheel.setViewAdapter(oneAdapter);


        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        View shadowView = view.findViewById(R.id.shadow_temp);


        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popW != null) {
                    if (popW.isShowing())
                        popW.dismiss();
                }

                onItemSelected.onSelected(oneAdapter.getItemText(oneWheel.getCurrentItem()).toString(),
                        oneAdapter.getItemValue(oneWheel.getCurrentItem()).toString());
            }
        });

        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popW != null) {
                    if (popW.isShowing())
                        popW.dismiss();
                }
            }
        });


        // This replaces the previous popW, so only the most recent window can be dismissed through
        // the handlers.
        popW = new PopupWindow(context);

        popW.setContentView(view);
        popW.setWidth(rootLayout.getWidth());
        ColorDrawable dw = new ColorDrawable(0x70000000);
        popW.setBackgroundDrawable(dw);

        int height = rootLayout.getHeight() - titleBar.getHeight();
        popW.setHeight(height);


        popW.setFocusable(true);
        popW.setTouchable(true);
        popW.setOutsideTouchable(true);
        popW.setAnimationStyle(R.style.PopupAnimation);
        popW.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        /**
         * 汽车颜色选择
         */
        MobclickAgent.onEvent(context, "Profile_Car_Color");
    }

    private PopupWindow popW;


    /**
     * This is the wheel adapter. Each row inflates spinnerwheel_item_timescope and writes the text
     * into its timescope view.
     */
    private class DialogAdapter extends AbstractWheelTextAdapter {
        public List<CustomSpnnier> mData;

        protected DialogAdapter(Context context, List<CustomSpnnier> mData) {
            super(context, R.layout.spinnerwheel_item_timescope, NO_RESOURCE);
            setItemTextResource(R.id.timescope);
            this.mData = mData;
        }


        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return mData.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mData.get(index).key;
        }

        /**
         * Used only by the OK handler; the wheel itself displays getItemText.
         */
        protected CharSequence getItemValue(int index) {
            return mData.get(index).value;
        }

    }

    /**
     * This holds a display key and an optional value for the wheel.
     */
    public static class CustomSpnnier {
        public String key;
        public String value;

        public CustomSpnnier(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            // For example, ("Red","1") prints as Red,1, while ("Red","") prints as Red.
            return (value == null || value.isEmpty()) ?
                    key :
                    key + "," + value;
        }
    }

    /**
     * 气泡菜单
     *
     * @param rightTextView
     */
    public static void showRightPopWindow(final Context context, View rightTextView, final List<Activity> activities) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        final PopupWindow popRight = new PopupWindow(context);
        View view = mLayoutInflater.inflate(R.layout.popup_insurance, null);
        TextView tvBackMain = (TextView) view.findViewById(R.id.insurance_back_main);
        TextView tvCall = (TextView) view.findViewById(R.id.insurance_call);

        // The menu is a fixed 113 by 88 dp box on a fully transparent background, shown 10 dp
        // below the anchor.
        popRight.setWidth(DensityUtil.dip2px(context, 113));
        popRight.setHeight(DensityUtil.dip2px(context, 88));
        popRight.setContentView(view);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popRight.setBackgroundDrawable(dw);

        popRight.setFocusable(true);
        popRight.setTouchable(true);
        popRight.setOutsideTouchable(true);

        // 显示PopupWindow
        popRight.showAsDropDown(rightTextView, 0, DensityUtil.dip2px(context, 10));

        tvBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null entries are skipped. After finishing the listed activities, the method
                // switches the container's pager to page 0, so NDActivityContainer.instance must
                // already exist.
                for (Activity activity : activities) {
                    if (null != activity) {
                        activity.finish();
                    }
                }
                NDActivityContainer.instance.mPager.setCurrentItem(0);
                popRight.dismiss();
            }
        });

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial dialog is opened first and the menu is dismissed afterwards.
                showCallCustomerDialog(context);
                popRight.dismiss();
            }
        });
    }

    /**
     * 客服电话拨号对话框
     *
     * @param context 上下文
     */
    public static void showCallCustomerDialog(final Context context) {
        // Pressing the positive button opens the dialer with the number filled in. ACTION_DIAL
        // does not place the call, so no call permission is used.
        new AlertDialog.Builder(context)
                .setTitle("友情提示")
                .setCancelable(true)
                .setMessage("欢迎致电示例保险客服热线4001234567，示例保险将竭诚为您服务！")
                .setPositiveButton("拨号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:4001-234-567"));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }
}
