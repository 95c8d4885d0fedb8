// Stand-in for Google Play services' FullWallet (holds the payment token).
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {
    private final String token;

    FullWallet(String token) {
        this.token = token;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return new PaymentMethodToken(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in.readString());
        }

        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
