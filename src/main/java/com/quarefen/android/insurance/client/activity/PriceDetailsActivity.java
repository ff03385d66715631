/*
 * Shows the price breakdown of one car-insurance quote and lets the user go on to place an order.
 * onCreate picks one of two data sources from the intent extras. A serialized quote result goes to
 * bindDataCustomer, which renders it from its per-category cost list. Otherwise an insure item, a
 * price bean, a boolean status array and a coverage list go to bindData, which renders them field
 * by field. Both paths reveal a row for each cover that has a price, and fill the tax line with
 * the force fee and car-ship tax or with a not-yet-due text. The OK button forwards the extras to
 * the order screen, but a quote that is too old is first sent back for a new comparison.
 */
package com.quarefen.android.insurance.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.base.SlidingMenuSimpleActivityExtend;
import com.quarefen.android.insurance.client.bean.InsurancePriceBean;
import com.quarefen.android.insurance.client.bean.InsureBean;
import com.quarefen.android.insurance.client.bean.QuotationResultBean;
import com.quarefen.android.insurance.client.control.TitleBarView;
import com.quarefen.android.insurance.client.utils.DialogUtil;
import com.quarefen.android.insurance.client.utils.DisplayOptions;
import com.quarefen.android.insurance.client.utils.FormatPriceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 险种价格详情界面
 *
 */
