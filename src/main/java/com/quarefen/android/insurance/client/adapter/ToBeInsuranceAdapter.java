/*
 * Binds a list of CustomerDetailBean records to rows of a list view. getView inflates a row layout
 * once and caches its child views in a ViewHolder stored as the row's tag. On every call it first
 * clears the price, status and time and hides the status bar, then fills the row from the bean at
 * that position. Each row falls into one of three cases: buyed equals 1, day_to_expire between 0
 * and 60, or neither. Only the first two cases show the badge image and status text. The list is
 * kept by reference, so getCount and getView read whatever it holds at the time they are called.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.CustomerDetailBean;

import java.util.List;

public class ToBeInsuranceAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    Context mContext;
    /**
     * Not copied: changes made to this list by the caller show up here, and the adapter must be
     * told about them to redraw.
     */
    List<CustomerDetailBean> insuranceList;

    public ToBeInsuranceAdapter(Context context, List<CustomerDetailBean> insuranceList) {
        mContext = context;
        this.insuranceList = insuranceList;
        myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return insuranceList.size();
    }

    @Override
    public Object getItem(int position) {
        return insuranceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.fragment_to_be_insured_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.tobe_insured_item_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tobe_insurance_name);
            holder.tvCarID = (TextView) convertView.findViewById(R.id.tobe_insurance_carid);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tobe_insurance_money);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tobe_insurance_status);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tobe_insurance_time);
            holder.llStatus = (LinearLayout) convertView.findViewById(R.id.tobe_insurance_status_rl);
            holder.vireStatusLine = convertView.findViewById(R.id.tobe_insurance_status_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The resets below matter because a recycled row still shows the previous item's text and
        // visibility. tvName and tvCarID need no reset because both branches of each null check
        // set them.
        final CustomerDetailBean bean = insuranceList.get(position);
        holder.tvMoney.setText("");
        holder.tvStatus.setText("");
        holder.tvTime.setText("");
        holder.llStatus.setVisibility(View.GONE);
        if (bean.car_owner != null) {
            holder.tvName.setText(bean.car_owner);
        } else {
            holder.tvName.setText("");
        }
        if (bean.car_num != null) {
            holder.tvCarID.setText(bean.car_num);
        } else {
            holder.tvCarID.setText("");
        }
        // Case one: buyed equal to 1 takes priority over day_to_expire, which is not read in this
        // branch.
        if (bean.buyed == 1) {
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.vireStatusLine.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("已投保");
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.has_insurance));
            if (bean.insureInfo != null && bean.insureInfo.size() > 0) {
                // Only the first insureInfo entry is read. A nonzero no_review_num shows "询价中"
                // whatever the price is. A price of null, "0" or "0.00" shows "暂无报价". For example,
                // min_price "1200.5" renders as "￥1200.5起". A value such as "0.0" is not matched
                // and is shown as a price.
                if (bean.insureInfo.get(0).no_review_num == 0) {
                    if (bean.insureInfo.get(0).min_price != null && !bean.insureInfo.get(0).min_price.equals("0") && !bean.insureInfo.get(0).min_price.equals("0.00")) {
                        holder.tvMoney.setText(String.format("￥%s起", bean.insureInfo.get(0).min_price));
                    } else {
                        holder.tvMoney.setText("暂无报价");
                    }
                } else {
                    holder.tvMoney.setText("询价中");

                }
            } else {
                holder.tvMoney.setText("");

            }
            // The time line is hidden, not just emptied, when the first entry has no created
            // value.
            if (bean.insureInfo != null && bean.insureInfo.size() > 0 && bean.insureInfo.get(0).created != null) {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(bean.insureInfo.get(0).created);
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }
        } else {
            // Case two runs when day_to_expire is in the inclusive range 0 to 60. For example, 15
            // gives "15天后到期", while 61 or -1 falls through to case three.
            if (bean.day_to_expire >= 0 && 60 >= bean.day_to_expire) {
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.vireStatusLine.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(String.format("%d天后到期", bean.day_to_expire));
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.fast_maturity));
                if (bean.insureInfo != null && bean.insureInfo.size() > 0) {
                    if (bean.insureInfo.get(0).no_review_num == 0) {
                        if (bean.insureInfo.get(0).min_price != null && !bean.insureInfo.get(0).min_price.equals("0") && !bean.insureInfo.get(0).min_price.equals("0.00")) {
                            holder.tvMoney.setText(String.format("￥%s起", bean.insureInfo.get(0).min_price));
                        } else {
                            holder.tvMoney.setText("暂无报价");

                        }
                    } else {
                        holder.tvMoney.setText("询价中");

                    }
                } else {
                    holder.tvMoney.setText("");
                }
                if (bean.insureInfo != null && bean.insureInfo.size() > 0 && bean.insureInfo.get(0).created != null) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(bean.insureInfo.get(0).created);
                } else {
                    holder.tvTime.setVisibility(View.GONE);

                }
            } else {
                // INVISIBLE keeps the badge's space in the layout, so name and plate stay aligned
                // with the badged rows.
                holder.img.setVisibility(View.INVISIBLE);
                // In case three the status bar appears only when there is a created time. tvStatus
                // keeps the empty text from the reset above.
                if (bean.insureInfo != null && bean.insureInfo.size() > 0 && bean.insureInfo.get(0).created != null) {
                    holder.llStatus.setVisibility(View.VISIBLE);
                    holder.vireStatusLine.setVisibility(View.VISIBLE);
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(bean.insureInfo.get(0).created);
                    if (bean.insureInfo != null && bean.insureInfo.size() > 0) {
                        if (bean.insureInfo.get(0).no_review_num == 0) {
                            if (bean.insureInfo.get(0).min_price != null && !bean.insureInfo.get(0).min_price.equals("0") && !bean.insureInfo.get(0).min_price.equals("0.00")) {
                                holder.tvMoney.setText(String.format("￥%s起", bean.insureInfo.get(0).min_price));
                            } else {
                                holder.tvMoney.setText("暂无报价");
                            }
                        } else {
                            holder.tvMoney.setText("询价中");
                        }
                    } else {
                        holder.tvMoney.setText("");
                    }
                } else {
                    // Here tvMoney stays empty from the reset, and only the status bar leaves the
                    // layout. The line and time keep their space.
                    holder.llStatus.setVisibility(View.GONE);
                    holder.vireStatusLine.setVisibility(View.INVISIBLE);
                    holder.tvTime.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that later binds of a recycled row skip the lookups.
     */
    public class ViewHolder {
        ImageView img;
        TextView tvName;
        TextView tvCarID;
        TextView tvMoney;
        TextView tvStatus;
        TextView tvTime;
        LinearLayout llStatus;
        View vireStatusLine;
    }
}
