/*
 * Shows a three-column grid of images that users uploaded, fetched once from the server when the
 * view is created. APIParameters builds the request, and both callbacks dismiss its loader. A 200
 * reply is checked through CM.GetAPIResponseStatus and parsed into Model_Main_UserImages, stored
 * in the static imgArrays and shown through AdptGetUserImages. A tap opens FragImageList over the
 * dashboard container with the tapped position, business id and image id.
 */
package com.zallevik.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptGetUserImages;
import com.zallevik.app.interfaceimpl.OnUserImageClickListener;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.model.Model_Main_UserImages;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Grid of the images users uploaded (getUserImages); a tap opens FragImageList at that image. */
public class FragUploadedImagesList extends Fragment {
    /**
     * Static, so the last fetched list outlives this fragment and other classes can read it.
     */
    public static List<Model_Business_UserImages> imgArrays = new ArrayList<>();
    View rootView;
    RecyclerView grid;
    private String TAG = "FragUploadedImagesList";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_uploaded_images_list, container, false);
        View includeHeader = rootView.findViewById(R.id.includeHeader);
        Toolbar toolbar = includeHeader.findViewById(R.id.toolbar);
        ((MtplTextView) includeHeader.findViewById(R.id.toolbar_textTitle)).setText(getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops the top back-stack entry instead of finishing the activity.
                getFragmentManager().popBackStack();
            }
        });
        grid = rootView.findViewById(R.id.user_images_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        CallGetUserImages();
        return rootView;
    }

    private void CallGetUserImages() {
        final APIParameters objProc = new APIParameters(getActivity(), true, false);
        Call<ResponseBody> call = objProc.UserImagesParameters(getActivity());
        // A null call means no request was built, so nothing is enqueued and no callback runs.
        if (call == null)
            return;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed before the status check, so the loader closes on every reply code.
                objProc.DismissLoader();
                // Any reply other than 200 is ignored, leaving the grid without an adapter.
                if (response.code() == 200)
                    GetUserImagesResponse(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                objProc.DismissLoader();
            }
        });
    }

    private void GetUserImagesResponse(Response<ResponseBody> response) {
        try {
            // A null status means the reply carried no usable data, so the grid is left as it was.
            String status = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            if (status == null)
                return;
            // The parsed list replaces the static field before the adapter is built, so both refer
            // to the same list.
            imgArrays = CM.JsonParse(new Model_Main_UserImages(), status).imgArrays;
            AdptGetUserImages adapter = new AdptGetUserImages(getActivity(), imgArrays);
            adapter.onVHolderClick(new OnUserImageClickListener() {
                @Override
                public void OnClick(Model_Business_UserImages item, int position) {
                    Bundle b = new Bundle();
                    // Position, business id and image id let FragImageList find the tapped image.
                    b.putInt("position", position);
                    b.putString("businessID", item.getBusinessId());
                    b.putString("imgID", item.getId());
                    FragImageList fragImageList = new FragImageList();
                    fragImageList.setArguments(b);
                    // add keeps this grid under the image list, and addToBackStack lets back
                    // return to it.
                    getFragmentManager().beginTransaction().add(R.id.container_dashboard, fragImageList).addToBackStack(TAG).commit();
                }
            });
            grid.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
