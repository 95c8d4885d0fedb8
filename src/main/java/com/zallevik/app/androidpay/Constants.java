package com.zallevik.app.androidpay;

import com.google.android.gms.wallet.WalletConstants;

/**
 * Constants used by the Android Pay classes.
 */
public class Constants {

    public static final int WALLET_ENVIRONMENT = WalletConstants.ENVIRONMENT_PRODUCTION;

    /**
     * Also passed as the account name when the wallet client is built in
     * FullWalletConfirmationButtonFragment.
     */
    public static final String MERCHANT_NAME = "ONE99";

    /**
     * This is a currency code for GBP.
     */
    public static final String CURRENCY_CODE_UK = "GBP";

    /*
     * Used to pass masked wallet from one activity to another
     */
    public static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";

}
