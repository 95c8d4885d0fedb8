/*
 * Backs a list of saved cards, showing each card's number, account name and validity. An icon is
 * chosen from the first two digits of the card number. A click on a row passes that row's card to
 * the listener registered through onCardClick.
 */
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
    /**
     * Public and read directly by getCount and getView, so any change to it shows on the next
     * redraw.
     */
    public List<Model_Card_Details> mCardList;
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Null until onCardClick is called, so a listener must be registered before any row is tapped.
     */
    OncardClickListener listner;

    public AdptCardDetails(Context c, List<Model_Card_Details> list) {
        mCardList = list;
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
        return mCardList.size(); //returns total of items in the list

    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position); //returns list item at the specified position
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // convertView is ignored, so every call inflates a fresh row. This also means no icon is
        // left over from a previous card.
        View v = mLayoutInflater.inflate(R.layout.row_card_details, parent, false);

        MtplTextView tvCardnum = v.findViewById(R.id.tvCardnum);
        MtplTextView tvCardname = v.findViewById(R.id.tvCardname);
        MtplTextView tvValidity = v.findViewById(R.id.tvValidity);
        ImageView ivcardtype = v.findViewById(R.id.cardtype);
        tvCardnum.setText(mCardList.get(position).cardnum);
        tvCardname.setText(mCardList.get(position).accname);

        tvValidity.setText(mCardList.get(position).validity);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured from this call, so the click reports the card that the row
                // was built for.
                listner.onCardClick(mCardList.get(position));
            }
        });
        // The card number must have at least two characters and start with two digits. Otherwise
        // substring or parseInt throws before the row is returned.
        String data=mCardList.get(position).cardnum.substring(0,2);
        Integer cardPrefix =Integer.parseInt(data);
        Log.e("data",data+"");
        // For example, a number starting 41 gives prefix 41 and the Visa icon. A prefix that
        // matches none of the checks, such as 20, keeps the layout's default image.
        if((cardPrefix>=40)&&(cardPrefix<=49))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visa));

        }
        else if((cardPrefix>=50)&&(cardPrefix<=59))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mastercard));

        }
        else if((cardPrefix==34)||(cardPrefix==37))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_express));

        }
        else if((cardPrefix==60)||(cardPrefix==62)||(cardPrefix==64)||(cardPrefix==65))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_discover));

        }
        else if(cardPrefix==35)
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_jcb));

        }
        else if((cardPrefix==30)||(cardPrefix==36)||(cardPrefix==38)||(cardPrefix==39))
        {
            ivcardtype.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dinner_club));

        }

        return v;
    }
}
