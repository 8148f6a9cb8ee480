/*
 * Requests the subscriber's plans on create and shows them in a RecyclerView through the inner
 * PlanAdapter. A progress bar stays visible until one of the two MyPlansListener callbacks hides
 * it. A success sets the adapter, and an empty success also shows the no-records text. A failure
 * shows the server's message without setting any adapter.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.MyPlansListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.MyPlanRecord;

import java.util.List;

import utility.ScreenHeader;

/**
 * The subscriber's active plans, opened from My Account, as the server lists them. An empty list
 * or a failure shows its text in place of the list.
 */
public class MyPlansRecyclerView extends AppCompatActivity implements MyPlansListener {
    private String TAG = MyPlansRecyclerView.class.getSimpleName();
    private RecyclerView plansRecyclerView;
    private TextView emptyTextView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_plans_recycler_view);
        ScreenHeader.setHeader(this, R.string.screen_my_plans);
        plansRecyclerView = findViewById(R.id.my_plans_list);
        // A RecyclerView lays out nothing without a layout manager, so it is set here, before any
        // adapter arrives.
        plansRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyTextView = findViewById(R.id.my_plans_empty_text);
        progressBar = findViewById(R.id.my_plans_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        new CommunicationManager(this, this).getMyPlans("MyPlans");
    }

    @Override
    public void getMyPlansSuccessResponse(List<MyPlanRecord> myPlanRecords) {
        progressBar.setVisibility(View.GONE);
        // An empty list still gets an adapter below; with zero items the list stays blank and only
        // the text is visible.
        if (myPlanRecords.isEmpty()) {
            emptyTextView.setText(R.string.no_records_found);
        }
        plansRecyclerView.setAdapter(new PlanAdapter(myPlanRecords));
    }

    @Override
    public void getMyPlansFailureResponse(String message) {
        progressBar.setVisibility(View.GONE);
        emptyTextView.setText(message);
    }

    /**
     * One row per plan: its name, description and the day it runs out.
     */
    class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
        /**
         * The list is kept by reference, so getItemCount and binding read it as it stands.
         */
        private List<MyPlanRecord> myPlanRecords;

        PlanAdapter(List<MyPlanRecord> myPlanRecords) {
            this.myPlanRecords = myPlanRecords;
        }

        @NonNull
        @Override
        public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false for attachToRoot leaves adding the row to RecyclerView, while the
            // parent still supplies layout parameters.
            return new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_plans_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
            MyPlanRecord plan = myPlanRecords.get(position);
            // The row's title shows the package id; the record offers no separate name here.
            holder.nameTextView.setText(plan.getPackageId());
            holder.descriptionTextView.setText(plan.getDescription());
            // getString belongs to the enclosing activity, reachable because PlanAdapter is an
            // inner class, and the expiry date fills the format argument of my_plan_valid_till.
            holder.expiryTextView.setText(getString(R.string.my_plan_valid_till, plan.getExpiryDate()));
        }

        @Override
        public int getItemCount() {
            return myPlanRecords.size();
        }

        /**
         * Looks up the three text views once per inflated row, so binding a reused row does not
         * search the view tree again.
         */
        class PlanViewHolder extends RecyclerView.ViewHolder {
            TextView nameTextView;
            TextView descriptionTextView;
            TextView expiryTextView;

            PlanViewHolder(View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.my_plan_name);
                descriptionTextView = itemView.findViewById(R.id.my_plan_description);
                expiryTextView = itemView.findViewById(R.id.my_plan_expiry);
            }
        }
    }
}
