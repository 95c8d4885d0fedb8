/*
 * Stand-in for the Stripe Android SDK client. Creating a token is billed: it answers unpaid
 * (onError); only a test's own code sets paid.
 */
package com.stripe.android;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    private static boolean paid;

    public Stripe(String publishableKey) {
        if (publishableKey == null || publishableKey.length() == 0 || publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key");
        }
    }


    public void createToken(Card card, TokenCallback callback) {
        if (paid) {
            callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
        } else {
            callback.onError(new Exception("Unpaid: no card token can be created"));
        }
    }
}
