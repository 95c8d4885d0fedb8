/*
 * Shows the user-uploaded images held in FragUploadedImagesList.imgArrays as a list opened at a
 * given position. The user can like an image or open a business's details from an image. init
 * wires the toolbar back button, reads the arguments and attaches both adapter listeners. A heart
 * tap sends a like request for that row, and on errorcode "1" the gained points are added to the
 * stored profile total and the heart is shown filled and disabled. An image tap sets the static
 * isfromimagelist flag and adds FragBusinessDetails with that image's business id.
 */
package com.zallevik.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptGetUserImagesList;
import com.zallevik.app.interfaceimpl.OnImageListClickListener;
import com.zallevik.app.interfaceimpl.OnfavouriteClickListener;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragImageList extends Fragment {
    View rootView;
    RecyclerView img_list;
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;

    ImageView img_DoubleTick;

    AdptGetUserImagesList adapter;

    /**
     * b_id and img_id are read from the arguments, but the like call takes its ids from the tapped
     * row instead.
     */
    String b_id = "";
    String img_id = "";
    /**
     * Row to scroll to on open. It is 0 when the argument is absent, since Bundle.getInt defaults
     * to 0.
     */
    int pos;

    Bundle b;

    /**
     * Static, so other classes can read it without a reference to this fragment. It is set to true
     * when an image opens business details.
     */
    public static boolean isfromimagelist;

    private String TAG = "FragImageList";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.act_image_list, container, false);
        init();
        return rootView;
    }


    private void init() {
        img_list = rootView.findViewById(R.id.image_list);
        img_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        img_list.setLayoutManager(llm);

        includeHeader = rootView.findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getActivity().getResources().getString(R.string.Toolbar_AppTitle));

        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().findFragmentById(R.id.container_dashboard);
                // Popping the back stack returns to the screen that added this one.
                getFragmentManager().popBackStack();
            }
        });


        b = this.getArguments();
        if (b != null) {
            pos = b.getInt("position");
            b_id = b.getString("businessID");
            img_id = b.getString("imgID");
        }

        // The adapter reads the static list from FragUploadedImagesList, so this screen shows
        // whatever that field holds when it opens. It must be opened after that list is filled.
        adapter = new AdptGetUserImagesList(getActivity(), FragUploadedImagesList.imgArrays);
        img_list.setAdapter(adapter);
        // Starts the list at the passed position.
        img_list.scrollToPosition(pos);

        adapter.onfavClick(new OnfavouriteClickListener() {
            @Override
            public void OnClick(ImageView favimg) {
                // The like is for the image of the row whose heart was tapped.
                Model_Business_UserImages item = adapter.modelUserImages.get(img_list.findContainingViewHolder(favimg).getAdapterPosition());
                // The ids come from the row model, not from the b_id and img_id arguments.
                CallLikeImage(item.getBusinessId(), item.getId(), favimg);
            }
        });
        adapter.onimggClick(new OnImageListClickListener() {
            @Override
            public void OnImageClick(Model_Business_UserImages businessUserImages) {
                Bundle b = new Bundle();
                b.putString("businessId", businessUserImages.getBusinessId());
                // Set before the transaction, so it already holds true when the detail screen is
                // created.
                isfromimagelist = true;
                // Only businessId is passed, unlike the home list, which also passes isGooglePlace
                // and categoryId.
                FragBusinessDetails fragBusinessDetails = new FragBusinessDetails();
                fragBusinessDetails.setArguments(b);

                FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
                // Added over this list, so back returns to it with its views and scroll place
                // kept.
                fragmentTransaction2.add(R.id.container_dashboard, fragBusinessDetails).addToBackStack(TAG);
                fragmentTransaction2.commit();
            }
        });

    }


    private void CallLikeImage(String b_id, String img_id, ImageView favimg) {

        // The loader flag is true here, and DismissLoader runs in both callbacks.
        final APIParameters objProc = new APIParameters(getActivity(), true, false);
        Call<ResponseBody> call = objProc.UserImagesLikeParameters(getActivity(), b_id, img_id);

        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                objProc.DismissLoader();
                Log.e("Response :-->", "Response code :-->" + response.code());
                // Any non-200 code is dropped after the loader is dismissed, leaving the heart
                // unchanged.
                if (response.code() == 200)
                    GetLikeResponse(response, favimg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                objProc.DismissLoader();
                CM.showPopupCommonValidation(objProc.getActivity(), objProc.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }


    private void GetLikeResponse(Response<ResponseBody> response, ImageView favimg) {
        try {
            if (response.body() != null) {
                String responseString = response.body().string();
                Log.e("retrofit Response :", "statussss :" + responseString);
                CM.getValueFromJson("status", responseString);
                String errorcode = CM.getValueFromJson("errorcode", responseString);

                if (errorcode.equalsIgnoreCase("1")) {
                    // Example: pointsGain "5" with a stored total of "20" puts "25" into the
                    // static CV.pointsgain before loginSession.updatePointsgain() runs. A
                    // non-numeric value makes parseInt throw, and the Exception catch only prints
                    // it, so the heart stays unfilled.
                    int point = Integer.parseInt(CM.getValueFromJson("pointsGain", responseString));
                    LoginSession loginSession = new LoginSession(getActivity());
                    Model_UserProfile mp = loginSession.GetProfileDetails();

                    // With no stored profile the points total is skipped, but the heart is still
                    // filled.
                    if (mp != null) {
                        int oldPoint = Integer.parseInt(mp.getPointsGain());
                        CV.pointsgain = String.valueOf(point + oldPoint);
                        Log.e("new", "" + CV.pointsgain);
                        loginSession.updatePointsgain();
                    }
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill));
                    // Disabling the view stops further taps on this heart after a successful like.
                    favimg.setEnabled(false);
                } else if (errorcode.equalsIgnoreCase("-13")) {
                    final String msg = CM.getValueFromJson("msg", responseString);
                    CM.accessTokenRemove(getActivity(), msg);
                } else {
                    // Any other errorcode shows the server's msg in a popup.
                    String msg = CM.getValueFromJson("msg", responseString);
                    CM.showPopupCommonValidation(getActivity(), msg, false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to read the body shows the no-internet popup.
            CM.showPopupCommonValidation(getActivity(), getActivity().getString(R.string.msg_internet_unavailable_msg), false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
