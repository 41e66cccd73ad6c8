package com.quanotro.myerodecityy.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanotro.myerodecityy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GALLERY: the photos that the user of the arguments uploaded to any place; a tap opens one.
 */
public class UserGalleryFragment extends Fragment {

    RecyclerView recyclerView;
    DatabaseReference mGallery;
    ValueEventListener mListener;
    final List<String[]> mPhotos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_gallery_fragment, container, false);
        recyclerView = v.findViewById(R.id.recyclerUserGallery);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        final PhotoAdapter adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        final String userID = getArguments().getString("userID");

        mGallery = FirebaseDatabase.getInstance().getReference("gallery");
        mListener = mGallery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPhotos.clear();
                for (DataSnapshot place : dataSnapshot.getChildren()) {
                    for (DataSnapshot photo : place.getChildren()) {
                        if (userID.equals(photo.child("userId").getValue(String.class))) {
                            mPhotos.add(new String[]{place.getKey(), photo.getKey(),
                                    photo.child("imageName").getValue(String.class), userID});
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("CityApp", "userGallery:" + databaseError.getMessage());
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        mGallery.removeEventListener(mListener);
        super.onDestroyView();
    }

    /**
     * Each photo is {placeId, galleryKey, imageName, userId}, the extras of ImageShowActivity.
     */
    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_gallery_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String[] photo = mPhotos.get(position);
            final Context context = holder.itemView.getContext();
            Glide.with(context.getApplicationContext())
                    .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/gallery%2F"
                            + photo[0] + "%2F" + photo[2] + "?alt=media")
                    .error(R.drawable.no_image)
                    .into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putExtra("placeId", photo[0]);
                    intent.putExtra("galleryKey", photo[1]);
                    intent.putExtra("imageName", photo[2]);
                    intent.putExtra("userId", photo[3]);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }
}
