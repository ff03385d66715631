/*
 * Formats a numeric string to two decimal places and falls back to the raw input when parsing
 * fails.
 */
package com.quarefen.android.insurance.client.utils;

import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;

/**
 * @description: 格式化金额工具类
 */
public class FormatPriceUtil {
    public static String formatBalance(String balance) {
        String priceStr = "";
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // For example, 12.5 gives 12.50. DecimalFormat rounds half-even by default, so 0.125
            // gives 0.12. Text such as abc, or null, lands in the catch and is returned unchanged.
            priceStr = df.format(Double.valueOf(balance));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("格式化出错");
            priceStr = balance;
        }
        return priceStr;
    }


}
