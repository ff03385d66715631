/*
 * Tests whether a string matches a seven-character plate pattern.
 */
package com.quarefen.android.insurance.client.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 检测车牌号
 */
public class CarNoCheckUtil {
    /**
     * The first character is a CJK ideograph, an underscore or an uppercase letter, and the second
     * is any ASCII letter. Then come five letters, digits or underscores, so AB12345 matches.
     */
    public static final String CARNO_PATTARN = "^[\u4E00-\u9FA5_A-Z]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{5}$";

    public static boolean checkIsCarNo(String carno) {
        Pattern p = Pattern.compile(CARNO_PATTARN);
        Matcher m = p.matcher(carno);
        return m.matches();
    }

}
