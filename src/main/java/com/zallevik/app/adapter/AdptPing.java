/*
 * Adapts a list of Model_Ping items to RecyclerView rows inflated from row_ping, showing the
 * business name, message and creation time. The reference field is hidden on every row. Each bound
 * row captures its own item, so a tap forwards that exact ping to the listener given at
 * construction.
 */
package com.zallevik.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.interfaceimpl.OnRecyclerTestDataClickListener;
import com.zallevik.app.model.Model_Ping;
import com.zallevik.app.mtplview.MtplTextView;

import java.util.ArrayList;

/**
 * Ping history rows (row_ping, without the payment reference); a row tap is passed to the listener.
 */
public class AdptPing extends RecyclerView.Adapter<AdptPing.MyViewHolder> {

    /**
     * The list is held by reference and read on each bind, so the caller must notify the adapter
     * after changing it.
     */
    private ArrayList<Model_Ping> pings;
    private OnRecyclerTestDataClickListener listener;

    public AdptPing(ArrayList<Model_Ping> pings, OnRecyclerTestDataClickListener listener) {
        this.pings = pings;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        MtplTextView tvBusinessName, tvMessage, tvCreatedOn, tvReferenceId;

        public MyViewHolder(View view) {
            super(view);
            tvBusinessName = view.findViewById(R.id.tvBusinessName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvCreatedOn = view.findViewById(R.id.tvCreatedOn);
            tvReferenceId = view.findViewById(R.id.tvReferenceId);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ping, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click handler below captures this row's item instead of looking up
        // a position later.
        final Model_Ping item = pings.get(position);
        holder.tvBusinessName.setText(item.getBusinessName());
        holder.tvMessage.setText(item.getMessage());
        holder.tvCreatedOn.setText(item.getCreated_at());
        // row_ping contains a reference field that this list never shows, and hiding it on every
        // bind keeps recycled rows consistent.
        holder.tvReferenceId.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so a listener must be supplied at construction before
                // any row is tapped.
                listener.OnClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count has no null guard, so the constructor must receive a non-null list.
        return pings.size();
    }
}
