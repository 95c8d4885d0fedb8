/*
 * Shows check-ins, one row_checkins row per Model_Checkin, with the business name and creation
 * time exactly as stored in the model.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.model.Model_Checkin;
import com.zallevik.app.mtplview.MtplTextView;

import java.util.ArrayList;

public class AdptCheckin extends RecyclerView.Adapter<AdptCheckin.MyViewHolder> {
    /**
     * Read on every bind and count, so it must not be null.
     */
    public ArrayList<Model_Checkin> mcheckinlist;
    Context context;

    public AdptCheckin(Context context, ArrayList<Model_Checkin> checkinlist) {
        this.mcheckinlist = checkinlist;
        this.context = context;
    }

    @Override
    public AdptCheckin.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_checkins, parent, false);

        return new AdptCheckin.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdptCheckin.MyViewHolder holder, final int position) {
        holder.tvBusinessName.setText(mcheckinlist.get(position).BusinessName);
        // created_at is shown as given, with no date parsing or formatting.
        holder.tvCreatedOn.setText(mcheckinlist.get(position).created_at);
    }

    @Override
    public int getItemCount() {
        return mcheckinlist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MtplTextView tvBusinessName;
        public MtplTextView tvMessage;
        public MtplTextView tvCreatedOn;

        /**
         * Views are looked up once per inflated row and reused on later binds.
         */
        public MyViewHolder(View view) {
            super(view);
            tvBusinessName = view.findViewById(R.id.tvBusinessName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvCreatedOn = view.findViewById(R.id.tvCreatedOn);
        }
    }
}
