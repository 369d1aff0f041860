package com.app.antmechanic.util.data;

import java.math.BigDecimal;

/**
 * Money arithmetic without binary rounding errors.
 */
public class NumberUtil {

    /**
     * Adds in decimal, e.g. 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
     */
    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
