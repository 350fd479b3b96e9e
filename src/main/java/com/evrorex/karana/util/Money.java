/*
 * Formats amounts as rupee text with a fixed pattern.
 */
package com.evrorex.karana.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Money {

    /** An amount in rupees, with two decimals and thousands grouped: "Rs. 1,250.50". */
    public static String rupees(BigDecimal amount) {
        // US symbols fix comma grouping and a dot decimal whatever the device locale.
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounding half up first: 1250.505 gives 1,250.51, where DecimalFormat's default HALF_EVEN
        // would give 1,250.50.
        return "Rs. " + format.format(amount.setScale(2, RoundingMode.HALF_UP));
    }
}
