/*
 * The user's history: payments (FragPayment, which loads its own list) above the check-ins
 * loaded here from checkInHistories.
 */
package com.zallevik.app.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptCheckin;
import com.zallevik.app.fragments.FragPayment;
import com.zallevik.app.model.Model_Main_Checkin;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.SimpleDividerItemDecoration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two parts load independently: the payments fragment is placed into R.id.flPayments, and the
 * check-ins request starts from onCreate.
 */
public class ViewHistoryScreen extends AppCompatActivity {

    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle, tvNoCheckins;
    RecyclerView recyclerCheckins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history_screen);
        CM.ChangeStatusBarColor(this);

        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewHistoryScreen.this);
            }
        });

        tvNoCheckins = findViewById(R.id.tvNoCheckins);
        recyclerCheckins = findViewById(R.id.recyclerCheckins);
        recyclerCheckins.setLayoutManager(new LinearLayoutManager(this));
        // addItemDecoration adds another decoration on each call, so it is done only once here.
        recyclerCheckins.addItemDecoration(new SimpleDividerItemDecoration(this));

        if (savedInstanceState == null) {
            // The fragment is placed only on a fresh start. After recreation the FragmentManager
            // restores it, and a second replace would discard the restored instance.
            getSupportFragmentManager().beginTransaction().replace(R.id.flPayments, new FragPayment()).commit();
        }
        // The check-ins request runs on every onCreate, including after recreation, because the
        // loaded list is not saved.
        CallCheckInsAPI();
    }

    private void CallCheckInsAPI() {
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> call = parameters.GetCheckInParameters(this);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                // A response other than 200, or a failure, leaves both the list and tvNoCheckins
                // as laid out.
                if (response.code() == 200) {
                    GetCheckInsData(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
            }
        });
    }

    private void GetCheckInsData(Response<ResponseBody> response) {
        try {
            // The body can be read only once, so the string is kept and parsed several times
            // below. Only a 200 response reaches this method.
            String json = response.body().string();
            // "0" is an empty history: its message is shown in place of the list.
            if (CM.getValueFromJson("errorcode", json).equals("0")) {
                tvNoCheckins.setText(CM.getValueFromJson("msg", json));
                tvNoCheckins.setVisibility(View.VISIBLE);
            } else if (CM.GetAPIResponseStatus(json, this) != null) {
                recyclerCheckins.setAdapter(new AdptCheckin(this, CM.JsonParse(new Model_Main_Checkin(), json).checkinArrays));
            }
        } catch (Exception e) {
            // Any exception while reading or parsing ends here, and the screen keeps its empty
            // state.
            e.printStackTrace();
        }
    }
}
