/*
 * Checks CM's plain rules: whether a time falls within opening hours, the fees and total the
 * payment screen shows, and e-mail validation.
 */
package com.zallevik.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening hours, payment fees and e-mail checks. */
@RunWith(RobolectricTestRunner.class)
public class CMRulesTest {

    @Test
    public void openingHours() {
        assertTrue(CM.isTimeWith_in_Interval("12:00:00", "08:00:00", "22:00:00"));
        // The opening time itself counts as open and the closing time does not. Bounds without
        // seconds, such as 08:00, are accepted too.
        assertTrue(CM.isTimeWith_in_Interval("08:00:00", "08:00:00", "22:00:00"));
        assertFalse(CM.isTimeWith_in_Interval("22:00:00", "08:00:00", "22:00:00"));
        assertFalse(CM.isTimeWith_in_Interval("07:59:59", "08:00", "22:00"));
    }

    @Test
    public void openingHoursAcrossMidnight() {
        // When closing comes before opening, the interval wraps past midnight, so 23:30 and 01:00
        // fall inside 22:00 to 02:00 and noon falls outside.
        assertTrue(CM.isTimeWith_in_Interval("23:30:00", "22:00:00", "02:00:00"));
        assertTrue(CM.isTimeWith_in_Interval("01:00:00", "22:00:00", "02:00:00"));
        assertFalse(CM.isTimeWith_in_Interval("12:00:00", "22:00:00", "02:00:00"));
    }

    @Test
    public void currentTimeHasTheServerFormat() {
        assertTrue(CM.getcurrenttime().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void feesAsThePaymentScreenShowsThem() {
        // For a bill of 10 the fees are 0.30 and 0.3442. Their sum 0.6442 rounds as round(64.42) /
        // 100 = 0.64, and the total charged is 10 + 0.64 = 10.64.
        assertEquals(0.30, CM.CalculateOne99Fees(10), 1e-9);
        assertEquals(0.3442, CM.CalculateStripeFees(10), 1e-9);
        assertEquals(0.34, Math.round(CM.CalculateStripeFees(10) * 100) / 100D, 0);
        double fee = Math.round((CM.CalculateOne99Fees(10) + CM.CalculateStripeFees(10)) * 100) / 100D;
        assertEquals("\u00a3 0.64", "\u00a3 " + fee);
        assertEquals("\u00a3 10.64", "\u00a3 " + CM.CalculateAmountToBeCharged(10));
    }

    @Test
    public void totalIsTheBillPlusTheFeeShown() {
        for (double bill : new double[]{1, 12.34, 99.99, 250.5}) {
            // The total must equal the bill plus the fee rounded as the screen rounds it. The
            // tolerance absorbs error from double addition.
            double fee = Math.round((CM.CalculateOne99Fees(bill) + CM.CalculateStripeFees(bill)) * 100) / 100D;
            assertEquals(bill + fee, CM.CalculateAmountToBeCharged(bill), 0.001);
        }
    }

    @Test
    public void emailCheck() {
        assertTrue(CM.isEmailValid("ann.lee@example.co.uk"));
        assertFalse(CM.isEmailValid("ann.lee@"));
        assertFalse(CM.isEmailValid(""));
        assertFalse(CM.isEmailValid(null));
    }
}
