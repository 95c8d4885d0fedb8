/*
 * Drives card entry, paying a business from pay-now with a saved card or Android Pay, and the fee
 * display, against the local API from ApiStandInRule. Billing answers come from static booleans on
 * the Stripe and Wallet classes, set per test through paid and reset after each test. The helpers
 * sign in through the real login screen and post forms straight to the API to read what the server
 * recorded. They also open each started screen only after checking its target class, so a test
 * walks the screen chain a user would.
 */
package com.zallevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.wallet.Wallet;
import com.stripe.android.Stripe;
import com.zallevik.app.ApiStandInRule;
import com.zallevik.app.R;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Adding a card, paying a business with a saved card or Android Pay, and the pay-now amounts. */
@RunWith(RobolectricTestRunner.class)
public class CardsAndPaymentTest {
    @Rule
    public ApiStandInRule api = new ApiStandInRule();

    /**
     * Both flags are static and would carry into the next test, so they go back to false.
     */
    @After
    public void tearDown() throws ReflectiveOperationException {
        paid(Stripe.class, "paid", false);
        paid(Wallet.class, "readyToPay", false);
    }

    /** Sets the billing stand-in's answer; only a test does this. */
    static void paid(Class<?> standIn, String field, boolean value) throws ReflectiveOperationException {
        // getDeclaredField reaches private fields, and setBoolean with a null receiver works only
        // because the field is static.
        java.lang.reflect.Field f = standIn.getDeclaredField(field);
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    static String post(String endpoint, RequestBody body) throws IOException {
        // The URL is the base_url resource plus API/V_1/, the endpoint and an apiKey query. The
        // call runs synchronously on the test thread and returns the raw body.
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "API/V_1/" + endpoint + "?apiKey=k";
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
    }

    static String form(String endpoint, String... kv) throws IOException {
        // Every form carries the current CV userID and token, sent empty when null, followed by
        // the kv strings taken as name and value pairs. For example, form("x", "a", "1") posts
        // userID, accessToken and a=1, and an odd count fails on the missing value.
        FormBody.Builder b = new FormBody.Builder().add("userID", CV.userID == null ? "" : CV.userID)
                .add("accessToken", CV.ACCESS_TOKEN_VALUE == null ? "" : CV.ACCESS_TOKEN_VALUE);
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        return post(endpoint, b.build());
    }

    /** Registers on the stand-in, then signs in through the login screen. */
    static void signIn() throws IOException {
        // Registering first gives the login screen an account to accept, and the screen finishing
        // marks success.
        form("register", "name", "Ann Lee", "email", "ann@example.com", "password", "secret1");
        ViewLoginScreen login = Robolectric.buildActivity(ViewLoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.btnSignIn).performClick();
        ApiStandInRule.waitFor(login::isFinishing);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checking the target first makes a wrong navigation fail here as a class mismatch.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The profile tab's row opens its screen. */
    static <T extends Activity> T fromProfile(int row, Class<T> cls) {
        ViewDashboardScreen dashboard = Robolectric.buildActivity(ViewDashboardScreen.class).setup().get();
        // mBottomNav is static, so it is set on the dashboard just built. Idling lets the tab
        // switch and the row click take effect.
        ViewDashboardScreen.mBottomNav.setSelectedItemId(R.id.nav_profile);
        idle();
        dashboard.findViewById(row).performClick();
        idle();
        return open(cls, shadowOf(dashboard).getNextStartedActivity());
    }

    static String popup() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog is up, when it was dismissed, or when it has no standard
        // message view, so tests can wait on popup() != null.
        TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPaymentModeScreen payNow(String amount) {
        // Opens pay-now for business 1 directly and types the bill. Idling lets the screen react
        // to the amount.
        ViewPaymentModeScreen pay = open(ViewPaymentModeScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewPaymentModeScreen.class).putExtra("ID", "1"));
        ((EditText) pay.findViewById(R.id.etEnterBillingAmount)).setText(amount);
        idle();
        return pay;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aValidCardIsStoredAndListed() throws IOException {
        signIn();
        ViewConnectCardScreen cards = fromProfile(R.id.Rl_ConnectCard, ViewConnectCardScreen.class);
        assertEquals(0, ((ListView) cards.findViewById(R.id.lvCards)).getCount());
        cards.findViewById(R.id.btnAddCard).performClick();
        idle();
        ViewAddNewCardScreen add = open(ViewAddNewCardScreen.class, shadowOf(cards).getNextStartedActivity());

        // An empty form is refused with a popup. Dismissing it keeps later popup() calls from
        // seeing it.
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals(add.getString(R.string.strEnterValidCardNumber), popup());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) add.findViewById(R.id.etCardNumber)).setText("4242424242424242");
        ((EditText) add.findViewById(R.id.etAccName)).setText("Ann Lee");
        ((EditText) add.findViewById(R.id.etCvv)).setText("123");
        // With number, name and CVV filled in, submit stays disabled until an expiry is chosen.
        assertFalse(add.findViewById(R.id.btnSubmit).isEnabled());

        // Accepting the month picker's default sets the expiry.
        add.findViewById(R.id.etMonth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        add.findViewById(R.id.btnSubmit).performClick();
        idle();

        assertEquals("Ann Lee", Tbl_Add_Card_Info.getData().get(0).accname);
        // The card is kept with its account name but an empty CVV.
        assertEquals("", Tbl_Add_Card_Info.getData().get(0).cvv);
        // After saving, the add screen goes on to the card list, which now shows one card.
        cards = open(ViewConnectCardScreen.class, shadowOf(add).getNextStartedActivity());
        ListView list = cards.findViewById(R.id.lvCards);
        assertEquals(1, list.getCount());
        assertEquals("4242424242424242", ((TextView) list.getChildAt(0).findViewById(R.id.tvCardnum)).getText().toString());
    }

    @Test
    public void aCardFailingTheNumberCheckIsNotStored() {
        // Not signed in and with the expiry typed straight in, so only the number check decides.
        ViewAddNewCardScreen add = Robolectric.buildActivity(ViewAddNewCardScreen.class).setup().get();
        ((EditText) add.findViewById(R.id.etCardNumber)).setText("4242424242424241");
        ((EditText) add.findViewById(R.id.etAccName)).setText("Ann Lee");
        ((EditText) add.findViewById(R.id.etMonth)).setText("12/40");
        ((EditText) add.findViewById(R.id.etCvv)).setText("123");
        add.findViewById(R.id.btnSubmit).performClick();

        assertEquals(add.getString(R.string.str_cardnum_valid), ShadowToast.getTextOfLatestToast());
        // getData gives null when the table is empty, and no screen is started.
        assertNull(Tbl_Add_Card_Info.getData());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void payNowWithASavedCardRecordsThePaymentAndAddsPoints() throws Exception {
        signIn();
        Tbl_Add_Card_Info.Insert("4242424242424242", "Ann Lee", "12/40");
        paid(Stripe.class, "paid", true);
        ViewBusinessDetailsScreen details = Robolectric.buildActivity(ViewBusinessDetailsScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewBusinessDetailsScreen.class).putExtra("ID", "1")).setup().get();
        ApiStandInRule.waitFor(() -> text(details, R.id.tvBusinessName).equals("Cafe Rio"));
        details.findViewById(R.id.Rl_PayNow).performClick();
        ViewPaymentModeScreen pay = open(ViewPaymentModeScreen.class, shadowOf(details).getNextStartedActivity());
        ((EditText) pay.findViewById(R.id.etEnterBillingAmount)).setText("10");
        pay.findViewById(R.id.rlPayWithCards).performClick();

        // The card list is opened for a result, and tapping a saved card pays at once.
        Intent toCards = shadowOf(pay).getNextStartedActivityForResult().intent;
        ViewConnectCardScreen cards = open(ViewConnectCardScreen.class, toCards);
        ((ListView) cards.findViewById(R.id.lvCards)).getChildAt(0).performClick();
        ApiStandInRule.waitFor(() -> popup() != null);

        assertEquals(cards.getString(R.string.strYourpaymenthasbeenprocessed), popup());
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
        // The stored points rise to 10 for a bill of 10. The server history shows 10.64, the bill
        // plus fee, against the business.
        assertEquals("10", new LoginSession(cards).GetProfileDetails().getPointsGain());
        String history = form("userPaymentHistories");
        assertTrue(history, history.contains("\"amount\":\"10.64\"") && history.contains("Cafe Rio"));
        // Handing RESULT_OK back to pay-now closes it.
        shadowOf(pay).receiveResult(toCards, Activity.RESULT_OK, null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anUnpaidCardTokenRefusesThePayment() throws IOException {
        signIn();
        Tbl_Add_Card_Info.Insert("4242424242424242", "Ann Lee", "12/40");
        // paid is false here, so the charge on the saved card is refused.
        ViewPaymentModeScreen pay = payNow("10");
        pay.findViewById(R.id.rlPayWithCards).performClick();
        ViewConnectCardScreen cards = open(ViewConnectCardScreen.class, shadowOf(pay).getNextStartedActivityForResult().intent);
        ((ListView) cards.findViewById(R.id.lvCards)).getChildAt(0).performClick();

        assertTrue(popup().contains("Unpaid"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cards).getResultCode());
        // The history endpoint reports failure, errorcode 0, since nothing was recorded.
        assertEquals("0", CM.getValueFromJson("errorcode", form("userPaymentHistories")));
    }

    @Test
    public void payNowShowsFeesAndTotalAndResetsBelowOne() {
        // Not signed in and Wallet not ready: a bill of 10 shows fees of 0.64 and a total of
        // 10.64, and no fragment is added.
        ViewPaymentModeScreen pay = payNow("10");
        assertEquals("\u00a3 0.64", text(pay, R.id.tvOne99Fees));
        assertEquals("\u00a3 10.64", text(pay, R.id.tvTotal));
        assertEquals(0, pay.getSupportFragmentManager().getFragments().size());

        ((EditText) pay.findViewById(R.id.etEnterBillingAmount)).setText("0.5");
        // A bill of 0.5 is under one, so the total resets to 0.0 and card payment is hidden.
        assertEquals("\u00a3 0.0", text(pay, R.id.tvTotal));
        assertEquals(android.view.View.GONE, pay.findViewById(R.id.rlPayWithCards).getVisibility());

        ((EditText) pay.findViewById(R.id.etEnterBillingAmount)).setText("10");
        // With no saved card, paying by card opens the add-card screen instead of the list.
        pay.findViewById(R.id.rlPayWithCards).performClick();
        idle();
        assertEquals(ViewAddNewCardScreen.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void androidPaySendsTheFullWalletTokenToMakePayment() throws Exception {
        signIn();
        // With readyToPay true, pay-now fills checkout_fragment_container, and its first child is
        // what gets tapped.
        paid(Wallet.class, "readyToPay", true);
        ViewPaymentModeScreen pay = payNow("10");
        ((android.view.ViewGroup) pay.findViewById(R.id.checkout_fragment_container)).getChildAt(0).performClick();
        idle();
        Intent toConfirm = shadowOf(pay).getNextStartedActivityForResult().intent;
        ViewConfirmAndroidPayScreen confirm = open(ViewConfirmAndroidPayScreen.class, toConfirm);
        confirm.findViewById(R.id.button_place_order).performClick();
        ApiStandInRule.waitFor(() -> popup() != null);

        assertEquals(confirm.getString(R.string.strYourpaymenthasbeenprocessed), popup());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("10", new LoginSession(confirm).GetProfileDetails().getPointsGain());
        assertTrue(form("userPaymentHistories").contains("Cafe Rio"));
    }

    @Test
    public void androidPayWithTheServerDownHidesTheLoaderAndTellsTheUser() throws Exception {
        signIn();
        paid(Wallet.class, "readyToPay", true);
        ViewPaymentModeScreen pay = payNow("10");
        ((android.view.ViewGroup) pay.findViewById(R.id.checkout_fragment_container)).getChildAt(0).performClick();
        idle();
        ViewConfirmAndroidPayScreen confirm = open(ViewConfirmAndroidPayScreen.class, shadowOf(pay).getNextStartedActivityForResult().intent);
        // The server is stopped after the confirm screen opens, so only the payment call fails.
        api.server.stop();
        confirm.findViewById(R.id.button_place_order).performClick();
        ApiStandInRule.waitFor(() -> !ApiStandInRule.loaderShown());
        assertEquals(confirm.getString(R.string.msg_internet_unavailable_msg), popup());
        // The failed payment reports no connection and leaves the result canceled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }
}
