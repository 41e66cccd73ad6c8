/*
 * Shows a searchable list of places as cards, each with name, distance, address, star rating,
 * thumbnail and a featured tag, and opens a detail screen when a card is tapped. The adapter keeps
 * two list references: the full list given to the constructor and the list currently shown. The
 * filter builds a new list from the full one on a worker thread, then swaps it in on the UI
 * thread. The item count and every bind read only the list that is currently shown.
 */
package com.quanotro.myerodecityy.places;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.description.DescriptionActivity;
import com.quanotro.myerodecityy.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be created with a Context that is an Activity, because a card click casts it to Activity to
 * build the transition.
 */
public class AllPlacesAdapter extends RecyclerView.Adapter<AllPlacesAdapter.MyViewHolder> implements Filterable {
    /**
     * List currently displayed; it is replaced by each filter result, so positions refer to this
     * list and not to the full list.
     */
    List<PlacesModel> mPlacesModelList;
    Context mContext;
    Location mCurrentLocation;
    /**
     * Full unfiltered list, the same reference that was passed in, which every search reads from
     * so that clearing the query brings back all places.
     */
    List<PlacesModel> mStringFilterList;
    ValueFilter valueFilter;

    public AllPlacesAdapter(Context mContext, List<PlacesModel> mPlacesModelList, Location currentLocation) {
        this.mContext = mContext;
        this.mPlacesModelList = mPlacesModelList;
        this.mCurrentLocation = currentLocation;
        this.mStringFilterList = mPlacesModelList;
    }

