/*
 * Confirms and charges an Android Pay payment whose masked wallet, amount strings and business ID
 * come from the launching intent. onCreate builds an auto-managed GoogleApiClient for the Wallet
 * API and adds a wallet fragment that shows the chosen payment method. The place-order button
 * requests the full wallet. The result comes back in onActivityResult, where the payment method
 * token is reduced to its "id" field and sent with the amounts through a Retrofit call. The
 * reply's errorcode then leads to a message popup, a points update with RESULT_OK, or access token
 * removal.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.zallevik.app.R;
import com.zallevik.app.androidpay.WalletUtil;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplButton;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.utils.CustomProgressLoader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * ViewConfirmAndroidPayScreen class for Android Pay
 *
 */
public class ViewConfirmAndroidPayScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * The wallet fragment uses this code when the user changes the payment method, and the new
     * masked wallet comes back through onActivityResult.
     */
    private static final int REQUEST_CODE_CHANGE_MASKED_WALLET = 1002;
    /**
     * Passed to loadFullWallet and matched again in onActivityResult to pick up the full wallet.
     */
    public static final int REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET = 1004;
    private static final String tag = "ViewConfirmAndroidPayScreen";
    /**
     * Starts as the intent's masked wallet and is replaced when the user picks another method. Its
     * Google transaction ID is needed for the full wallet request.
     */
    private MaskedWallet mMaskedWallet;

    private SupportWalletFragment mWalletFragment;

    /**
     * All four come from intent extras and go unchanged to the payment call. amount is also shown
     * on screen and used for the full wallet request.
     */
    String amount = "", userAmount = "", ONE99Fees = "", StripeFees = "";

    private MtplTextView tvTotalAmount;

    private MtplButton mConfirmButton;

    // You need only instantiate a single GoogleApiClient and it should be tied to the most
    // prominent Activity of the user's session. In this case, it's this Activity.
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Shown while the full wallet loads and dismissed in onActivityResult, onStop,
     * onConnectionFailed and fetchTransactionStatus.
     */
    protected CustomProgressLoader dialogClass;

    private String business_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_android_pay_screen);
        CM.ChangeStatusBarColor(ViewConfirmAndroidPayScreen.this);
        // Must be read before createAndAddWalletFragment, which initializes the fragment with it.
        mMaskedWallet = getIntent().getParcelableExtra("EXTRA_MASKED_WALLET");
        amount = getIntent().getStringExtra(CV.PAY_AMOUNT);
        userAmount = getIntent().getStringExtra(CV.PAY_USER_AMOUNT);
        ONE99Fees = getIntent().getStringExtra(CV.PAY_ONE99_FEES);
        StripeFees = getIntent().getStringExtra(CV.PAY_STRIPE_FEES);
        business_id=getIntent().getStringExtra("businessID");
        // Initialize the GoogleApiClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this) // Activity context, OnConnectionFailedListener
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build())
                .build();
        // dialogClass is created here, and confirmPurchase shows it without a null check, so init
        // must run before any click.
        init();
        // Create and add the wallet fragment.
        createAndAddWalletFragment();
    }

    public void init() {
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        // The amount string is shown exactly as received, after a currency prefix.
        tvTotalAmount.setText("\u00a3 " + amount);
        dialogClass = new CustomProgressLoader(ViewConfirmAndroidPayScreen.this);
        dialogClass.setCancelable(false);
        mConfirmButton = findViewById(R.id.button_place_order);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the place-order button is handled, so clicks on any other view are ignored.
        if (v.getId() == R.id.button_place_order) {
            confirmPurchase();
        }
    }

    // Creates the MaskedWalletFragment, adds it to the current view hierarchy, and configures
    // it to be the correct size.
    private void createAndAddWalletFragment() {
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setMaskedWalletDetailsTextAppearance(R.style.One99WalletFragmentDetailsTextAppearance)
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.One99WalletFragmentDetailsHeaderTextAppearance)
                .setMaskedWalletDetailsBackgroundColor(getResources().getColor(R.color.black));
        // To set styles for  MaskedWalletFragment use setFragmentStyle(walletFragmentStyle)
        // method, e.g.: setFragmentStyle(R.style.AppWalletFragmentStyle) which accepts style resource
        //  id.
        WalletFragmentOptions walletFragmentOptions =
                WalletFragmentOptions.newBuilder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .setFragmentStyle(walletFragmentStyle).setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.SELECTION_DETAILS)
                        .build();
        mWalletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);
        // Now initialize the Wallet Fragment used to display the buyer's payment instrument.
        // Please see the documentation at https://developers.google.com/android-pay/integration/
        // for details on using the wallet fragment.
        WalletFragmentInitParams.Builder startParamsBuilder =
                WalletFragmentInitParams.newBuilder()
                        .setMaskedWallet(mMaskedWallet)
                        .setMaskedWalletRequestCode(REQUEST_CODE_CHANGE_MASKED_WALLET)
                        .setAccountName(null);
        // The fragment gets its initial masked wallet and request code before it is committed into
        // the container.
        mWalletFragment.initialize(startParamsBuilder.build());
        // Add the wallet fragment to the UI.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dynamic_wallet_masked_wallet_fragment, mWalletFragment)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loader is dismissed first for every request code, including codes passed on to the
        // superclass.
        if (dialogClass != null) {
            if (dialogClass.isShowing()) {
                dialogClass.dismiss();
            }
        }
        //Retrieve the error response when failure in case of other then catch statement.
        int errorCode = -1;
        // errorCode stays -1 when there is no data or the extra is missing.
        if (data != null) {
            errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
        }
        switch (requestCode) {
            case WalletConstants.RESULT_ERROR:
                handleError(data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, 0));
                break;
            // This needs to be handled to update payment methods.
            case REQUEST_CODE_CHANGE_MASKED_WALLET:
                // Only a successful result that carries a masked wallet replaces the stored one,
                // so a cancel keeps the earlier selection.
                if (resultCode == RESULT_OK && data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
                    mMaskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                    updateMaskedWallet(mMaskedWallet);
                }
                break;
            // This is response you get from API when send full wallet request.
            case REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET:
                switch (resultCode) {
                    case  RESULT_OK:
                        if (data != null) {
                            if (data.hasExtra(WalletConstants.EXTRA_FULL_WALLET)) {
                                FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
                                final PaymentMethodToken token = fullWallet.getPaymentMethodToken();
                                token.getToken();
                                // The full wallet goes on to fetchTransactionStatus, which starts
                                // the server payment.
                                fetchTransactionStatus(fullWallet);
                            }
                        }
                        break;
                    // A user cancel does nothing more; the loader was already dismissed above.
                    case RESULT_CANCELED:
                        break;
                    default:
                        // Any other result code closes the screen through handleError, using the
                        // code from the intent or -1.
                        handleError(errorCode);
                        break;
                }
                break;
            default:
                // Request codes not matched here go to the superclass's default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void fetchTransactionStatus(FullWallet fullWallet) {
        if (dialogClass.isShowing()) {
            dialogClass.dismiss();
        }
        PaymentMethodToken paymentToken = fullWallet.getPaymentMethodToken();
        if (paymentToken != null) {
            // Newlines in the token JSON become spaces before the "id" field is read. When the
            // wallet has no payment method token, no payment call is made.
            String token= CM.getValueFromJson("id",paymentToken.getToken().replace('\n', ' '));
            CallPaymentAPI(token);
        }
    }

    // This method is called when the Masked Wallet has been changed on the MaskedWalletFragment.
    public void updateMaskedWallet(MaskedWallet maskedWallet) {
        mMaskedWallet = maskedWallet;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.dialogClass != null && this.dialogClass.isShowing()) {
            this.dialogClass.dismiss();
        }
    }

    /**
     * The full wallet request is sent first and the loader is shown afterwards. The answer arrives
     * later in onActivityResult, which dismisses the loader.
     */
    public void confirmPurchase() {
        getFullWallet();
        dialogClass.setCancelable(false);
        dialogClass.show();
    }

    private void getFullWallet() {
        // Reads the current masked wallet's transaction ID, so a method change made in the
        // fragment is used here.
        FullWalletRequest fullWalletRequest = WalletUtil.createFullWalletRequest(amount, mMaskedWallet.getGoogleTransactionId(), ViewConfirmAndroidPayScreen.this);
        Wallet.Payments.loadFullWallet(mGoogleApiClient, fullWalletRequest, REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The auto-managed client calls this on connection failure, and handleError closes the
        // screen whatever the code is.
        Log.e(tag, "Google Play Services Error:" + connectionResult.getErrorMessage());
        handleError(connectionResult.getErrorCode());
        if (this.dialogClass != null) {
            if (this.dialogClass != null && this.dialogClass.isShowing()) {
                this.dialogClass.dismiss();
            }
        }
    }

    /**
     * The code is not inspected, so every error simply finishes the activity.
     */
    private void handleError(int errorCode) {
        CM.finishActivity(ViewConfirmAndroidPayScreen.this);
    }

    //Payment API
    private void CallPaymentAPI(String token) {
        final APIParameters parameters = new APIParameters(ViewConfirmAndroidPayScreen.this, true, false);
        final Call<ResponseBody> call = parameters.makePaymentParameters(ViewConfirmAndroidPayScreen.this, business_id,token,amount,userAmount,ONE99Fees,StripeFees);
        // A null call means no request was built, so nothing is sent and the loader is left to the
        // parameters object.
        if (call == null) {
            return;
        }
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + String.valueOf(response.code()));
                // Only HTTP 200 is parsed; other codes end without a message to the user.
                if (response.code() == 200) {
                    GetPaymentResponse(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                // Every transport failure shows the same internet-unavailable popup.
                CM.showPopupCommonValidation(ViewConfirmAndroidPayScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    private void GetPaymentResponse(Response<ResponseBody> response) {
        try {
            if (response.body() != null) {
                // An OkHttp response body can be read only once, so its text is kept in jsonData
                // for every field lookup below. A read failure lands in the IOException catch.
                String jsonData = response.body().string();
                Log.e("retrofit Response :", "statussss :" + jsonData);
                CM.getValueFromJson("status",jsonData);
                // errorcode is compared as a string. "1" means success and "-13" hands the message
                // to accessTokenRemove. "0" and any other value show the server's msg.
                String errorCode = CM.getValueFromJson("errorcode", jsonData).toString();

                if (errorCode.equalsIgnoreCase("0")) {
                    CM.showPopupCommonValidation(ViewConfirmAndroidPayScreen.this, CM.getValueFromJson("msg", jsonData), false);
                } else if (errorCode.equalsIgnoreCase("1")) {
                    // The new total is the gain plus the stored profile points. For example, a
                    // pointsGain of 15 and a stored value of "40" set CV.pointsgain to "55" before
                    // updatePointsgain is called. A non-numeric value throws
                    // NumberFormatException, which the generic catch only prints, so no result or
                    // popup follows.
                    int pointsGain =Integer.parseInt(CM.getValueFromJson("pointsGain", jsonData).toString());
                    LoginSession session=new LoginSession(ViewConfirmAndroidPayScreen.this);
                    Model_UserProfile item =session.GetProfileDetails();
                    // Without a stored profile, no result is set and no popup appears.
                    if (item != null) {
                        CV.pointsgain =String.valueOf (pointsGain+Integer.parseInt(item.getPointsGain()));
                        Log.e("new",""+CV.pointsgain);
                        session.updatePointsgain();
                        // RESULT_OK is set before the success popup so that the caller sees
                        // success when this screen finishes.
                        setResult(RESULT_OK);
                        CM.showPopupCommonValidation(ViewConfirmAndroidPayScreen.this, ViewConfirmAndroidPayScreen.this.getApplicationContext().getResources().getString(R.string.strYourpaymenthasbeenprocessed),true);
                    }
                }else if (errorCode.equalsIgnoreCase("-13")) {
                    CM.accessTokenRemove(ViewConfirmAndroidPayScreen.this, CM.getValueFromJson("msg", jsonData));
                } else {
                    CM.showPopupCommonValidation(ViewConfirmAndroidPayScreen.this, CM.getValueFromJson("msg", jsonData), false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
