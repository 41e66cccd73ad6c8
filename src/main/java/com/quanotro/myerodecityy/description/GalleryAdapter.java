/*
 * Shows a place's photos as a list of images, each loaded by Glide from the address that
 * ImageShowActivity.photoUrl builds from the place id and the node's imageName. The owner passes
 * the place id once, in the constructor. Later it hands over the fetched snapshots through
 * setPhotos, which replaces the whole list and redraws every row. A tap on an image opens
 * ImageShowActivity for that photo.
 */
package com.quanotro.myerodecityy.description;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.users.ImageShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a place (gallery/<placeId>/<pushKey> nodes); a tap opens the photo.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    private final String placeId;
    /**
     * Starts empty, so getItemCount returns 0 until setPhotos is called; setPhotos keeps the
     * caller's list itself, not a copy.
     */
    private List<DataSnapshot> photos = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.galleryImage);
        }
    }

    GalleryAdapter(String placeId) {
        this.placeId = placeId;
    }

    void setPhotos(List<DataSnapshot> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.description_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DataSnapshot photo = photos.get(position);
        final String imageName = photo.child("imageName").getValue(String.class);
        final Context context = holder.itemView.getContext();
        // Using the application context ties the Glide request to the application's lifecycle
        // rather than to this row's activity.
        Glide.with(context.getApplicationContext())
                .load(ImageShowActivity.photoUrl(placeId, imageName))
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key and the uploader's userId are read when the tap happens, from the
                // snapshot captured for this row.
                ImageShowActivity.start(context, placeId, photo.getKey(), imageName,
                        photo.child("userId").getValue(String.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