public class PriceDetailsActivity extends SlidingMenuSimpleActivityExtend {
    //险种图标
    @ViewInject(R.id.price_detail_image)
    ImageView ivInsure;
    /**
     * 总价格
     */
    @ViewInject(R.id.price_detail_price)
    TextView tvAllPrice;
    /**
     * 商业保险费
     */
    @ViewInject(R.id.price_detail_business_price)
    TextView tvBusinessPrice;
    /**
     * 强制险工本费+车船税
     */
    @ViewInject(R.id.price_detail_tax_price)
    TextView tvTaxPrice;
    /**
     * 是否有车损险
     */
    @ViewInject(R.id.order_detail_lose_rl)
    RelativeLayout rlLose;
    /**
     * 是否有不计免赔车损险
     */
    @ViewInject(R.id.order_detail_lose_except_rl)
    RelativeLayout rlLoseExcept;
    /**
     * 是否有第三者责任险
     */
    @ViewInject(R.id.order_detail_three_rl)
    RelativeLayout rlThree;
    /**
     * 是否有不计免赔第三者责任险
     */
    @ViewInject(R.id.order_detail_three_except_rl)
    RelativeLayout rlThreeExcept;
    /**
     * 是否有车上人员责任险
     */
    @ViewInject(R.id.order_detail_driver_rl)
    RelativeLayout rlDriver;
    /**
     * 是否有不计免赔车上人员责任险
     */
    @ViewInject(R.id.order_detail_driver_except_rl)
    RelativeLayout rlDriverExcept;
    /**
     * 是否有车上人员责任险
     */
    @ViewInject(R.id.order_detail_passenger_rl)
    RelativeLayout rlPassenger;
    /**
     * 是否有不计免赔车上人员责任险
     */
    @ViewInject(R.id.order_detail_passenger_except_rl)
    RelativeLayout rlPassengerExcept;
    /**
     * 是否有车损盗抢险
     */
    @ViewInject(R.id.order_detail_robber_rl)
    RelativeLayout rlRobber;
    /**
     * 是否有不计免赔车损盗抢险
     */
    @ViewInject(R.id.order_detail_robber_except_rl)
    RelativeLayout rlRobberExcept;
    /**
     * 是否有玻璃单独破碎险
     */
    @ViewInject(R.id.order_detail_glass_rl)
    RelativeLayout rlGlass;
    /**
     * 是否有划痕险
     */
    @ViewInject(R.id.order_detail_scratch_rl)
    RelativeLayout rlScratch;
    /**
     * 是否有不计免赔划痕险
     */
    @ViewInject(R.id.order_detail_scratch_except_rl)
    RelativeLayout rlScratchExcept;
    /**
     * 是否有自燃险
     */
    @ViewInject(R.id.order_detail_nature_rl)
    RelativeLayout rlNature;
    /**
     * 是否有涉水保险
     */
    @ViewInject(R.id.order_detail_wade_rl)
    RelativeLayout rlWade;
    /**
     * 是否有不计免赔涉水保险
     */
    @ViewInject(R.id.order_detail_wade_except_rl)
    RelativeLayout rlWadeExcept;
    /**
     * 车损险价格
     */
    @ViewInject(R.id.order_detail_lose_momey)
    TextView tvLoseMoney;
    /**
     * 不计免赔车损险价格
     */
    @ViewInject(R.id.order_detail_lose_except_money)
    TextView tvLoseExceptMoney;
    /**
     * 第三方责任险价格
     */
    @ViewInject(R.id.order_detail_three_momey)
    TextView tvThreeMoney;
    /**
     * 第三方责任险保额
     */
    @ViewInject(R.id.order_detail_three_coverage)
    TextView tvThreeCoverage;
    /**
     * 不计免赔第三方责任险价格*
     */
    @ViewInject(R.id.order_detail_three_except_money)
    TextView tvThreeExceptMoney;
    /**
     * 乘客责任险价格
     */
    @ViewInject(R.id.order_detail_passenger_momey)
    TextView tvPassengerMoney;
    /**
     * 乘客责任险保额*
     */
    @ViewInject(R.id.order_detail_passenger_coverage)
    TextView tvPassengerCoverage;
    /**
     * 不计免赔乘客责任险价格
     */
    @ViewInject(R.id.order_detail_passenger_except_money)
    TextView tvPassengerExceptMoney;
    /**
     * 车上人员责任险价格
     */
    @ViewInject(R.id.order_detail_driver_momey)
    TextView tvDriverMoney;
    /**
     * 车上人员责任险保额
     */
    @ViewInject(R.id.order_detail_driver_coverage)
    TextView tvDriverCoverage;
    /**
     * 不计免赔车上人员责任险价格
     */
    @ViewInject(R.id.order_detail_driver_except_money)
    TextView tvDriverExceptMoney;
    /**
     * 车损盗抢险价格
     */
    @ViewInject(R.id.order_detail_robber_momey)
    TextView tvRobberMoney;
    /**
     * 不计免赔车损盗抢险价格
     */
    @ViewInject(R.id.order_detail_robber_except_money)
    TextView tvRobberExceptMoney;
    /**
     * 玻璃单独破碎险价格
     */
    @ViewInject(R.id.order_detail_glass_money)
    TextView tvGlassMoney;
    /**
     * 玻璃单独破碎险保额
     */
    @ViewInject(R.id.order_detail_glass_coverage)
    TextView tvGlassCoverage;
    /**
     * 划痕险价格
     */
    @ViewInject(R.id.order_detail_scratch_momey)
    TextView tvScratchMoney;
    /**
     * 划痕险保额
     */
    @ViewInject(R.id.order_detail_scratch_coverage)
    TextView tvScratchCoverage;
    /**
     * 不计免赔划痕险价格
     */
    @ViewInject(R.id.order_detail_scratch_except_money)
    TextView tvScratchExceptMoney;
    /**
     * 自燃险价格
     */
    @ViewInject(R.id.order_detail_nature_money)
    TextView tvNatureMoney;
    /**
     * 涉水保险价格
     */
    @ViewInject(R.id.order_detail_wade_money)
    TextView tvWadeMoney;
    /*
    保额滚轮值
     */
    ArrayList<String> spinnerInsuranceList;
    /**
     * Price item taken from the intent extras. Only the bindData path sets it, so in quote-result
     * mode it stays null and onOkBtnClick forwards it as null.
     */
    InsureBean.Insure insure;
    /**
     * 车险报价详情
     */
    InsurancePriceBean insurancePriceBean;
    /**
     * Title bar whose right-hand text opens the pop-up menu wired up in onCreate.
     */
    @ViewInject(R.id.title_bar)
    TitleBarView titleBarView;
    /**
     * 保险状态数组
     */
    boolean[] insuranceStatus;
    /**
     * 不计免赔涉水保险价格
     */
    @ViewInject(R.id.order_detail_wade_except_money)
    TextView tvWadeExceptMoney;
    /**
     * Container of the tax line. bindDataCustomer reveals it whenever the cost list is non-empty;
     * bindData reveals it only when index 0 is set and both fee strings are non-null.
     */
    @ViewInject(R.id.price_detail_tax_price_ll)
    LinearLayout llTaxPrice;
    //险种详细费用
    List<QuotationResultBean.CostDetails> costDetail;
    /**
     * Set from the "quotationResul" extra. When it is non-null it selects the bindDataCustomer
     * path, and onOkBtnClick uses its created time for the age check.
     */
    QuotationResultBean quotationResultBean;//报价结果bean

