/*
 * Builds a signed payment request and opens it in CCBPayActivity. callCCBPay joins fixed and
 * caller-supplied fields into a query string, then appends an MD5 digest of that string as MAC. It
 * then drops the PUB field and passes the URL as the "url" extra. escape percent-encodes the
 * product description.
 */
package com.quarefen.android.insurance.client.utils;

import android.content.Context;
import android.content.Intent;

import com.quarefen.android.common.utils.MD5Util;
import com.quarefen.android.insurance.client.activity.CCBPayActivity;

/**
 * @description:建行支付工具类
 */
public class CCBPayUtil {
    public static void callCCBPay(Context context, String orderID, String payment,
                                  String proinfo, String remark1) {

        // The order of the fields matters because MAC is the digest of exactly this sequence. Only
        // proinfo is escaped; orderID, payment and remark1 are appended as given, and a null one
        // becomes the text null.
        StringBuilder Bld = new StringBuilder();
        Bld.append("MERCHANTID=YOUR_MERCHANT_ID");
        Bld.append("&POSID=YOUR_POS_ID");
        Bld.append("&BRANCHID=322000000");
        Bld.append("&ORDERID=" + orderID);
        Bld.append("&PAYMENT=" + payment);
        Bld.append("&CURCODE=01");
        Bld.append("&TXCODE=520100");
        Bld.append("&REMARK1=" + remark1);
        Bld.append("&REMARK2=");
        Bld.append("&TYPE=1");
        Bld.append("&PUB=YOUR_PUB_KEY");
        Bld.append("&GATEWAY=");
        Bld.append("&CLIENTIP=");
        Bld.append("&REGINFO=");
        Bld.append("&PROINFO=" + escape(proinfo));
        Bld.append("&REFERER=");

        // The digest covers every field including PUB, so it must be taken before MAC itself is
        // appended.
        String MAC = Bld.toString();
        //对支付信息签名，生成mac值
        MAC = MD5Util.MD5Encoder(MAC, "utf-8");
        Bld.append("&MAC=" + MAC);

        // PUB 只参与签名，不随请求提交
        String webStr = "https://ibsbjstar.ccb.com.cn/app/ccbMain?";
        // This replace matches the literal PUB segment appended above, so the two strings must
        // stay identical.
        String intentStr = webStr + Bld.toString().replace("&PUB=YOUR_PUB_KEY", "");

        Intent intent = new Intent();
        intent.putExtra("url", intentStr);
        intent.setClass(context, CCBPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Letters and digits pass through unchanged. Other chars below 256 become % plus two lowercase
     * hex digits: space gives %20 and tab gives %09. Higher chars become %u plus unpadded hex, so
     * U+4E2D gives %u4e2d. A null src throws.
     */
    public static String escape(String src) {
        int i;
        char j;
        StringBuffer tmp = new StringBuffer();
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j) || Character.isLowerCase(j)
                    || Character.isUpperCase(j)) {
                tmp.append(j);
            } else if (j < 256) {
                tmp.append("%");
                if (j < 16) {
                    tmp.append("0");
                }
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%u");
                tmp.append(Integer.toString(j, 16));
            }
        }
        return tmp.toString();
    }
}
