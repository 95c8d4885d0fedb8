// Stand-in for Google Play services' SupportWalletFragment (Android Pay). In BUY_BUTTON mode it is
// a button whose click returns a masked wallet to the host activity's onActivityResult under the
// initialize() request code; in SELECTION_DETAILS mode it only names the payment method.
package com.google.android.gms.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

public final class SupportWalletFragment extends Fragment {

    public static SupportWalletFragment newInstance(WalletFragmentOptions options) {
        SupportWalletFragment fragment = new SupportWalletFragment();
        Bundle args = new Bundle();
        args.putInt("mode", options.mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void initialize(WalletFragmentInitParams params) {
        getArguments().putInt("requestCode", params.maskedWalletRequestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(inflater.getContext());
        if (getArguments().getInt("mode") == WalletFragmentMode.BUY_BUTTON) {
            button.setText("Buy with Android Pay");
            button.setOnClickListener(v -> Wallet.deliverResult(getActivity(), getArguments().getInt("requestCode"),
                    Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, new MaskedWallet("standin"))));
        } else {
            button.setText("Android Pay");
            button.setEnabled(false);
        }
        return button;
    }
}