    /**
     * Printed in the tax line only when flag ends true; otherwise the not-yet-due text is shown
     * instead.
     */
    String forceFee = "";//强制标准保费
    String carShipTax = "";//车船牌照税
    String forceFeeCarShipTax = "";//强制险+车船税
    /**
     * Written first by the force-fee check and then by the car-ship tax check. Its false start
     * value means the not-yet-due text appears whenever neither check runs.
     */
    boolean flag = false;//强制险及车船税有效时才显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_details);
        ViewUtils.inject(this);
        // Registers this screen in the shared list that the title-bar pop-up receives; onDestroy
        // removes it again.
        mainApp.openedActivities.add(this);
        // The extras bundle must be present, since both paths read from it. The quote key is
        // checked first to choose the path.
        Bundle bundle = getIntent().getExtras();
        quotationResultBean = (QuotationResultBean) bundle.getSerializable("quotationResul");
        if (quotationResultBean != null) {
            bindDataCustomer();
        } else {
            insure = (InsureBean.Insure) bundle.getSerializable("insure");
            insurancePriceBean = (InsurancePriceBean) bundle.getSerializable("insurancePriceBean");
            // Status flags indexed by cover type. bindData reads indexes 0 to 17 whenever a price
            // bean is present, so the array needs at least 18 entries.
            insuranceStatus = getIntent().getExtras().getBooleanArray("boolanList");
            // Coverage amounts as strings, read by position 0 to 4 in bindData. A "0" at positions
            // 0 to 3 leaves that coverage text unchanged.
            spinnerInsuranceList = getIntent().getStringArrayListExtra("spinner_insurance_list");
            bindData();
        }
        // Set after either bind path has run; the pop-up is handed the shared openedActivities
        // list.
        titleBarView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showRightPopWindow(PriceDetailsActivity.this, v, mainApp.openedActivities);
            }
        });
    }

    /**
     * 绑定报价结果数据到界面*
     */
    private void bindDataCustomer() {
        //加载服务器险种logo
        DisplayImageOptions bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
        // A missing or empty logo URL skips loading, leaving the image view as the layout set it.
        // Loading is asynchronous with a 150×120 target size. Only onLoadingComplete touches the
        // view, so a failure or cancel leaves it unchanged.
        if (quotationResultBean.insure_logo != null && quotationResultBean.insure_logo.length() > 0)
            ImageLoader.getInstance().loadImage(quotationResultBean.insure_logo, new ImageSize(150, 120), bio, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivInsure.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        // Totals are shown as the server strings with a ￥ prefix and no reformatting, so "1234.5"
        // shows as "￥1234.5".
        tvAllPrice.setText(String.format("￥%s", quotationResultBean.sum_price));
        tvBusinessPrice.setText(String.format("￥%s", quotationResultBean.business_price));
        costDetail = quotationResultBean.cost_details;
        // A null or empty cost list skips the whole loop and leaves the tax line untouched, so no
        // cover rows are revealed.
        if (costDetail != null && costDetail.size() > 0) {
            for (int i = 0; i < costDetail.size(); i++) {
                // The entry's category picks the cover. A non-null cost reveals the base row, and
                // a non-null excluding_cost reveals the non-deductible row, each independently of
                // the other. Categories outside 1 to 11 match no case and are ignored. A repeated
                // category overwrites the texts set by its earlier entry.
                switch (costDetail.get(i).category) {
                    case 1://车损险
                        if (costDetail.get(i).cost != null) {
                            rlLose.setVisibility(View.VISIBLE);
                            tvLoseMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlLoseExcept.setVisibility(View.VISIBLE);
                            tvLoseExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        break;
                    case 2://第三者责任
                        if (costDetail.get(i).cost != null) {
                            rlThree.setVisibility(View.VISIBLE);
                            tvThreeMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlThreeExcept.setVisibility(View.VISIBLE);
                            tvThreeExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        if (costDetail.get(i).amount != null) {
                            // The cast applies to the parsed float before the division, so this is
                            // integer division that drops the remainder. For example, "500000"
                            // gives 50 and shows "50万", "150000.5" gives 15, and any amount below
                            // 10000 shows "0万". A non-numeric amount throws NumberFormatException.
                            tvThreeCoverage.setText(String.format("%s万", (int) Float.parseFloat(costDetail.get(i).amount) / 10000));
                        }
                        break;
                    case 3://车上人员责任（司机）
                        if (costDetail.get(i).cost != null) {
                            rlDriver.setVisibility(View.VISIBLE);
                            tvDriverMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlDriverExcept.setVisibility(View.VISIBLE);
                            tvDriverExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        if (costDetail.get(i).amount != null) {
                            // Driver coverage uses the same whole-万 integer conversion, so "10000"
                            // shows "1万" and "19999" also shows "1万".
                            tvDriverCoverage.setText(String.format("%s万", (int) Float.parseFloat(costDetail.get(i).amount) / 10000));
                        }
                        break;
                    case 4://车上人员责任（乘客）
                        if (costDetail.get(i).cost != null) {
                            rlPassenger.setVisibility(View.VISIBLE);
                            tvPassengerMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlPassengerExcept.setVisibility(View.VISIBLE);
                            tvPassengerExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        if (costDetail.get(i).amount != null) {
                            // Passenger coverage uses the same conversion; for example, "20000"
                            // shows "2万".
                            tvPassengerCoverage.setText(String.format("%s万", (int) Float.parseFloat(costDetail.get(i).amount) / 10000));
                        }
                        break;
                    case 5://玻璃单独破碎
                        if (costDetail.get(i).cost != null) {
                            rlGlass.setVisibility(View.VISIBLE);
                            tvGlassMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }

                        // On this path the glass coverage text is always hidden, even when the
                        // entry carries an amount.
                        tvGlassCoverage.setVisibility(View.GONE);
                        break;
                    case 6://车损盗抢
                        if (costDetail.get(i).cost != null) {
                            rlRobber.setVisibility(View.VISIBLE);
                            tvRobberMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlRobberExcept.setVisibility(View.VISIBLE);
                            tvRobberExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        break;
                    case 7://划痕险
                        if (costDetail.get(i).cost != null) {
                            rlScratch.setVisibility(View.VISIBLE);
                            tvScratchMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlScratchExcept.setVisibility(View.VISIBLE);
                            tvScratchExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        if (costDetail.get(i).amount != null) {
                            String manyMoney = "";
                            // Amounts of 10000 or more are shown in whole 万 with the remainder
                            // dropped, so "20000" and "25000" both show "2万". Smaller amounts keep
                            // their digits.
                            if ((int) Float.parseFloat(costDetail.get(i).amount) >= 10000) {
                                manyMoney = String.format("%d万", (int) Float.parseFloat(costDetail.get(i).amount) / 10000);
                            } else {//格式化数字
                                // The "###" pattern prints no decimals and rounds half-even, so
                                // "2000.0" shows "2000" and "999.5" shows "1000".
                                DecimalFormat df = new DecimalFormat("###");
                                manyMoney = df.format(Double.valueOf(costDetail.get(i).amount));
                            }
                            tvScratchCoverage.setText(manyMoney);
                        }
                        break;
                    case 8://自燃险
                        if (costDetail.get(i).cost != null) {
                            rlNature.setVisibility(View.VISIBLE);
                            tvNatureMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        break;
                    case 9://涉水险
                        if (costDetail.get(i).cost != null) {
                            rlWade.setVisibility(View.VISIBLE);
                            tvWadeMoney.setText(String.format("￥%s", costDetail.get(i).cost));
                        }
                        if (costDetail.get(i).excluding_cost != null) {
                            rlWadeExcept.setVisibility(View.VISIBLE);
                            tvWadeExceptMoney.setText(String.format("￥%s", costDetail.get(i).excluding_cost));
                        }
                        break;
                    // Case 11 keeps the flag that case 10 set, so with the force fee first in
                    // cost_details both must be valid for the tax line to show amounts instead of
                    // the not-yet-due text.
                    case 10:
                        // The cost string is stored even when it fails the check, but it is only
                        // printed if flag ends true. Any of null, "0", "error" or "" clears flag,
                        // and that also makes the car-ship tax check below fail.
                        forceFee = costDetail.get(i).cost;
                        if (forceFee != null && !forceFee.equals("0") && !forceFee.equals("error") && !forceFee.equals("")) {
                            flag = true;
                        } else
                            flag = false;
                        break;
                    case 11:
                        // Because this case reads flag, the result depends on list order. If
                        // category 11 comes before 10, this check sees the initial false, and
                        // category 10 later sets flag from the force fee alone.
                        carShipTax = costDetail.get(i).cost;
                        // "0", "error" and "" all count as no tax value here, as for the force fee.
                        if (flag && carShipTax != null && !carShipTax.equals("0") && !carShipTax.equals("error") && !carShipTax.equals("")) {
                            flag = true;
                        } else
                            flag = false;
                        break;
                }
            }
            // The tax line is revealed whenever the list is non-empty, even if neither category 10
            // nor 11 appears; in that case flag stays false and the not-yet-due text is shown.
            llTaxPrice.setVisibility(View.VISIBLE);
            if (flag) {
                // The fee strings are printed as received, whereas bindData passes them through
                // FormatPriceUtil.formatBalance first.
                tvTaxPrice.setText(String.format("￥%s+￥%s", forceFee, carShipTax));
            } else {
                tvTaxPrice.setText("未到期无法承保");
            }
        }
    }

    /**
     * 绑定数据到界面
     */
    private void bindData() {
        //加载服务器险种logo
        DisplayImageOptions bio = DisplayOptions.getListOptions(R.drawable.img_loading_for_viewpager_s, R.drawable.unable_show_img_for_viewpager_s);
        // Loads the logo the same way as bindDataCustomer but with a smaller 70×55 target size.
        // insure is dereferenced here before any check, so it must be non-null on this path.
        if (insure.img != null && insure.img.length() > 0)
            ImageLoader.getInstance().loadImage(insure.img, new ImageSize(70, 55), bio, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ivInsure.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        // The total is the raw price string; unlike the quote path, no ￥ prefix is added.
        tvAllPrice.setText(insure.price);
        if (insurancePriceBean != null)
            tvBusinessPrice.setText(String.format("￥%s", insurancePriceBean.commerce_fee));
        // Everything below needs the price bean. Without it only the logo and total are set, and
        // the tax line keeps its layout text.
        if (insurancePriceBean != null) {
            if (insurancePriceBean.commerce_fee != null && !insurancePriceBean.commerce_fee.equals("")) {
                tvBusinessPrice.setText(String.format("￥%s", insurancePriceBean.commerce_fee));
            }
            // Index 0 gates the tax line, which is revealed only when both fee strings are
            // non-null. The force fee rejects "0" and "error", while the car-ship tax rejects ""
            // and "0". So a force fee of "950" with a tax of "" leaves flag false.
            if (insuranceStatus[0] && insurancePriceBean.force_fee != null && insurancePriceBean.carshiptax != null) {
                llTaxPrice.setVisibility(View.VISIBLE);
                if (insurancePriceBean.force_fee != null && !insurancePriceBean.force_fee.equals("0") && !insurancePriceBean.force_fee.equals("error")) {
                    flag = true;
                    // forceFee is stored as soon as its own check passes, but it is printed only
                    // if the tax check below also keeps flag true.
                    forceFee = insurancePriceBean.force_fee;
                } else {
                    flag = false;
                }
                // The car-ship tax check runs last and keeps flag only if the force fee set it.
                if (flag && insurancePriceBean.carshiptax != null && !insurancePriceBean.carshiptax.equals("") && !insurancePriceBean.carshiptax.equals("0")) {
                    flag = true;
                    carShipTax = insurancePriceBean.carshiptax;
                } else {
                    flag = false;
                }
            }
            // This runs even when index 0 is false or a fee is null. flag then keeps its false
            // start value, and the not-yet-due text is set on a line this method has not revealed.
            if (flag) {
                tvTaxPrice.setText(String.format("￥%s+￥%s", FormatPriceUtil.formatBalance(forceFee), FormatPriceUtil.formatBalance(carShipTax)));
            } else {
                tvTaxPrice.setText("未到期无法承保");
            }
            // Each remaining status index pairs with one bean field. Indexes 1 to 9 reveal the
            // base cover rows, and 10 to 15 and 17 reveal their non-deductible rows. A row appears
            // only when its flag is true and its price is non-null, and the price is shown as
            // received with a ￥ prefix.
            if (insuranceStatus[1] && insurancePriceBean.vuse_tax != null) {
                rlLose.setVisibility(View.VISIBLE);
                tvLoseMoney.setText(String.format("￥%s", insurancePriceBean.vuse_tax));
            }
            if (insuranceStatus[2] && insurancePriceBean.dlw != null) {
                rlThree.setVisibility(View.VISIBLE);
                tvThreeMoney.setText(String.format("￥%s", insurancePriceBean.dlw));
            }
            if (insuranceStatus[3] && insurancePriceBean.passenger_seat != null) {
                rlPassenger.setVisibility(View.VISIBLE);
                tvPassengerMoney.setText(String.format("￥%s", insurancePriceBean.passenger_seat));
            }
            if (insuranceStatus[4] && insurancePriceBean.driver_seat != null) {
                rlDriver.setVisibility(View.VISIBLE);
                tvDriverMoney.setText(String.format("￥%s", insurancePriceBean.driver_seat));
            }
            if (insuranceStatus[5] && insurancePriceBean.vehicle_theft != null) {
                rlRobber.setVisibility(View.VISIBLE);
                tvRobberMoney.setText(String.format("￥%s", insurancePriceBean.vehicle_theft));
            }
            if (insuranceStatus[6] && insurancePriceBean.glass_break != null) {
                rlGlass.setVisibility(View.VISIBLE);
                tvGlassMoney.setText(String.format("￥%s", insurancePriceBean.glass_break));
            }
            if (insuranceStatus[7] && insurancePriceBean.scratch_risk != null) {
                rlScratch.setVisibility(View.VISIBLE);
                tvScratchMoney.setText(String.format("￥%s", insurancePriceBean.scratch_risk));
            }
            if (insuranceStatus[8] && insurancePriceBean.spontaneous_combustion != null) {
                rlNature.setVisibility(View.VISIBLE);
                tvNatureMoney.setText(String.format("￥%s", insurancePriceBean.spontaneous_combustion));
            }
            if (insuranceStatus[9] && insurancePriceBean.wading_insurance != null) {
                rlWade.setVisibility(View.VISIBLE);
                tvWadeMoney.setText(String.format("￥%s", insurancePriceBean.wading_insurance));
            }
            // Non-deductible rows follow the same order as the base rows above: vehicle damage,
            // third party, passenger, driver, theft, scratch, then wading at 17.
            if (insuranceStatus[10] && insurancePriceBean.vuse_tax_nd != null) {
                rlLoseExcept.setVisibility(View.VISIBLE);
                tvLoseExceptMoney.setText(String.format("￥%s", insurancePriceBean.vuse_tax_nd));
            }
            if (insuranceStatus[11] && insurancePriceBean.dlw_nd != null) {
                rlThreeExcept.setVisibility(View.VISIBLE);
                tvThreeExceptMoney.setText(String.format("￥%s", insurancePriceBean.dlw_nd));
            }
            if (insuranceStatus[12] && insurancePriceBean.passenger_seat_nd != null) {
                rlPassengerExcept.setVisibility(View.VISIBLE);
                tvPassengerExceptMoney.setText(String.format("￥%s", insurancePriceBean.passenger_seat_nd));
            }
            if (insuranceStatus[13] && insurancePriceBean.driver_seat_nd != null) {
                rlDriverExcept.setVisibility(View.VISIBLE);
                tvDriverExceptMoney.setText(String.format("￥%s", insurancePriceBean.driver_seat_nd));
            }
            if (insuranceStatus[14] && insurancePriceBean.vehicle_theft_nd != null) {
                rlRobberExcept.setVisibility(View.VISIBLE);
                tvRobberExceptMoney.setText(String.format("￥%s", insurancePriceBean.vehicle_theft_nd));
            }
            if (insuranceStatus[15] && insurancePriceBean.scratch_risk_nd != null) {
                rlScratchExcept.setVisibility(View.VISIBLE);
                tvScratchExceptMoney.setText(String.format("￥%s", insurancePriceBean.scratch_risk_nd));
            }
            if (insuranceStatus[16]) {

            }
            if (insuranceStatus[17] && insurancePriceBean.wading_insurance_nd != null) {
                rlWadeExcept.setVisibility(View.VISIBLE);
                tvWadeExceptMoney.setText(String.format("￥%s", insurancePriceBean.wading_insurance_nd));
            }
            // Positions are fixed: 0 is third party, 1 passenger, 2 driver, 3 scratch and 4 glass.
            // A non-empty list must therefore hold at least five entries.
            if (spinnerInsuranceList != null && spinnerInsuranceList.size() > 0) {
                if (!spinnerInsuranceList.get(0).equals("0")) {
                    // Uses the same integer conversion as the quote path, so "1000000" shows
                    // "100万" and "50000.9" shows "5万".
                    tvThreeCoverage.setText(String.format("%s万", (int) Float.parseFloat(spinnerInsuranceList.get(0)) / 10000));
                }
                if (!spinnerInsuranceList.get(1).equals("0")) {
                    tvPassengerCoverage.setText(String.format("%s万", (int) Float.parseFloat(spinnerInsuranceList.get(1)) / 10000));
                }
                if (!spinnerInsuranceList.get(2).equals("0")) {
                    tvDriverCoverage.setText(String.format("%s万", (int) Float.parseFloat(spinnerInsuranceList.get(2)) / 10000));
                }
                if (!spinnerInsuranceList.get(3).equals("0")) {
                    String manyMoney = "";
                    // The scratch amount is parsed as an int, so it must be a whole-number string.
                    // "20000" shows "2万" and "5000" stays "5000", while a decimal string such as
                    // "5000.0" throws NumberFormatException.
                    if (Integer.parseInt(spinnerInsuranceList.get(3)) >= 10000) {
                        manyMoney = String.format("%d万", Integer.parseInt(spinnerInsuranceList.get(3)) / 10000);
                    } else {
                        manyMoney = spinnerInsuranceList.get(3);
                    }
                    tvScratchCoverage.setText(manyMoney);
                }
                // The glass coverage is shown verbatim. Unlike the other positions, it is checked
                // for null rather than "0".
                if (spinnerInsuranceList.get(4) != null) {
                    tvGlassCoverage.setText(spinnerInsuranceList.get(4));
                }
            }


        }
    }

    /**
     * This forwards the quote, price bean and owner extras to the order screen. A quote result
     * with a created time is first checked for age. Without a quote result or a readable created
     * time, the order screen opens directly.
     */
    @OnClick(R.id.btn_ok)
    private void onOkBtnClick(View v) {
        // The order bundle is built first and reused by all three branches that open the order
        // screen. The re-quote dialog builds its own bundle instead.
        Bundle bundle = new Bundle();
        bundle.putSerializable("insure", insure);
        bundle.putSerializable("insurancePriceBean", insurancePriceBean);
        // Owner and car extras are copied straight from this screen's intent, so a missing key
        // passes through as null.
        bundle.putString("carSnapshotId", getIntent().getExtras().getString("carSnapshotId"));
        bundle.putString("vci", getIntent().getStringExtra("vci"));
        bundle.putString("tci", getIntent().getStringExtra("tci"));
        bundle.putString("owner",getIntent().getExtras().getString("owner"));
        bundle.putString("id_number",getIntent().getExtras().getString("id_number"));
        bundle.putString("is_transfer",getIntent().getExtras().getString("is_transfer"));
        bundle.putString("mobile",getIntent().getExtras().getString("mobile"));
        bundle.putSerializable("quotationResul", quotationResultBean);
        if (quotationResultBean != null && quotationResultBean.created != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Removing spaces, dashes and colons turns a "yyyy-MM-dd HH:mm:ss" style string into
            // the 14 digits the pattern expects. Any other layout fails to parse and takes the
            // catch branch.
            String time = quotationResultBean.created.replace(" ", "").replace("-", "").replace(":", "");
            try {
                Date create = sdf.parse(time);//开始时间
                Calendar calendar = Calendar.getInstance();
                // Elapsed seconds are compared against 172800, which is 48 × 3600. At 50 hours
                // (180000 s) the dialog is shown, and at 47 hours (169200 s) the order screen
                // opens. Exactly 48 hours also opens the order screen, because the test is
                // strictly greater-than.
                Date dateSystem = calendar.getTime();
                // 报价超过48小时需重新比价
                if ((dateSystem.getTime() - create.getTime()) / 1000L > 172800) {
                    // The dialog halts the order flow. "重新比价" opens the scheme screen, while
                    // "稍后再说" has no listener, so it only dismisses the dialog and the user stays
                    // here.
                    new AlertDialog.Builder(PriceDetailsActivity.this).setTitle("友情提示").setMessage("您的报价时间过早，请重新比价后下单！").
                            setPositiveButton("重新比价", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This new bundle carries only owner and vehicle details. The
                                    // stale quote, price bean and insure item are not passed on.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("owner", getIntent().getExtras().getString("owner"));
                                    bundle.putString("mobile", getIntent().getExtras().getString("mobile"));
                                    bundle.putString("id_number", getIntent().getExtras().getString("id_number"));

                                    bundle.putString("car_num", getIntent().getExtras().getString("car_num"));
                                    bundle.putString("frame_no", getIntent().getExtras().getString("frame_no"));
                                    bundle.putString("carMode", getIntent().getExtras().getString("carMode"));
                                    bundle.putString("car_no", getIntent().getExtras().getString("car_no"));
                                    bundle.putString("engine_no", getIntent().getExtras().getString("engine_no"));

                                    bundle.putString("regtime", getIntent().getExtras().getString("regtime"));
                                    bundle.putString("transfer_date", getIntent().getExtras().getString("transfer_date"));
                                    bundle.putString("isRenwaled", getIntent().getExtras().getString("isRenwaled"));
                                    bundle.putString("carInfoId", getIntent().getExtras().getString("carInfoId"));
                                    bundle.putString("carSnapshotId", getIntent().getExtras().getString("carSnapshotId"));
                                    startActivity(InsuranceSchemeActivity.class, bundle);
                                }
                            }).
                            setNegativeButton("稍后再说", null)
                            .show();
                } else {
                    startActivity(AddOrderActivity.class, bundle);
                }
            } catch (ParseException e) {
                // A created time that does not parse is treated as a missing one: the order
                // screen opens directly.
                e.printStackTrace();
                startActivity(AddOrderActivity.class, bundle);
            }
        } else {
            startActivity(AddOrderActivity.class, bundle);
        }

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the shared list drops this screen as it is torn down;
        // this pairs with the add in onCreate.
        mainApp.openedActivities.remove(this);
        super.onDestroy();
    }

    @OnClick(R.id.phone_insurance)
    public void contact(View v) {
        // Opens the customer-call dialog through DialogUtil; nothing on this screen changes.
        DialogUtil.showCallCustomerDialog(PriceDetailsActivity.this);
    }
}
