package com.yn.framework.data;

import java.util.Locale;

public class DataUtil {

    /**
     * Money with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String getMoneyString(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
