/*
 * Fragment that shows a place-order button and, when it is pressed, asks the Wallet API for a full
 * wallet matching the masked wallet that came in the hosting activity's launch intent. onCreate
 * reads that masked wallet and builds an auto-managed GoogleApiClient, and onCreateView creates
 * the progress dialog and wires the button. The click calls loadFullWallet, and the answer comes
 * back through onActivityResult under REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET. A full wallet
 * finishes the activity, a fresh masked wallet relaunches it, and an error code finishes it too.
 * onCreate and onCreateView must run before a click, since the request needs mMaskedWallet,
 * mGoogleApiClient and mProgressDialog.
 */
package com.zallevik.app.androidpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.zallevik.app.R;
import com.zallevik.app.application.One99App;

public class FullWalletConfirmationButtonFragment extends Fragment
        implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final String TAG = "FullWallet";

    /*
     * This is the request code for loading the full wallet(FullWallet). This request code is passed to
     * Wallet.Payments.loadFullWallet() method (when confirming a purchase) and is then used
     * to receive the result in onActivityResult(int requestCode, int resultCode, Intent data)
     */
    public static final int REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET = 1004;

    /**
     * Kept so that a masked wallet returned in onActivityResult can be put back on the same intent
     * and the activity started again with it.
     */
    private Intent mActivityLaunchIntent;
    protected GoogleApiClient mGoogleApiClient;
    private Button mConfirmButton;
    private MaskedWallet mMaskedWallet;

    protected ProgressDialog mProgressDialog;

    protected int mItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityLaunchIntent = getActivity().getIntent();
        // Null if the launch intent has no such extra; getFullWallet calls getGoogleTransactionId
        // on it, so the activity must be launched with Constants.EXTRA_MASKED_WALLET set.
        mMaskedWallet = mActivityLaunchIntent.getParcelableExtra(Constants.EXTRA_MASKED_WALLET);
        FragmentActivity activity = getActivity();
        // enableAutoManage ties connecting and disconnecting to the activity lifecycle and sends
        // failures to onConnectionFailed here; environment and theme come from Constants.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(activity /* FragmentActivity */,
                        this /* OnConnectionFailedListener */)
                .setAccountName(Constants.MERCHANT_NAME)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(Constants.WALLET_ENVIRONMENT)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* create spinner */
        initializeProgressDialog();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_full_wallet_confirmation_button, container, false);
        mConfirmButton = view.findViewById(R.id.button_place_order);
        /* Set on click listener */
        mConfirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        /* click listener */
        confirmPurchase();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the spinner when the fragment stops so it is not left showing over a stopped
        // activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Google Play Services Error: " + connectionResult.getErrorMessage());
        // Every connection failure is treated as unrecoverable: handleError ends by finishing the
        // activity.
        handleError(connectionResult.getErrorCode());
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public One99App getApplication() {
        return (One99App) getActivity().getApplication();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* Hide spinner */
        mProgressDialog.hide();
        // -1 stands for no error code when data is null or lacks the extra; it is read only in the
        // default branch.
        int errorCode = -1;
        if (data != null) {
            errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
        }
        if (requestCode == REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET) {
            // Handle the response from a request for full wallet
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A full wallet ends the flow; if only a masked wallet is present it replaces
                    // the stored one and the launch intent is started again carrying it; with
                    // neither extra nothing happens.
                    if (data != null && data.hasExtra(WalletConstants.EXTRA_FULL_WALLET)) {
                        FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
                        fetchTransactionStatus(fullWallet);
                    } else if (data != null && data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
                        mMaskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                        mActivityLaunchIntent.putExtra(Constants.EXTRA_MASKED_WALLET, mMaskedWallet);
                        startActivity(mActivityLaunchIntent);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // continue without the full wallet
                    break;
                // Any result code other than OK or CANCELED finishes the activity through
                // handleError.
                default:
                    handleError(errorCode);
                    break;
            }
        }
    }

    /**
     * Lets the host supply a newer masked wallet so the next confirmation uses its transaction id.
     */
    public void updateMaskedWallet(MaskedWallet maskedWallet) {
        mMaskedWallet = maskedWallet;
    }


    /**
     * If Google Wallet returns an error we end up here to handle it.
     *
     * @param errorCode
     */
    protected void handleUnrecoverableGoogleWalletError(int errorCode) {
        // Every error closes the hosting activity; subclasses can override this protected method
        // to react to specific codes.
        getActivity().finish();
    }

    private void handleError(int errorCode) {
        handleUnrecoverableGoogleWalletError(errorCode);
    }

    /*
     * Request a full wallet from Google Wallet
     */
    private void confirmPurchase() {
        // The dialog is made non-cancelable so it cannot be dismissed while the result is pending;
        // onActivityResult hides it when the answer arrives.
        getFullWallet();
        mProgressDialog.setCancelable(false);
        /* Show spinner until full wallet is requested */
        mProgressDialog.show();
    }

    /**
     * Request FullWallet from Google Wallet
     */
    private void getFullWallet() {
        // The cart total is the string "1" in GBP, and the transaction id links this request to
        // the masked wallet obtained earlier.
        FullWalletRequest fullWalletRequest = WalletUtil.createFullWalletRequest("1",
                mMaskedWallet.getGoogleTransactionId(), getContext());
        Wallet.Payments.loadFullWallet(mGoogleApiClient, fullWalletRequest,
                REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET);
    }

    /**
     * Called when the FullWallet is received.
     *
     * @param fullWallet
     */
    private void fetchTransactionStatus(FullWallet fullWallet) {
        // The dialog may already be hidden by onActivityResult, so only a showing dialog is
        // dismissed.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Only the token's presence is logged; the activity is finished whether or not a token
        // came back.
        final PaymentMethodToken token = fullWallet.getPaymentMethodToken();
        if (token != null) {
            Log.d(TAG, "PaymentMethodToken received");
        }
        getActivity().finish();
    }

    /**
     * Builds an indeterminate spinner bound to the activity; it is called from onCreateView,
     * before confirmPurchase or onActivityResult use mProgressDialog.
     */
    protected void initializeProgressDialog() {

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setIndeterminate(true);
    }
}
