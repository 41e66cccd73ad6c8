/*
 * Lists, in a three-column grid, each photo under gallery whose userId child equals the userID
 * argument. A value listener on the whole gallery node rebuilds mPhotos on each change and
 * notifies the adapter, which reads the same list. The grid therefore follows later uploads and
 * deletions while the view exists. Each cell loads its photo through ImageShowActivity.photoUrl,
 * and a tap opens it with ImageShowActivity.start. onDestroyView removes the listener that
 * onCreateView added.
 */
package com.quanotro.myerodecityy.users;

import android.content.Context;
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
    /**
     * The listener refills this list and PhotoAdapter reads it. Each entry is a four-string array
     * in the order the adapter indexes.
     */
    final List<String[]> mPhotos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_gallery_fragment, container, false);
        recyclerView = v.findViewById(R.id.recyclerUserGallery);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        final PhotoAdapter adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        // The arguments must carry a "userID" string, because onDataChange calls equals on it for
        // each photo.
        final String userID = getArguments().getString("userID");

        mGallery = FirebaseDatabase.getInstance().getReference("gallery");
        // addValueEventListener returns the listener it was given, which is kept so onDestroyView
        // can remove it.
        mListener = mGallery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing before the scan makes each snapshot replace the list instead of adding
                // duplicates.
                mPhotos.clear();
                // The snapshot is two levels deep, gallery/<placeId>/<galleryKey>, with userId and
                // imageName children on each photo. For example, gallery/p1/k7 with userId u1 and
                // imageName a.jpg becomes {"p1", "k7", "a.jpg", "u1"} when userID is u1.
                for (DataSnapshot place : dataSnapshot.getChildren()) {
                    for (DataSnapshot photo : place.getChildren()) {
                        // equals is called on the argument, so a photo without a userId child
                        // gives null and is skipped.
                        if (userID.equals(photo.child("userId").getValue(String.class))) {
                            mPhotos.add(new String[]{place.getKey(), photo.getKey(),
                                    photo.child("imageName").getValue(String.class), userID});
                        }
                    }
                }
                // The whole list may have changed, so the adapter is told to rebind every cell.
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
        // Stops updates to mPhotos and the adapter once the view they feed is gone.
        mGallery.removeEventListener(mListener);
        super.onDestroyView();
    }

    /**
     * Each photo is {placeId, galleryKey, imageName, userId}, the extras of ImageShowActivity.
     */
    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass because RecyclerView.ViewHolder is abstract. The root of
            // user_gallery_item must be an ImageView, since onBindViewHolder casts itemView to
            // one.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_gallery_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String[] photo = mPhotos.get(position);
            final Context context = holder.itemView.getContext();
            // Loads with the application context, so the request is tied to the application's
            // lifecycle rather than the activity's.
            Glide.with(context.getApplicationContext())
                    .load(ImageShowActivity.photoUrl(photo[0], photo[2]))
                    .error(R.drawable.no_image)
                    .into((ImageView) holder.itemView);
            // The listener is set on each bind, so a recycled cell opens the photo it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageShowActivity.start(context, photo[0], photo[1], photo[2], photo[3]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }
}