    /**
     * Created lazily and reused, so repeated calls to getFilter return the same filter instance.
     */
    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Filters places by name.
     */
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query skips matching and publishes the full list again.
            if (constraint != null && constraint.length() > 0) {
                List<PlacesModel> filterList = new ArrayList<>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    // Case-insensitive substring match on the place name only, so "park" matches
                    // "Central Park".
                    if ((mStringFilterList.get(i).getPlaceName().toLowerCase())
                            .contains(constraint.toString().toLowerCase())) {

                        // Matches are copied into new PlacesModel objects field by field, so the
                        // filtered list holds copies rather than the originals.
                        PlacesModel placesModel = new PlacesModel();
                        placesModel.setDistance(mStringFilterList.get(i).getDistance());
                        placesModel.setViewType(mStringFilterList.get(i).getViewType());
                        placesModel.setPlaceId(mStringFilterList.get(i).getPlaceId());
                        placesModel.setAddress(mStringFilterList.get(i).getAddress());
                        placesModel.setCategory(mStringFilterList.get(i).getCategory());
                        placesModel.setDescription(mStringFilterList.get(i).getDescription());
                        placesModel.setFacilities(mStringFilterList.get(i).getFacilities());
                        placesModel.setImageThumbnail(mStringFilterList.get(i).getImageThumbnail());
                        placesModel.setLocation(mStringFilterList.get(i).getLocation());
                        placesModel.setInfo(mStringFilterList.get(i).getInfo());
                        placesModel.setRates(mStringFilterList.get(i).getRates());
                        placesModel.setPlaceName(mStringFilterList.get(i).getPlaceName());
                        placesModel.setPhoneNumber(mStringFilterList.get(i).getPhoneNumber());
                        placesModel.setUseUrl(mStringFilterList.get(i).getUseUrl());
                        placesModel.setIsFeatured(mStringFilterList.get(i).getIsFeatured());

                        filterList.add(placesModel);
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = mStringFilterList.size();
                filterResults.values = mStringFilterList;
            }
            return filterResults;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the result list and redraws. The full list stays untouched, which lets the
            // next query filter from all places again.
            mPlacesModelList = (List<PlacesModel>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the card's child views once per inflated row, so binding does not repeat the
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPlaceName;
        public TextView txtDistance;
        public TextView txtAddress;

        public TextView txtFeatured;

        public ImageView imgThumbnail;
        public RatingBar ratingBar;

        public CardView card_view;

        public MyViewHolder(View view) {
            super(view);

            txtPlaceName = view.findViewById(R.id.txtPlaceName);
            txtDistance = view.findViewById(R.id.txtDistance);
            txtAddress = view.findViewById(R.id.txtAddress);
            txtFeatured = view.findViewById(R.id.txtFeatured);

            imgThumbnail = view.findViewById(R.id.imgThumbnail);
            ratingBar = view.findViewById(R.id.ratingBar);

            card_view = view.findViewById(R.id.cardView);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.places_allplaces_adapter_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Reads from the displayed list, so after filtering, position 0 is the first match.
        final PlacesModel places = mPlacesModelList.get(position);
        holder.txtPlaceName.setText(places.getPlaceName());

        // Converting meters to km and round off to 2 decimals.
        String distance;
        // Example: 1534.2 becomes "1.53 km" and 850 becomes "850.00 m". The decimal separator
        // follows the device's default locale.
        if (places.getDistance() >= 1000)
            distance = String.format("%.2f", ((places.getDistance() / 1000))) + " km";
        else
            distance = String.format("%.2f", places.getDistance()) + " m";

        // total No of rates/num_of_Users = Average rates
        float avgRates;
        // Sums every rating value, then divides by the number of entries: ratings {4, 5} give 9 /
        // 2 = 4.5. A zero sum, which includes an empty or null map, gives 0 and skips the
        // division.
        long rates = 0;
        if (places.getRates() != null) {
            for (long values : places.getRates().values()) {
                rates = rates + values;
            }
            if (rates != 0) {
                avgRates = (float) rates / places.getRates().size();
            } else {
                avgRates = rates;
            }
        } else {
            avgRates = rates;
        }

        // Sets the visibility in both branches because recycled holders keep the previous place's
        // visibility.
        if (places.getIsFeatured()) {
            holder.txtFeatured.setVisibility(View.VISIBLE);
        } else {
            holder.txtFeatured.setVisibility(View.GONE);
        }

        holder.ratingBar.setRating(avgRates);
        holder.txtDistance.setText(distance);
        holder.txtAddress.setText(places.getAddress());

        String url;

        // if useUrl is set, the thumbnail is already a full image url,
        // otherwise it is a file name in the place's storage gallery
        boolean useUrl = places.getUseUrl();
        // With useUrl the thumbnail field is used as the URL unchanged. Otherwise a storage
        // download URL is built from the place id and the file name, with the path slashes encoded
        // as %2F.
        if (useUrl) {
            url = places.getImageThumbnail();
        } else {
            url = Config.storageServer("https://firebasestorage.googleapis.com/") + "v0/b/YOUR_PROJECT_ID.appspot.com/o/gallery%2F"
                    + places.getPlaceId() + "%2F" + places.getImageThumbnail() + "?alt=media";
        }

        // Spinner shown as Glide's placeholder while the image loads. A new one is created on
        // every bind.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        // Uses the application context, so the request is not tied to the activity's lifecycle. A
        // tenth-size thumbnail is shown first, both source and transformed images are cached on
        // disk, and no_image is shown if the load fails.
        Glide
                .with(mContext.getApplicationContext())
                .load(url)
                .placeholder(circularProgressDrawable)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.no_image)
                .into(holder.imgThumbnail);

        // Joins the category map's keys with a space after each one, for example "Food Cafe ", to
        // send as a single string.
        final StringBuilder categoryName = new StringBuilder();
        for (String value : places.getCategory().keySet()) {
            categoryName.append(value).append(" ");
        }

        // The listener captures this bind's place and category string. A rebind to another place
        // replaces the listener, so a tap always opens the place currently shown in the card.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DescriptionActivity.class);
                // send data of this place to the DescriptionActivity
                intent.putExtra("placeId", places.getPlaceId());
                intent.putExtra("address", places.getAddress());
                intent.putExtra("category", categoryName.toString());
                intent.putExtra("description", places.getDescription());
                intent.putExtra("facilities", places.getFacilities());
                intent.putExtra("imageThumbnail", places.getImageThumbnail());
                intent.putExtra("info", places.getInfo());
                intent.putExtra("location", places.getLocation());
                intent.putExtra("phoneNumber", places.getPhoneNumber());
                intent.putExtra("placeName", places.getPlaceName());
                intent.putExtra("useUrl", places.getUseUrl());
                intent.putExtra("isFeatured", places.getIsFeatured());
                intent.putExtra("rates", places.getRates());
                intent.putExtra("distance", places.getDistance());
                // Requires mCurrentLocation to be non-null when a card is tapped; latitude,
                // longitude and altitude go to the detail screen as separate extras.
                intent.putExtra("currentLat", mCurrentLocation.getLatitude());
                intent.putExtra("currentLong", mCurrentLocation.getLongitude());
                intent.putExtra("currentAlt", mCurrentLocation.getAltitude());

                // transition options
                Pair<View, String> pair = Pair.create(holder.imgThumbnail,
                        "imageThumbnail");
                // Shared-element transitions need Jelly Bean or later; older versions start the
                // activity without them. The thumbnail animates only if the target view uses the
                // same transition name, "imageThumbnail".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) mContext),
                            pair);

                    mContext.startActivity(intent, activityOptions.toBundle());
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the RecyclerView shows only the current matches.
        return mPlacesModelList.size();
    }
}
