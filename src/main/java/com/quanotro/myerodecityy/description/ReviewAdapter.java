/*
 * Shows a place's reviews as rows of user name, comment, date text and star rating, each read from
 * a child of the review snapshot. setReviews replaces the whole list. getItemCount caps the rows
 * at limit, so only the first three appear until showAll lifts the cap. Both calls redraw every
 * row.
 */
package com.quanotro.myerodecityy.description;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.quanotro.myerodecityy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reviews of a place (reviews/<placeId>/<userId> nodes): the first three until showAll().
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.Holder> {

    private List<DataSnapshot> reviews = new ArrayList<>();
    /**
     * Row cap read by getItemCount: with 5 reviews, 3 rows show; with 2 reviews, 2 rows show.
     */
    private int limit = 3;

    static class Holder extends RecyclerView.ViewHolder {
        TextView userName, comment, timestamp;
        RatingBar rate;

        Holder(View view) {
            super(view);
            userName = view.findViewById(R.id.txtReviewUser);
            comment = view.findViewById(R.id.txtReviewComment);
            timestamp = view.findViewById(R.id.txtReviewDate);
            rate = view.findViewById(R.id.reviewRating);
        }
    }

    void setReviews(List<DataSnapshot> reviews) {
        this.reviews = reviews;
        notifyDataSetChanged();
    }

    void showAll() {
        // MAX_VALUE makes Math.min in getItemCount always pick the list size, so every review
        // shows.
        limit = Integer.MAX_VALUE;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.description_review_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DataSnapshot review = reviews.get(position);
        holder.userName.setText(review.child("userName").getValue(String.class));
        holder.comment.setText(review.child("comment").getValue(String.class));
        holder.timestamp.setText(review.child("timestamp").getValue(String.class));
        Long rate = review.child("rate").getValue(Long.class);
        // A missing rate shows zero stars; the Long is widened to the float that setRating takes.
        holder.rate.setRating(rate == null ? 0 : rate);
    }

    @Override
    public int getItemCount() {
        return Math.min(limit, reviews.size());
    }
}
