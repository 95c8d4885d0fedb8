package com.zallevik.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OncardClickListener;
import com.zallevik.app.model.Model_Card_Details;
import com.zallevik.app.mtplview.MtplTextView;

import java.util.List;

public class AdptCardDetails extends BaseAdapter {
    public List<Model_Card_Details> mListTest;
    Context context;
    LayoutInflater mLayoutInflater;
    OncardClickListener listner;

    public AdptCardDetails(Context c, List<Model_Card_Details> list) {
        mListTest = list;
        this.context=c;
        mLayoutInflater = (LayoutInflater) c
                .getSystemService(c.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Stores the listener that each row's click reports to.
     */
    public void onCardClick(OncardClickListener listner){
        this.listner=listner;

    }
    @Override
    public int getCount() {
        return mListTest.size(); //returns total of items in the list

    }

    @Override
    public Object getItem(int position) {
        return mListTest.get(position); //returns list item at the specified position
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A new row is inflated on every call and convertView is never reused.
        View v = mLayoutInflater.inflate(R.layout.row_card_details, parent, false);

        MtplTextView tvCardnum = (MtplTextView) v.findViewById(R.id.tvCardnum);
        MtplTextView tvCardname = (MtplTextView) v.findViewById(R.id.tvCardname);
        MtplTextView tvValidity = (MtplTextView) v.findViewById(R.id.tvValidity);
        ImageView ivcardtype = (ImageView) v.findViewById(R.id.cardtype);
        tvCardnum.setText(mListTest.get(position).cardnum);
        tvCardname.setText(mListTest.get(position).accname);

        tvValidity.setText(mListTest.get(position).validity);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner.onCardClick(mListTest.get(position));
            }
        });
        // The first two digits of the card number pick the brand icon. A number shorter than two
        // characters or one that starts with non-digits throws here.
        String data=mListTest.get(position).cardnum.substring(0,2);
        Integer cardid =Integer.parseInt(data);
        Log.e("data",data+"");
        // Prefixes 40 to 49 give Visa and 50 to 59 give Mastercard. A prefix matching no branch
        // leaves the icon as the layout sets it.
        if((cardid>=40)&&(cardid<=49))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visa));

        }
        else if((cardid>=50)&&(cardid<=59))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mastercard));

        }
        else if((cardid==34)||(cardid==37))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_express));

        }
        else if((cardid==60)||(cardid==62)||(cardid==64)||(cardid==65))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_discover));

        }
        else if(cardid==35)
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jcb));

        }
        else if((cardid==30)||(cardid==36)||(cardid==38)||(cardid==39))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dinner_club));

        }

        return v;
    }
}
