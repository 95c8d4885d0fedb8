/*
 * Shows the server's categories in a two-column grid. When a category is tapped, it stores the
 * category id under CV.CAT_ID and swaps in FragHomeVCScreen. init sets up the header and grid,
 * then CallCategoryListAPI requests the list with isshow true. GetCategoryListResponse parses a
 * 200 response by errorcode. Code 1 builds the adapter from Model_Categories, -13 passes the
 * message to CM.accessTokenRemove, and any other code shows the message in a popup.
 */
package com.zallevik.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptCategories;
import com.zallevik.app.interfaceimpl.OnRecyclerCategoriesClickListener;
import com.zallevik.app.model.Model_Categories;
import com.zallevik.app.model.Model_Categories_User_ImagesArray;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.view.ViewDashboardScreen;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragCategoryList extends Fragment {

    private String TAG = "FragCategoryList";
    View rootView, includeHeader;
    RecyclerView categories_list;
    ImageView img_menus;
    MtplTextView toolbarTitle;
    Toolbar toolbar;
    /**
     * Starts empty in init and is replaced by the parsed list on success. The adapter is built
     * from whatever this holds at that point.
     */
    private ArrayList<Model_Categories_User_ImagesArray> catArrays;
    private int ACT_CATEGORIES = 102;
    AdptCategories adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_categories_list, container, false);
        init();
        // Selects the first bottom-navigation item (index 0). This relies on the static
        // ViewDashboardScreen.mBottomNav having been set already.
        MenuItem menuItem = ViewDashboardScreen.mBottomNav.getMenu().getItem(0);
        ViewDashboardScreen.mBottomNav.setSelectedItemId(menuItem.getItemId());
        return rootView;
    }

    private void init() {
        includeHeader = rootView.findViewById(R.id.includeHeaderLoggedIn);
        categories_list = rootView.findViewById(R.id.categories_list);
        categories_list.setHasFixedSize(true);
        // A span count of 2 puts two categories on each row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        categories_list.setLayoutManager(gridLayoutManager);
        toolbar = includeHeader.findViewById(R.id.toolbarTerms);
        img_menus = includeHeader.findViewById(R.id.img_menus);
        // While the button is GONE its listener cannot fire. If it is shown again, tapping it
        // replaces this fragment with FragUploadedImagesList on the back stack under TAG.
        img_menus.setVisibility(View.GONE);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_LoggedIn);
        toolbarTitle.setText(getActivity().getResources().getString(R.string.Toolbar_AppTitle));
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
        catArrays = new ArrayList<>();
        // The list is requested each time the view is created. That includes coming back from the
        // back stack, because a replaced fragment's view is rebuilt.
        CallCategoryListAPI();
    }

    private void CallCategoryListAPI() {
        final APIParameters parameters = new APIParameters(getActivity(), true, false);
        final Call<ResponseBody> call = parameters.CategoryListParameters(getActivity());
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                parameters.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Only a 200 response is parsed. For any other code, the loader is dismissed and
                // nothing else happens.
                if (response.code() == 200) {
                    GetCategoryListResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parameters.DismissLoader();
                CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    private void GetCategoryListResponse(Response<ResponseBody> response) {
        try {
            if (response.body() != null) {
                // The body can be read only once, because string() consumes it. Every later lookup
                // uses this text.
                String Response = response.body().string();
                Log.e("retrofit Response :", "statussss :" + response);
                String status = CM.getValueFromJson("status", Response);
                String errorcode = CM.getValueFromJson("errorcode", Response);
                if (errorcode.equalsIgnoreCase("1")) {
                    Model_Categories model_categories =
                            CM.JsonParse(new Model_Categories(), Response);
                    // CM.JsonParse fills a new Model_Categories from the JSON text. Its catArrays
                    // list is the one the grid shows.
                    catArrays = model_categories.catArrays;
                    adapter = new AdptCategories(getActivity(), catArrays);
                    categories_list.setAdapter(adapter);
                    // The listener is attached after setAdapter. On each tap it saves the
                    // category's id with CM.setSp, selects the second bottom-nav item (index 1),
                    // and replaces the dashboard container with FragHomeVCScreen.
                    adapter.onVHolderClick(new OnRecyclerCategoriesClickListener() {
                        @Override
                        public void OnClick(Model_Categories_User_ImagesArray category) {
                            CM.setSp(getActivity(), CV.CAT_ID, category.id);
                            MenuItem menuItem = ViewDashboardScreen.mBottomNav.getMenu().getItem(1);
                            ViewDashboardScreen.mBottomNav.setSelectedItemId(menuItem.getItemId());
                            FragHomeVCScreen fragHomeVCScreen = new FragHomeVCScreen();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // A null back-stack name still records the transaction, so pressing
                            // Back returns to this grid.
                            fragmentTransaction.replace(R.id.container_dashboard, fragHomeVCScreen).addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    });
                } else if (errorcode.equalsIgnoreCase("-13")) {
                    String Message = CM.getValueFromJson("msg", Response);
                    CM.accessTokenRemove(getActivity(), Message);
                } else {
                    String strMessage = CM.getValueFromJson("msg", Response);
                    CM.showPopupCommonValidation(getActivity(), strMessage, false);
                }
            }
        } catch (IOException e) {
            // An IOException comes from reading the body and shows the no-internet popup. An
            // XmlPullParserException is only printed, and the grid stays empty.
            e.printStackTrace();
            CM.showPopupCommonValidation(getActivity(), getActivity().getString(R.string.msg_internet_unavailable_msg), false);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

}
