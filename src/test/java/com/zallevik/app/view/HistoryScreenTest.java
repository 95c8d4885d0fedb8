/*
 * Checks that the profile's history screen fills both its payment list and its check-in list from
 * what the signed-in user sent earlier. One payment and one check-in upload are recorded first
 * through the CardsAndPaymentTest helpers. The screen is then opened and polled until both
 * RecyclerViews have laid-out rows, and only then is the first row of each read.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.utils.CV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The profile's history screen lists the user's payments and check-ins. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    /**
     * Reads one field of the first laid-out row. It needs a waited-for, non-empty list, or
     * getChildAt(0) is null and this throws.
     */
    private static String row(ViewHistoryScreen history, int list, int field) {
        RecyclerView rv = history.findViewById(list);
        return ((TextView) rv.getChildAt(0).findViewById(field)).getText().toString();
    }

    @Test
    public void showsPaymentsAndCheckIns() throws IOException {
        // Sign-in must come first, because the multipart upload below reads CV.userID and
        // CV.ACCESS_TOKEN_VALUE, which it sets.
        CardsAndPaymentTest.signIn();
        CardsAndPaymentTest.form("makePayment", "businessID", "2", "stripeToken", "tok_1", "amount", "10.64",
                "userAmount", "10", "ONE99Fees", "0.3", "StripeFees", "0.34");
        CardsAndPaymentTest.post("userUploadImages", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userID", CV.userID).addFormDataPart("accessToken", CV.ACCESS_TOKEN_VALUE)
                .addFormDataPart("businessId", "3")
                .addFormDataPart("img_1", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2}))
                .build());

        ViewHistoryScreen history = CardsAndPaymentTest.fromProfile(R.id.Rl_History, ViewHistoryScreen.class);
        // The two lists fill on their own, so the wait covers both before either is read.
        ApiStandInRule.waitFor(() -> ((RecyclerView) history.findViewById(R.id.payment_list)).getChildCount() > 0
                && ((RecyclerView) history.findViewById(R.id.recyclerCheckins)).getChildCount() > 0);

        assertEquals("Ember Grill", row(history, R.id.payment_list, R.id.tvBusinessName));
        // The row shows the full charged "amount" of 10.64, not the "userAmount" of 10 sent with
        // it.
        assertEquals("\u00a310.64", row(history, R.id.payment_list, R.id.tvMessage));
        assertEquals("The Crown Tap", row(history, R.id.recyclerCheckins, R.id.tvBusinessName));
    }
}
