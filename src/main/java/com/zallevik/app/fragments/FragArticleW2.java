/*
 * Shows articles in a RecyclerView, first from the copy CM keeps in preferences and then from the
 * server. init wires up the header, pull-to-refresh and the list. If a saved list exists it is
 * shown at once and then refreshed; with nothing saved, the API is called with isshow true.
 * CallGetArticlesAPI enqueues the request and hands a 200 response to GetArticleListData, which
 * branches on the JSON errorcode. Code 1 replaces the adapter and saves the list, 0 shows the
 * server text, -13 goes to CM.accessTokenRemove, and anything else shows a popup.
 */
package com.zallevik.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptArticalView;
import com.zallevik.app.model.Model_Articles;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.utils.CM;
import com.zallevik.app.view.ViewDashboardScreen;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragArticleW2 extends Fragment {

    View rootView;
    View includeHeader;
    ImageView img_menus;
    Toolbar toolbar;

    RecyclerView recyclerArticles;
    MtplTextView tvNoArticleMessage;
    SwipeRefreshLayout swipeRefreshLayout;
    AdptArticalView adptArticalView;
    private int ACT_CATEGORIES = 102;
    String TAG = "FragArticleW2";
    MtplTextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_article_w2, container, false);
        // Selects the third bottom-navigation item (index 2) so the dashboard bar matches this
        // screen. mBottomNav is a static field of ViewDashboardScreen and must already be set when
        // this view is created.
        MenuItem menuItem = ViewDashboardScreen.mBottomNav.getMenu().getItem(2);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(menuItem.getItemId());
        init();
        return rootView;
    }

    private void init() {
        includeHeader = rootView.findViewById(R.id.includeHeaderLoggedIn);
        toolbar = includeHeader.findViewById(R.id.toolbarLoggedIn);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getActivity().getApplicationContext()
                .getResources().getString(R.string.Toolbar_AppTitle));
        img_menus = includeHeader.findViewById(R.id.img_menus);
        // While the button is GONE it cannot be tapped. If it is shown again, its listener
        // replaces this fragment with FragUploadedImagesList and puts the change on the back stack
        // under TAG.
        img_menus.setVisibility(View.GONE);
        img_menus.setImageDrawable(getResources().getDrawable(R.drawable.image_background));
        img_menus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragUploadedImagesList fragUploadedImagesList = new FragUploadedImagesList();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_dashboard, fragUploadedImagesList).addToBackStack(TAG);
                fragmentTransaction.commit();
            }
        });
        tvNoArticleMessage = rootView.findViewById(R.id.tvNoArticles);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutArticles);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner shows progress here. Each response path below stops it: the
                // 200 path through GetArticleListData, and the error and failure paths directly.
                CallGetArticlesAPI(false);
            }
        });
        recyclerArticles = rootView.findViewById(R.id.recyclerArticles);
        recyclerArticles.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerArticles.setLayoutManager(linearLayoutManager);
        // The saved list decides the start: cached articles are shown first and refreshed with
        // isshow false, while no saved list means one request with isshow true.
        if (CM.ReadArticlesPrefs(getActivity()) != null) {
            if (CM.ReadArticlesPrefs(getActivity()).size() > 0) {
                adptArticalView = new AdptArticalView
                        (getActivity(), CM.ReadArticlesPrefs(getActivity()));
                recyclerArticles.setAdapter(adptArticalView);
                CallGetArticlesAPI(false);
            }
        } else {
            CallGetArticlesAPI(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void CallGetArticlesAPI(boolean isshow) {
        final APIParameters parameters = new APIParameters(getActivity(), isshow, false);
        final Call<ResponseBody> call = parameters.GetArticlesParameters(getActivity());
        // A null call means APIParameters built no request, so nothing is enqueued.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Both callbacks dismiss the loader first, whatever the outcome.
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                if (response.code() == 200) {
                    GetArticleListData(response);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    // The error_code string takes the HTTP code as its format argument, for
                    // example 500.
                    CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.error_code, response.code()), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                swipeRefreshLayout.setRefreshing(false);
                CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });

    }

    private void GetArticleListData(Response<ResponseBody> response) {
        // Stops the spinner first, so it ends even if the parsing below throws.
        swipeRefreshLayout.setRefreshing(false);
        try {
            if (response.body() != null) {
                // ResponseBody.string() reads and closes the body, so it can be read only once.
                // Every later lookup uses the text kept in strResponse.
                String strResponse = response.body().string();
                Log.e("retrofit Response :", "statussss :" + strResponse);
                String status = CM.getValueFromJson("errorcode", strResponse);
                if (status.equalsIgnoreCase("1")) {
                    ArrayList<Model_Articles> arrArticles = JSONHelper.parseGetArticlesResponse(strResponse);
                    // A null or empty parse result leaves both the current adapter and the saved
                    // copy unchanged.
                    if (arrArticles != null && arrArticles.size() > 0) {
                        adptArticalView = new AdptArticalView(getActivity(), arrArticles);
                        recyclerArticles.setAdapter(adptArticalView);
                        // Saving the fresh list lets the next visit show it before the network
                        // answers.
                        CM.SaveArticlesPrefs(getActivity(), arrArticles);
                    }
                } else if (status.equalsIgnoreCase("0")) {
                    String strMessage = CM.getValueFromJson("msg", strResponse);
                    // Code 0 puts the server message into the empty-state text view and leaves the
                    // adapter as it is.
                    tvNoArticleMessage.setText(strMessage);
                } else if (status.equalsIgnoreCase("-13")) {
                    String Message = CM.getValueFromJson("msg", strResponse);
                    CM.accessTokenRemove(getActivity(), Message);
                } else {
                    String strMessage = CM.getValueFromJson("msg", strResponse);
                    CM.showPopupCommonValidation(getActivity(), strMessage, false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException here comes from reading the body and is reported as the no-internet
            // message. Any other exception is only printed.
            CM.showPopupCommonValidation(getActivity(), getActivity().getString(R.string.msg_internet_unavailable_msg), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
