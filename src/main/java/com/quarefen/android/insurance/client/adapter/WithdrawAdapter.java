/*
 * Binds a list of withdrawal records (IncomeAndWithdrawDetailBean.Out) to list rows. getView
 * inflates the row layout once and keeps its text views in a ViewHolder stored as the row's tag.
 * On each call it sets every field, so a recycled row keeps nothing from its previous item. Those
 * fields are the masked account, apply time, status color and label, amount, and channel name. The
 * status color is chosen from the numeric status, separately from the status_label text shown.
 */
package com.quarefen.android.insurance.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.bean.IncomeAndWithdrawDetailBean;
import com.quarefen.android.insurance.client.utils.FormatPriceUtil;

import java.util.List;

//提现明细adapter
public class WithdrawAdapter extends BaseAdapter {
    Context mContext;
    List<IncomeAndWithdrawDetailBean.Out> out;
    private LayoutInflater myInflater;

    public WithdrawAdapter(Context context, List<IncomeAndWithdrawDetailBean.Out> out) {
        mContext = context;
        // Kept by reference, so later edits to this list are read on the next getCount or getView.
        this.out = out;
        myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return out.size();
    }

    @Override
    public Object getItem(int position) {
        return out.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position and does not follow a record if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.activity_incomedetail_item, null);
            // The masked account number goes into the view whose id is
            // incomedetai_item_business_money.
            holder.tvCardNum = (TextView) convertView.findViewById(R.id.incomedetai_item_business_money);
            holder.tvTime = (TextView) convertView.findViewById(R.id.incomedetai_item_time);
            holder.tvName = (TextView) convertView.findViewById(R.id.incomedetai_item_name);
            holder.tvMomey = (TextView) convertView.findViewById(R.id.incomedetai_item_momey);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.incomedetai_item_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first and last four characters are kept: "6222021234567890" becomes
        // "6222*******7890". An account shorter than four characters gets the mask below.
        if (out.get(position).bank_account!=null && out.get(position).bank_account.length()>=4) {
            String cardIdStart=out.get(position).bank_account.substring(0,4);
            String cardIdEnd=out.get(position).bank_account.substring(out.get(position).bank_account.length()-4);
            String cardID=cardIdStart+"*******"+cardIdEnd;

            holder.tvCardNum.setText(cardID);

        } else {
            // A null or short account shows a fixed five-star mask instead.
            holder.tvCardNum.setText("*****");
        }
        // A null apply_time shows empty text rather than leaving a recycled row's old time.
        if (out.get(position).apply_time!=null) {
            holder.tvTime.setText(out.get(position).apply_time);
        } else {
            holder.tvTime.setText("");
        }
        // Status 3 shows green, status 4 shows title_bg_red, and every other code shows black.
        // Because a color is set in every branch, no earlier row's color carries over.
        if (out.get(position).status == 3) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else if(out.get(position).status==4) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.title_bg_red));
        }else{
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
        if (out.get(position).status_label!=null) {
            holder.tvStatus.setText(out.get(position).status_label);
        } else {
            holder.tvStatus.setText("");
        }
        // The amount gets a leading minus sign and the 元 suffix, for example "-" followed by the
        // formatted draw_money and then "元". A null draw_money gives empty text.
        if (out.get(position).draw_money!=null) {
            holder.tvMomey.setText(String.format("-%s元", FormatPriceUtil.formatBalance(out.get(position).draw_money)));
        } else {
            holder.tvMomey.setText("");
        }
        // draw_type values 1, 2 and 3 pick the WeChat, Alipay or bank card label. Any other value,
        // including 0, falls back to the bank card label, the same one used for 3.
        if (out.get(position).draw_type == 1) {
            holder.tvName.setText("微信提现");
        } else if (out.get(position).draw_type == 2) {
            holder.tvName.setText("支付宝提现");
        } else if (out.get(position).draw_type == 3) {
            holder.tvName.setText("银行卡提现");
        } else {
            holder.tvName.setText("银行卡提现");
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvTime;
        TextView tvCardNum;
        TextView tvMomey;
        TextView tvName;
        TextView tvStatus;
    }
}
