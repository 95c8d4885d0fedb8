// Stand-in for Google Play services' FullWalletRequest (its values are not used by the stand-in wallet).
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setGoogleTransactionId(String googleTransactionId) {
            return this;
        }

        public Builder setCart(Cart cart) {
            return this;
        }

        public FullWalletRequest build() {
            return new FullWalletRequest();
        }
    }
}
