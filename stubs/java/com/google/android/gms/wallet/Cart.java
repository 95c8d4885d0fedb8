// Stand-in for Google Play services' Cart (its values are not used by the stand-in wallet).
package com.google.android.gms.wallet;

public final class Cart {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            return this;
        }

        public Cart build() {
            return new Cart();
        }
    }
}
