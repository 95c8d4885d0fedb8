/*
 * Loads the user's payment history from the server and shows it in a RecyclerView, or shows a
 * no-data message instead. onCreateView calls init, which sets up the list and starts
 * callGetPayments. The asynchronous Retrofit callback hides the loader and, on HTTP 200, passes
 * the response to GetPaymentData. There, the errorcode field of the JSON body decides whether to
 * fill the list, show the empty message, clear the access token, or show an error popup.
 */
package com.zallevik.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptPaymentHistory;
import com.zallevik.app.model.Model_Main_Payment;
import com.zallevik.app.model.Model_Payment;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.SimpleDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPayment extends Fragment
{
    RecyclerView payment_list;
    AdptPaymentHistory adapter;
    MtplTextView no_data;

    View rootView;
    ArrayList<Model_Payment> paymentarraylist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.act_payment_screen, container, false);

        init();

        return rootView;
    }

    private void init()
    {
        payment_list = rootView.findViewById(R.id.payment_list);
        payment_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        payment_list.setLayoutManager(layoutManager);
        payment_list.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        no_data = rootView.findViewById(R.id.no_data);

        paymentarraylist = new ArrayList<Model_Payment>();

        callGetPayments();
    }

    /*Here we call GetPayment API*/
    private void callGetPayments()
    {
        // The loader is shown during the call and cannot be cancelled by the user.
        final APIParameters apiParameters = new APIParameters(getActivity(), true, false);
        Call<ResponseBody> call = apiParameters.GetPaymentParameters(getActivity());

        // A null call means no request was built, so nothing is sent and the loader is not
        // dismissed here.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // The loader is dismissed before the status check, so it closes for every HTTP
                // response, including non-200 ones, which are otherwise ignored.
                apiParameters.DismissLoader();

                Log.e("Response :-->", "Response code :-->" + response.code());

                if (response.code() == 200)
                {
                    GetPaymentData(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(apiParameters.getActivity(), apiParameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }

    private void GetPaymentData(Response<ResponseBody> response)
    {
        try
        {
            if (response.body() != null)
            {
                // An OkHttp body can be read only once, so the text is read into a string here and
                // every field is taken from that string.
                String strResponse = response.body().string();

                Log.e("retrofit Response :", "statussss :" + strResponse);

                String status = CM.getValueFromJson("status", strResponse);
                String errorcode = CM.getValueFromJson("errorcode", strResponse);

                // Branches on errorcode: "1" fills the list, "0" means no payments, "-13" passes
                // the server message to CM.accessTokenRemove, and any other value shows the
                // message in a popup.
                if (errorcode.equalsIgnoreCase("1"))
                {
                    //Response success
                    no_data.setVisibility(View.GONE);
                    payment_list.setVisibility(View.VISIBLE);

                    // Parses the whole body into Model_Main_Payment and builds a new adapter from
                    // its paymentArrays, replacing any list shown before.
                    Model_Main_Payment p = CM.JsonParse(new Model_Main_Payment(), strResponse );
                    paymentarraylist = p.paymentArrays;

                    adapter= new AdptPaymentHistory(getActivity(), paymentarraylist);
                    payment_list.setAdapter(adapter);
                }
                else if(errorcode.equalsIgnoreCase("0"))
                {
                    String msg = CM.getValueFromJson("msg", strResponse );
                    no_data.setVisibility(View.VISIBLE);
                    // Shows the fixed no-payment string; the server's msg value is read but not
                    // displayed.
                    no_data.setText(getResources().getString(R.string.strnopayment));
                }
                else if (errorcode.equalsIgnoreCase("-13"))
                {
                    String msg = CM.getValueFromJson("msg", strResponse);
                    CM.accessTokenRemove(getActivity(), msg);
                }

                else
                {
                    String msg = CM.getValueFromJson("msg", strResponse);

                    CM.showPopupCommonValidation(getActivity(), msg, false);
                }

            }
        }catch (IOException e)
        {
            e.printStackTrace();
            CM.showPopupCommonValidation(getActivity(), getActivity().getString(R.string.msg_internet_unavailable_msg), false);
        }catch (XmlPullParserException ex)
        {
            ex.printStackTrace();
        }

    }

}
