// Stand-in for Google Play services' WalletFragmentStyle (the stand-in fragment ignores styling).
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentStyle {

    public WalletFragmentStyle setBuyButtonText(int text) {
        return this;
    }

    public WalletFragmentStyle setBuyButtonAppearance(int appearance) {
        return this;
    }

    public WalletFragmentStyle setBuyButtonWidth(int width) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsLogoImageType(int type) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resId) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resId) {
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
        return this;
    }

    public static final class Dimension {
        public static final int MATCH_PARENT = -1;
    }
}
