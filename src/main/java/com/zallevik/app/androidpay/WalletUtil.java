/*
 * Builds the Wallet API requests for a GBP checkout. A masked wallet request carries an estimated
 * total and tokenization parameters for a payment gateway. A full wallet request carries the
 * Google transaction id taken from the masked wallet, plus a cart total. Prices are passed through
 * as strings, unchanged.
 */
package com.zallevik.app.androidpay;

import android.content.Context;

import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A collection of helper methods related to Google Wallet
 */
public class WalletUtil {


    /**
     * The public overload fixes the gateway parameters, puts the caller's publishable key among
     * them, and hands them to the private builder below.
     */
    public static MaskedWalletRequest createMaskedWalletRequest(String estimatedTotalPrice,
                                                                String publishableKey, Context context){
        return createMaskedWalletRequest(estimatedTotalPrice, PaymentMethodTokenizationParameters.newBuilder()
                        .setPaymentMethodTokenizationType(1)
                        .addParameter("gateway", "stripe")
                        .addParameter("stripe:publishableKey", publishableKey)
                        .addParameter("stripe:version", "1.1.1")
                        .build(),
                context);
    }
    private static MaskedWalletRequest createMaskedWalletRequest(String estimatedTotalPrice,
                                                                 PaymentMethodTokenizationParameters parameters, Context context) {
        return MaskedWalletRequest.newBuilder()
                .setCurrencyCode(Constants.CURRENCY_CODE_UK)
                .setEstimatedTotalPrice(estimatedTotalPrice)
                .setPaymentMethodTokenizationParameters(parameters)
                .build();
    }
    /**
     * totalPrice is set exactly as given, with no formatting; for example, the confirmation
     * fragment passes "1".
     */
    public static FullWalletRequest createFullWalletRequest(String totalPrice, String transactionId, Context context) {
        return FullWalletRequest.newBuilder()
                .setGoogleTransactionId(transactionId)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(Constants.CURRENCY_CODE_UK)
                        .setTotalPrice(totalPrice)
                        .build())
                .build();
    }
    /**
     * Setting scale 2 on a whole number only appends decimals: 150 becomes "150.00", so no
     * rounding takes place.
     */
    private static String toDollars(long cents) {
        BigDecimal bigDecimal = new BigDecimal(cents);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_EVEN);
        return bigDecimal.toString();
    }
}
