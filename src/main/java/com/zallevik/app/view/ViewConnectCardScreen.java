/*
 * The cards saved on the device, with a button to add one. Opened to pay (CV.IS_FROM_BUSINESS "1"
 * and the CV.PAY_* extras), a tapped card becomes a Stripe token that makePayment charges; on
 * success the points are added to the stored profile and RESULT_OK goes back.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptCardDetails;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.interfaceimpl.OncardClickListener;
import com.zallevik.app.model.Model_Card_Details;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the card adapter's click listener. The payment fields below are read once from the
 * intent and reused on every tap.
 */
public class ViewConnectCardScreen extends AppCompatActivity implements OncardClickListener {

    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    ListView lvCards;

    /**
     * The payment values stay strings and go to makePaymentParameters unchanged. Any of them is
     * null when the screen was opened without that extra.
     */
    String isFromBusiness, businessID, amount, userAmount, ONE99Fees, StripeFees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_connect_card_screen);
        CM.ChangeStatusBarColor(this);

        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewConnectCardScreen.this);
            }
        });

        isFromBusiness = getIntent().getStringExtra(CV.IS_FROM_BUSINESS);
        businessID = getIntent().getStringExtra(CV.BUSINESS_ID);
        amount = getIntent().getStringExtra(CV.PAY_AMOUNT);
        userAmount = getIntent().getStringExtra(CV.PAY_USER_AMOUNT);
        ONE99Fees = getIntent().getStringExtra(CV.PAY_ONE99_FEES);
        StripeFees = getIntent().getStringExtra(CV.PAY_STRIPE_FEES);

        ArrayList<Model_Card_Details> cards = Tbl_Add_Card_Info.getData();
        // getData may return null when no cards are stored; an empty list is used instead, so the
        // list shows no rows.
        AdptCardDetails adapter = new AdptCardDetails(this, cards == null ? new ArrayList<Model_Card_Details>() : cards);
        adapter.onCardClick(this);
        lvCards = findViewById(R.id.lvCards);
        lvCards.setAdapter(adapter);

        // The add-card screen always comes back to a new card list, so this one closes.
        findViewById(R.id.btnAddCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.startActivity(ViewConnectCardScreen.this, ViewAddNewCardScreen.class);
                finish();
            }
        });
    }

    @Override
    public void onCardClick(Model_Card_Details card) {
        // Only the exact string "1" enables charging. Otherwise a tap on a card does nothing.
        if (!"1".equals(isFromBusiness)) {
            return;
        }
        // validity is split on "/" into month and then year, and each part is parsed as an int. A
        // value without a slash throws ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException, both before Stripe is called.
        String[] validity = card.validity.split("/");
        Card stripeCard = new Card(card.cardnum, Integer.parseInt(validity[0]), Integer.parseInt(validity[1]), card.cvv);
        // Stripe turns the card into a token using the publishable key. Only the token id is
        // passed on to CallPaymentAPI, and a Stripe error is shown as a popup with its message.
        new Stripe(getString(R.string.stripe_publish_key)).createToken(stripeCard, new TokenCallback() {
            @Override
            public void onError(Exception error) {
                CM.showPopupCommonValidation(ViewConnectCardScreen.this, error.getMessage(), false);
            }

            @Override
            public void onSuccess(Token token) {
                CallPaymentAPI(token.getId());
            }
        });
    }

    private void CallPaymentAPI(String token) {
        // The request is sent only if APIParameters builds a call. DismissLoader runs first in
        // both callbacks, and a response other than 200 is dropped without any message.
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> call = parameters.makePaymentParameters(this, businessID, token, amount, userAmount, ONE99Fees, StripeFees);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                if (response.code() == 200) {
                    GetPaymentResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewConnectCardScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    private void GetPaymentResponse(Response<ResponseBody> response) {
        try {
            // A null from GetAPIResponseStatus means the response was not accepted, and then
            // nothing changes.
            String json = CM.GetAPIResponseStatus(response.body().string(), this);
            if (json == null) {
                return;
            }
            // For example, pointsGain 50 and a stored total of "120" set CV.pointsgain to "170",
            // and then updatePointsgain is called, which takes no arguments. A missing or
            // non-numeric value throws and is caught below, so RESULT_OK is not set.
            int pointsGain = Integer.parseInt(CM.getValueFromJson("pointsGain", json));
            LoginSession session = new LoginSession(this);
            Model_UserProfile item = session.GetProfileDetails();
            if (item != null) {
                CV.pointsgain = String.valueOf(pointsGain + Integer.parseInt(item.getPointsGain()));
                session.updatePointsgain();
            }
            // setResult only records the result; the caller receives it when this activity
            // finishes.
            setResult(RESULT_OK);
            CM.showPopupCommonValidation(this, getResources().getString(R.string.strYourpaymenthasbeenprocessed), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
