/*
 * Shows payment history with one row_ping row per Model_Payment: business name, amount in pounds,
 * creation time and charge id, each taken as stored.
 */
package com.zallevik.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevik.app.R;
import com.zallevik.app.model.Model_Payment;
import com.zallevik.app.mtplview.MtplTextView;

import java.util.List;

public class AdptPaymentHistory extends RecyclerView.Adapter<AdptPaymentHistory.MyViewHolder> {
    /**
     * Read on every bind and count, so it must not be null.
     */
    public List<Model_Payment> mPaymentList;
    Context context;

    public AdptPaymentHistory(Context context, List<Model_Payment> paymentList) {
        this.mPaymentList = paymentList;
        this.context = context;
    }

    @Override
    public AdptPaymentHistory.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ping, parent, false);

        return new AdptPaymentHistory.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdptPaymentHistory.MyViewHolder holder, final int position) {
        holder.tvBusinessName.setText(mPaymentList.get(position).BusinessName);
        // The pound sign is added only for a non-empty amount, so "12.50" shows "£12.50". An empty
        // amount leaves tvMessage's text unchanged. amount itself must not be null, since equals
        // is called on it.
        if (!mPaymentList.get(position).amount.equals("")) {
            holder.tvMessage.setText("£"+mPaymentList.get(position).amount);
        }
        holder.tvCreatedOn.setText(mPaymentList.get(position).created_at);
        // charge_id is shown as given, as the payment's reference.
        holder.tvReferenceId.setText(mPaymentList.get(position).charge_id);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return mPaymentList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MtplTextView tvBusinessName;
        public MtplTextView tvMessage;
        public MtplTextView tvCreatedOn;
        public MtplTextView tvReferenceId;

        public MyViewHolder(View view) {
            super(view);
            tvBusinessName = view.findViewById(R.id.tvBusinessName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvCreatedOn = view.findViewById(R.id.tvCreatedOn);
            tvReferenceId = view.findViewById(R.id.tvReferenceId);
        }
    }
}
