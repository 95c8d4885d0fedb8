/*
 * Collects a billing amount for a business and shows the amount, the combined fee and the total as
 * the user types. It then offers two ways to pay: saved cards or an Android Pay buy button. Each
 * accepted edit recomputes the fees, stores the charge total in amount, shows the card row and
 * asks Google Play services whether Android Pay is ready; if it is, a wallet fragment built for
 * that total fills the container. The masked wallet that comes back is forwarded to
 * ViewConfirmAndroidPayScreen. Either payment screen returning RESULT_OK closes this one.
 */
package com.zallevik.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.zallevik.app.R;
import com.zallevik.app.androidpay.WalletUtil;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.model.Model_Card_Details;
import com.zallevik.app.mtplview.MtplEditText;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.util.ArrayList;

/**
 * Handles clicks on the card row and receives Google API connection failures, which
 * enableAutoManage routes to this activity.
 */
public class ViewPaymentModeScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    View includeHeader, viewPaymentOptions;
    Toolbar toolbar;
    MtplTextView toolbarTitle, tvAmount, tvOne99Fees, tvTotal;
    MtplEditText etEnterBillingAmount;
    RelativeLayout rlPayWithCards;
    FrameLayout frameLayoutPayment;

    /**
     * amount holds the total to be charged and userAmount the text as typed; both are empty
     * whenever the field holds no amount of at least 1, and both payment paths treat an empty
     * amount as no input.
     */
    String amount = "", userAmount = "";

    /**
     * ONE99Fees is the displayed fee, which is the One99 fee plus the Stripe fee rounded to two
     * decimals; StripeFees is the Stripe part alone, also rounded.
     */
    double ONE99Fees = 0.0;
    double StripeFees = 0.0;
    /**
     * Filled from the "ID" intent extra in onCreate and forwarded to both payment screens.
     */
    String BusinessID = "";

    ArrayList<Model_Card_Details> card_details;


    GoogleApiClient mGoogleApiClient;
    private SupportWalletFragment mWalletFragment;
    /**
     * Set only when the wallet flow returns RESULT_OK, just before it is handed to the
     * confirmation screen.
     */
    private MaskedWallet mMaskedWallet;


    /**
     * Two request codes let onActivityResult tell the wallet fragment's masked-wallet result apart
     * from a finished payment screen; the card and Android Pay screens both use 1002.
     */
    private static final int REQUEST_CODE_MASKED_WALLET = 1001;
    private static final int SUCCESS_REQUEST_FOR_PAYMENT = 1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paymentmode_screen);

        CM.ChangeStatusBarColor(this);

        InitializeHeader();
        InitializeGoogleAPIClient();
        init();

        // Only read when the user starts a payment, so reading it after the views are set up does
        // not affect the first display.
        BusinessID = getIntent().getStringExtra("ID");

        Log.e("BusinessID :-->", "BusinessID :-->" + BusinessID);
    }

    public void init() {

        etEnterBillingAmount = findViewById(R.id.etEnterBillingAmount);
        CM.AddDecimalPointsRestriction(etEnterBillingAmount);

        tvAmount = findViewById(R.id.tvAmount);
        tvOne99Fees = findViewById(R.id.tvOne99Fees);
        tvTotal = findViewById(R.id.tvTotal);

        rlPayWithCards = findViewById(R.id.rlPayWithCards);
        rlPayWithCards.setOnClickListener(this);

        frameLayoutPayment = findViewById(R.id.checkout_fragment_container);

        // Attaching the watcher here makes every later edit drive the fee display and both payment
        // options.
        EnterAmountListeners();
    }

    //=================================================================================================================
    //==========================================MANAGE HEADER METHODS==================================================
    //=================================================================================================================

    public void InitializeHeader() {
        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewPaymentModeScreen.this);
            }
        });
    }


    //=================================================================================================================
    //==============================================CLICK METHODS======================================================
    //=================================================================================================================

    @Override
    public void onClick(View view) {

        // Only the card row is registered with this listener, so other ids are ignored.
        if (view.getId() == R.id.rlPayWithCards) {
            PaymentViaCards();
        }

    }

    //=================================================================================================================
    //===========================================PAYMENT WITH CARDS METHODS============================================
    //=================================================================================================================

    public void PaymentViaCards() {

        // amount is non-empty only after the watcher accepted a value of at least 1, so this
        // catches a press with no valid amount.
        if (amount.toString().trim().length() == 0) {
            CM.showPopupCommonValidation(ViewPaymentModeScreen.this, getResources().getString(R.string.str_amount_validation), false);
        } else {
            card_details = new ArrayList<>();
            // The freshly created list is replaced by the stored cards; a null or empty result
            // sends the user to add a card instead of choosing one.
            card_details = Tbl_Add_Card_Info.getData();
            if (card_details != null) {
                if (card_details.size() > 0) {

                    Intent intent = new Intent(ViewPaymentModeScreen.this, ViewConnectCardScreen.class);
                    intent.putExtra(CV.IS_FROM_BUSINESS, "1");
                    intent.putExtra(CV.BUSINESS_ID, BusinessID);
                    intent.putExtra(CV.PAY_AMOUNT, amount);
                    intent.putExtra(CV.PAY_USER_AMOUNT, etEnterBillingAmount.getText().toString());
                    // This extra carries only the One99 fee, recomputed from the typed text
                    // without rounding, unlike the displayed ONE99Fees, which also includes the
                    // Stripe fee.
                    intent.putExtra(CV.PAY_ONE99_FEES, String.valueOf(CM.CalculateOne99Fees(Double.parseDouble(etEnterBillingAmount.getText().toString()))));
                    intent.putExtra(CV.PAY_STRIPE_FEES, String.valueOf(StripeFees));
                    // Started for a result so that a successful card payment (RESULT_OK) also
                    // finishes this screen.
                    startActivityForResult(intent, SUCCESS_REQUEST_FOR_PAYMENT);
                    overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
                } else {
                    CM.startActivity(ViewPaymentModeScreen.this, ViewAddNewCardScreen.class);
                }
            } else {
                CM.startActivity(ViewPaymentModeScreen.this, ViewAddNewCardScreen.class);
            }
        }
    }


    //=================================================================================================================
    //===========================================SET DATA ACCROING TO AMOUNT===========================================
    //=================================================================================================================

    //----------------------------LISTENER ON ENTER AMOUNT FIELD-----------------------------------------
    public void EnterAmountListeners() {
        etEnterBillingAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Accepts only text that parses to at least 1; an empty field, a lone "." or a
                // value such as "0.5" falls to the else branch and resets everything.
                if (etEnterBillingAmount.getText().toString().length() > 0 && !etEnterBillingAmount.getText().toString().equalsIgnoreCase(".") &&
                        Double.parseDouble(etEnterBillingAmount.getText().toString()) >= 1) {

                    tvAmount.setText("\u00a3 " + etEnterBillingAmount.getText().toString());
                    // Rounds to two decimals: a fee of 0.456 becomes 45.6, rounds to 46 and is
                    // divided back to 0.46.
                    StripeFees = Math.round(CM.CalculateStripeFees(Double.parseDouble(etEnterBillingAmount.getText().toString())) * 100) / 100D;
                    // Both fees are added before rounding, so 0.30 plus 0.456 gives 0.756, which
                    // is shown as 0.76.
                    ONE99Fees = Math.round((CM.CalculateOne99Fees(Double.parseDouble(etEnterBillingAmount.getText().toString())) +
                            CM.CalculateStripeFees(Double.parseDouble(etEnterBillingAmount.getText().toString()))) * 100) / 100D;
                    tvOne99Fees.setText("\u00a3 " + ONE99Fees);
                    tvTotal.setText("\u00a3 " + CM.CalculateAmountToBeCharged(Double.parseDouble(etEnterBillingAmount.getText().toString())));
                    userAmount = etEnterBillingAmount.getText().toString();
                    // amount is the charge total from CM kept as a string for the intents, while
                    // userAmount keeps the typed text unchanged.
                    amount = String.valueOf(CM.CalculateAmountToBeCharged(Double.parseDouble(etEnterBillingAmount.getText().toString())));
                    rlPayWithCards.setVisibility(View.VISIBLE);

                    // Runs on every accepted keystroke, so the wallet fragment is rebuilt for the
                    // newest total each time the readiness check succeeds.
                    ReadyToPayWithAndroidPay(amount);

                } else {
                    tvAmount.setText("\u00a3 0.0");
                    tvOne99Fees.setText("\u00a3 0.0");
                    tvTotal.setText("\u00a3 0.0");
                    StripeFees = 0D;
                    ONE99Fees = 0D;
                    userAmount = "";
                    amount = "";

                    rlPayWithCards.setVisibility(View.GONE);

                    // Hiding the wallet container leaves the last fragment in place but invisible;
                    // it only reappears after a later readiness check succeeds.
                    frameLayoutPayment.setVisibility(View.GONE);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    //=================================================================================================================
    //===========================================ACTIVITY RESULT METHODS===============================================
    //=================================================================================================================

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MASKED_WALLET:

                // -1 stands for no error code and is used when no result data came back or the
                // extra is absent.
                final int errorCode;
                if (data != null) {
                    errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
                } else {
                    errorCode = -1;
                }
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The masked wallet must be stored before confirmPurchase, which puts it
                        // into the intent.
                        mMaskedWallet =
                                data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);

                        // Uses the current field values, so the amounts sent are those on screen
                        // when the wallet flow returned.
                        confirmPurchase(amount, userAmount);

                        Toast.makeText(this, "Got Masked Wallet", Toast.LENGTH_SHORT)
                                .show();

                        break;
                    case Activity.RESULT_CANCELED:

                        Toast.makeText(this, "Cancelled.", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case WalletConstants.RESULT_ERROR:
                        handleError(errorCode);
                        break;
                }
                break;

            // Both ViewConnectCardScreen and ViewConfirmAndroidPayScreen report here; any result
            // other than RESULT_OK keeps this screen open for another try.
            case SUCCESS_REQUEST_FOR_PAYMENT:

                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }

    }

    protected void handleError(int errorCode) {

        // Error code 406 is not reported to the user
        if (errorCode != WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED) {

            // Shows the unavailable message with the numeric code filled into the error_code
            // string.
            Toast.makeText(this,
                    getString(R.string.google_wallet_unavailable) + "\n" +
                            getString(R.string.error_code, errorCode), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Connection failures from the auto-managed client end here and are not acted on.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    //=================================================================================================================
    //==============================================ANDROID PAY SDK METHODS============================================
    //=================================================================================================================


    public void InitializeGoogleAPIClient() {


        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and sends failures to onConnectionFailed; the wallet fragment uses the same
        // production environment.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wallet.API,
                        new Wallet.WalletOptions.Builder()
                                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                                .build())
                .enableAutoManage(this, this)
                .build();

    }


    private void confirmPurchase(String amount, String userAmount) {

        // Repeats the card path's guard, so an empty total shows the same validation popup instead
        // of opening the confirmation.
        if (amount.toString().trim().length() == 0) {
            CM.showPopupCommonValidation(ViewPaymentModeScreen.this, getResources().getString(R.string.str_amount_validation), false);
        } else {
            Intent intent = new Intent(ViewPaymentModeScreen.this, ViewConfirmAndroidPayScreen.class);
            // The masked wallet and business id travel under the literal keys EXTRA_MASKED_WALLET
            // and businessID, not the CV keys the card path uses.
            intent.putExtra("EXTRA_MASKED_WALLET", mMaskedWallet);
            intent.putExtra(CV.PAY_AMOUNT, amount);
            intent.putExtra(CV.PAY_USER_AMOUNT, userAmount);
            intent.putExtra(CV.PAY_ONE99_FEES, String.valueOf(CM.CalculateOne99Fees(Double.parseDouble(etEnterBillingAmount.getText().toString()))));
            intent.putExtra(CV.PAY_STRIPE_FEES, String.valueOf(StripeFees));
            intent.putExtra("businessID", BusinessID);
            startActivityForResult(intent, SUCCESS_REQUEST_FOR_PAYMENT);
        }
    }


    /**
     * Builds a buy-button wallet fragment whose request carries the given total and the
     * stripe_publish_key string, so the returned masked wallet matches that amount.
     */
    private void createAndAddWalletFragment(String amount) {
        // ONE99 STYLE
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setBuyButtonAppearance(5)
                .setMaskedWalletDetailsLogoImageType(3)
                .setBuyButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);


        WalletFragmentOptions walletFragmentOptions =
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.BUY_BUTTON)
                        .build();
        mWalletFragment =
                SupportWalletFragment.newInstance(walletFragmentOptions);

        MaskedWalletRequest maskedWalletRequest = WalletUtil.createMaskedWalletRequest(amount, getString(R.string.stripe_publish_key), getApplicationContext());

        // The request code set here routes the wallet's result to the REQUEST_CODE_MASKED_WALLET
        // case of onActivityResult.
        WalletFragmentInitParams startParams =
                WalletFragmentInitParams.newBuilder()
                        .setMaskedWalletRequest(maskedWalletRequest)
                        .setMaskedWalletRequestCode(REQUEST_CODE_MASKED_WALLET)
                        .build();
        mWalletFragment.initialize(startParams);

        // replace keeps a single fragment in the container even though a new one is built for
        // every accepted amount.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.checkout_fragment_container, mWalletFragment)
                .commit();

    }

    public void ReadyToPayWithAndroidPay(final String amount) {
        InitializeWallet(amount);
    }

    public void InitializeWallet(final String amount) {
        // The check is asynchronous: its callback shows the button only while the amount captured
        // here is still the one on screen.
        PendingResult<BooleanResult> result = Wallet.Payments.isReadyToPay(mGoogleApiClient);

        result.setResultCallback(new ResultCallback<BooleanResult>() {

            @Override
            public void onResult(@NonNull BooleanResult booleanResult) {
                if (booleanResult.getStatus().isSuccess()) {
                    // If the user is eligible to pay with Android Pay, show the button.
                    if (booleanResult.getValue() && amount.equals(ViewPaymentModeScreen.this.amount)) {
                        Log.e("booleanResult", "isReadyToPay:" + true);

                        frameLayoutPayment.setVisibility(View.VISIBLE);
                        createAndAddWalletFragment(amount);
                    } else {
                        // When Android Pay is not ready nothing on screen changes, so only the
                        // card row is offered.
                        Log.e("booleanResult", "isReadyToPay:" + false + ":" + booleanResult.getStatus());

                    }
                } else {
                    // Error making isReadyToPay call
                    Log.e("booleanResult", "isReadyToPay:" + booleanResult.getStatus());
                }
            }
        });
    }


}
