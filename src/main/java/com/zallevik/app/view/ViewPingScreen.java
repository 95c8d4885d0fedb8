/*
 * Shows the user's ping history as a list fetched from the server when the screen opens, and opens
 * a business's details when a row is tapped. init wires the toolbar and the RecyclerView, then
 * starts the request. On HTTP 200 the callback hands the response to GetPingHistoriesData, which
 * either fills the adapter or shows the rlNoPings empty state. Rows report taps through
 * OnRecyclerTestDataClickListener.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptPing;
import com.zallevik.app.interfaceimpl.OnRecyclerTestDataClickListener;
import com.zallevik.app.model.Model_Ping;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.SimpleDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPingScreen extends AppCompatActivity implements OnRecyclerTestDataClickListener {

    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;

    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    AdptPing adapter;
    RelativeLayout rlNoPings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ping_screen);

        CM.ChangeStatusBarColor(this);

        init();

    }

    public void init() {

        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewPingScreen.this);
            }
        });

        rlNoPings = findViewById(R.id.rlNoPings);
        recyclerView = findViewById(R.id.recyclerPing);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The request starts only after the list and the empty view are found, because the
        // response handler touches both.
        CallPingHistoriesAPI();
    }


    //====================================================================================================
    //========================================RETROFIT API METHODS========================================
    //====================================================================================================

    public void CallPingHistoriesAPI() {
        final APIParameters parameters = new APIParameters(this, true, false);
        Call<ResponseBody> objCallPing = parameters.PingHistoriesParameters(this);
        // With a null call no request is sent, and the screen shows neither a list nor the empty
        // state.
        if (objCallPing == null) {
            return;
        }

        objCallPing.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The loader is dismissed for every response code, but only 200 goes on to
                // parsing; other codes leave the list as it is.
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if (response.code() == 200) {
                    GetPingHistoriesData(response);
                }

            }

            // A failed request hides the loader and says so.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(ViewPingScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }

        });
    }


    public void GetPingHistoriesData(Response<ResponseBody> response) {

        try {
            String json = null;
            if (response.body() != null) {
                // A response body can be read only once, so the text is kept in json for both the
                // status check and the parser.
                json = response.body().string();
                Log.e("retrofit Response :", "statussss :" + json);

                String status = CM.getValueFromJson("status", json);
                // A "Failed" status, in any letter case, shows the empty state and skips parsing.
                if (status.equalsIgnoreCase("Failed")) {
                    recyclerView.setVisibility(View.GONE);
                    rlNoPings.setVisibility(View.VISIBLE);
                    return;
                }
            }

            ArrayList<Model_Ping> arrPing;
            arrPing = JSONHelper.parsePingHistoriesResponse(json);

            // Only a null result shows the empty state; an empty list still becomes the adapter's
            // data.
            if (arrPing != null) {

                adapter = new AdptPing(arrPing, ViewPingScreen.this);
                recyclerView.setAdapter(adapter);

            } else {
                recyclerView.setVisibility(View.GONE);
                rlNoPings.setVisibility(View.VISIBLE);
            }

        } catch (IOException e) {
            e.printStackTrace();
            CM.showPopupCommonValidation(this, getString(R.string.msg_internet_unavailable_msg), false);
        }
    }

    @Override
    public void OnClick(Model_Ping model_ping) {
        Intent intent = new Intent(ViewPingScreen.this, ViewBusinessDetailsScreen.class);
        // The tapped row's business id is passed under the "ID" key.
        intent.putExtra("ID", model_ping.getBusiness_id());
        CM.startActivity(intent, ViewPingScreen.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(this);
    }

}
