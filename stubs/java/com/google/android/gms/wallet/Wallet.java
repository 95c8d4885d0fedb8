// Stand-in for Google Play services' Wallet (Android Pay), a billing service that is not rebuilt:
// it answers unpaid (isReadyToPay false); only a test's own code sets readyToPay. When ready,
// loadFullWallet returns a full wallet whose token is {"id":"tok_standin",...} to the client's
// activity through onActivityResult, as the wallet's own activity would.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Wallet {
    public static final Api<WalletOptions> API = new Api<>();
    public static final PaymentsApi Payments = new PaymentsApi();

    private static boolean readyToPay;

    // Hands a result to the activity's onActivityResult on the main thread.
    public static void deliverResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static final class WalletOptions {
        public static final class Builder {
            public Builder setEnvironment(int environment) {
                return this;
            }

            public Builder setTheme(int theme) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }

    public static final class PaymentsApi {
        public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client) {
            return new PendingResult<>(new BooleanResult(new Status(0), readyToPay));
        }

        public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            Intent data = new Intent();
            if (readyToPay) {
                data.putExtra(WalletConstants.EXTRA_FULL_WALLET, new FullWallet("{\"id\":\"tok_standin\",\"object\":\"token\"}"));
                deliverResult((Activity) client.getContext(), requestCode, Activity.RESULT_OK, data);
            } else {
                data.putExtra(WalletConstants.EXTRA_ERROR_CODE, WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE);
                deliverResult((Activity) client.getContext(), requestCode, WalletConstants.RESULT_ERROR, data);
            }
        }
    }
}
