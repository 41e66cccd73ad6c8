/*
 * Feeds a RecyclerView with places and optional banner-ad rows, and lets a search query narrow the
 * places by name. Each model carries a view type, 1 for a place and 2 for an ad. getItemViewType
 * reads that type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the place card or loads the banner. The constructor list is kept twice:
 * once as the rows currently shown and once as the untouched source that ValueFilter searches.
 * Filtering builds a new list on a worker thread, and publishResults swaps it in as the shown rows
 * before redrawing. Tapping a place card opens DescriptionActivity with the place's fields and the
 * current location as extras.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.description.DescriptionActivity;
import com.quanotro.myerodecityy.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Rows currently shown. This starts as the constructor list and is replaced by each published
     * filter result, so positions passed to getItem and getItemViewType refer to this list.
     */
    private List<PlacesModel> mFirebaseDataModels;
    /**
     * Created on the first getFilter call and reused after that.
     */
    ValueFilter valueFilter;
    private Context mContext;
    /**
     * Its latitude, longitude and altitude go into the extras when a card is tapped, so it must be
     * non-null by then.
     */
    private Location mCurrentLocation;
    /**
     * Unfiltered source that ValueFilter searches. Filtering never writes to it, so an empty query
     * restores every original row, ads included.
     */
    List<PlacesModel> mStringFilterList;
    /**
     * When true, ad rows request a banner and search results get ad rows inserted. When false, ad
     * rows stay hidden and search results carry none.
     */
    boolean enable_ads_banner;

    /**
     * Holder for an ad row; the AdView is looked up once per inflated view.
     */
    public static class AdmobHolder extends RecyclerView.ViewHolder {
        public AdView mAdView;

        public AdmobHolder(View v) {
            super(v);
            mAdView = v.findViewById(R.id.adViewList);
        }
    }

    /**
     * Holder for a place card; it caches the card's views so binding does not search the layout
     * again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title, count, dist, txtFeatured;
        public ImageView thumbnail;
        public RatingBar ratingBar;
        public CardView card_view;

        public ItemHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            dist = view.findViewById(R.id.dist);
            txtFeatured = view.findViewById(R.id.txtFeatured);
            thumbnail = view.findViewById(R.id.thumbnail);
            ratingBar = view.findViewById(R.id.ratingBar);
            card_view = view.findViewById(R.id.card_view);
        }
    }

    /**
     * Both list fields start as the same list instance.
     */
    public PlacesAdapter(Context mContext, List<PlacesModel> list, Location mCurrentLocation, boolean enable_ads_banner) {
        this.mContext = mContext;
        this.mFirebaseDataModels = list;
        this.mCurrentLocation = mCurrentLocation;
        this.mStringFilterList = list;
        this.enable_ads_banner = enable_ads_banner;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;



        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 inflates the place card layout and 2 the banner layout; these numbers must
        // match what the models return from getViewType.
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.places_adapter_places_item, parent, false);
                viewHolder = new PlacesAdapter.ItemHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.list_admob, parent, false);
                viewHolder = new PlacesAdapter.AdmobHolder(v);
                break;
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item's own view type picks the branch. It is the same value that chose the holder
        // type, so the casts below hold.
        PlacesModel currentItem = getItem(position);

        switch (currentItem.getViewType()) {
            case 1:
                ItemHolder mItemHolder = (ItemHolder) holder;

                final PlacesModel placesModel = getItem(position);

                // Underscores in the stored name become spaces for display, e.g. "Old_Town" shows
                // as "Old Town".
                mItemHolder.title.setText(placesModel.getPlaceName().replace("_", " "));
                mItemHolder.count.setText(placesModel.getAddress());


                String dista;
                // Distances of 1500 or more are shown in kilometres and smaller ones in metres,
                // both with two decimals: 2345 gives "2.35 km", 1499 gives "1499.00 m". Formatting
                // follows the default locale, so the decimal mark may differ.
                if (placesModel.getDistance() >= 1500) {
                    dista = String.format("%.2f", placesModel.getDistance() / 1000) + " km";
                } else {
                    dista = String.format("%.2f", placesModel.getDistance()) + " m";
                }

                mItemHolder.dist.setText(dista);

                String imageUrl;

                // When useUrl is set, the thumbnail field is already a full address. Otherwise it
                // is a file name placed under the place's gallery folder in Firebase Storage, with
                // the path separators escaped as %2F and alt=media asking for the file contents.
                if (placesModel.getUseUrl()) {
                    imageUrl = placesModel.getImageThumbnail();
                } else {
                    imageUrl = Config.storageServer("https://firebasestorage.googleapis.com/") + "v0/b/myerodecityapp.appspot.com/o/gallery%2F" + placesModel.getPlaceId() + "%2F" + placesModel.getImageThumbnail() + "?alt=media";
                }
                // The spinner shows while Glide loads. thumbnail(0.1f) first displays a tenth-size
                // version, all versions are disk cached, and a failed load shows the no_image
                // drawable.
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
                circularProgressDrawable.setStrokeWidth(5f);
                circularProgressDrawable.setCenterRadius(30f);
                circularProgressDrawable.start();
                Glide.with(mContext.getApplicationContext())
                        .load(imageUrl)
                        .placeholder(circularProgressDrawable)
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.no_image)
                        .into(mItemHolder.thumbnail);

                //Set category
                final StringBuilder categoryName = new StringBuilder();
                // Category keys are joined, each followed by a space: keys food and bar give "food
                // bar ". The order follows the map's iteration order, and this string is used only
                // in the click intent.
                for (String category : placesModel.getCategory().keySet()) {
                    categoryName.append(category).append(" ");
                }
                //Set Rating
                float totalRate = 0;
                long rateSum = 0;
                // The rating is the mean of all rate values: rates 4 and 5 give 9 / 2 = 4.5. With
                // no rates map, or a sum of zero, the bar shows 0.
                if (placesModel.getRates() != null) {
                    for (Long writeRatePost : placesModel.getRates().values()) {
                        rateSum = rateSum + writeRatePost;
                    }
                    if (rateSum != 0) {
                        totalRate = (rateSum / (float) placesModel.getRates().size());
                    }
                }

                // GONE rather than INVISIBLE, so the label takes no space on cards that are not
                // featured.
                if (placesModel.getIsFeatured()) {
                    mItemHolder.txtFeatured.setVisibility(View.VISIBLE);
                } else {
                    mItemHolder.txtFeatured.setVisibility(View.GONE);
                }
                mItemHolder.ratingBar.setRating(totalRate);
                // The listener captures this binding's model and holder, and is replaced each time
                // the holder is bound to another row.
                mItemHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DescriptionActivity.class);
                        intent.putExtra("placeId", placesModel.getPlaceId());
                        intent.putExtra("address", placesModel.getAddress());
                        intent.putExtra("category", categoryName.toString());
                        intent.putExtra("description", placesModel.getDescription());
                        intent.putExtra("facilities", placesModel.getFacilities());
                        intent.putExtra("imageThumbnail", placesModel.getImageThumbnail());
                        intent.putExtra("info", placesModel.getInfo());
                        intent.putExtra("location", placesModel.getLocation());
                        intent.putExtra("phoneNumber", placesModel.getPhoneNumber());
                        intent.putExtra("placeName", placesModel.getPlaceName());
                        intent.putExtra("useUrl", placesModel.getUseUrl());
                        intent.putExtra("isFeatured", placesModel.getIsFeatured());
                        intent.putExtra("rates", placesModel.getRates());
                        intent.putExtra("distance", placesModel.getDistance());
                        intent.putExtra("currentLat", mCurrentLocation.getLatitude());
                        intent.putExtra("currentLong", mCurrentLocation.getLongitude());
                        intent.putExtra("currentAlt", mCurrentLocation.getAltitude());

                        // The thumbnail and card are paired with transition names so the opened
                        // activity can animate them as shared elements; the cast below requires
                        // mContext to be an Activity.
                        Pair<View, String> pairImage = Pair.create(mItemHolder.thumbnail, "imageThumbnail");
                        Pair<View, String> pairCard = Pair.create(mItemHolder.card_view, "backgroundCategories");
                        // Scene transitions are requested only from API 16 up; older devices start
                        // the activity without options.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, pairImage, pairCard);
                            mContext.startActivity(intent, options.toBundle());

                        } else {
                            mContext.startActivity(intent);
                        }

                    }
                });
                break;

            case 2:
                final AdmobHolder mAdmobHolder = (AdmobHolder) holder;
                // The banner stays hidden until onAdLoaded, so a row whose ad never loads shows
                // nothing. A failed load or a closed ad hides it again.
                if(enable_ads_banner) {
                    mAdmobHolder.mAdView.setVisibility(View.GONE);
                    mAdmobHolder.mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            mAdmobHolder.mAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClosed() {
                            mAdmobHolder.mAdView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            mAdmobHolder.mAdView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdOpened() {
                            mAdmobHolder.mAdView.setVisibility(View.VISIBLE);
                        }
                    });

                    // Every bind sends a fresh request, so a recycled ad row loads a new banner.
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdmobHolder.mAdView.loadAd(adRequest);
                }else
                {
                    mAdmobHolder.mAdView.setVisibility(View.GONE);
                }
                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        return mFirebaseDataModels.get(position).getViewType();
    }

    public PlacesModel getItem(int pos) {
        return mFirebaseDataModels.get(pos);
    }

    /**
     * Matches place names as case-insensitive substrings, e.g. "park" matches "Central_Park". Ad
     * rows are skipped, and each match is copied field by field into a new model, leaving the
     * source models untouched.
     */
    private class ValueFilter extends android.widget.Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        //Subclasses must implement this to perform the filtering operation.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            //Initialize variables
            FilterResults filterResults = new FilterResults();

            //If constraint is not null and constraint length > 0 then loop through all models searching for letters in them
            if (constraint != null && constraint.length() > 0) {

                List<PlacesModel> filterList = new ArrayList<>();

                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if( mStringFilterList.get(i).getViewType() == 2){
                        continue;
                    }
                    //if title of model contains letter we are searching for then add model to the list
                    if (mStringFilterList.get(i).getPlaceName().toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        PlacesModel model = new PlacesModel();
                        model.setDistance(mStringFilterList.get(i).getDistance());
                        model.setViewType(mStringFilterList.get(i).getViewType());
                        model.setPlaceId(mStringFilterList.get(i).getPlaceId());
                        model.setAddress(mStringFilterList.get(i).getAddress());
                        model.setCategory(mStringFilterList.get(i).getCategory());
                        model.setDescription(mStringFilterList.get(i).getDescription());
                        model.setFacilities(mStringFilterList.get(i).getFacilities());
                        model.setImageThumbnail(mStringFilterList.get(i).getImageThumbnail());
                        model.setLocation(mStringFilterList.get(i).getLocation());
                        model.setInfo(mStringFilterList.get(i).getInfo());
                        model.setRates(mStringFilterList.get(i).getRates());
                        model.setPlaceName(mStringFilterList.get(i).getPlaceName());
                        model.setPhoneNumber(mStringFilterList.get(i).getPhoneNumber());
                        model.setUseUrl(mStringFilterList.get(i).getUseUrl());
                        model.setIsFeatured(mStringFilterList.get(i).getIsFeatured());
                        filterList.add(model);
                    }
                }
                // One model that carries only view type 2 is inserted after every third place,
                // never last. Each earlier ad shifts the next index by one: with 7 matches, ads go
                // in at index 3 and 7.
                if(enable_ads_banner) {
                    PlacesModel model = new PlacesModel();
                    model.setViewType(2);
                    // Fewer than three matches get no ads. The loop bound is read again as ads
                    // raise the size. With 6 matches, one ad goes in at index 3; index 7 then
                    // fails the check against a size of 7, so no ad ends the list.
                    if (filterList.size() > 2) {
                        for (int i = 0; i < filterList.size() / 3; i++) {
                            if (((i + 1) * 3 + i) < filterList.size())
                                filterList.add((i + 1) * 3 + i, model);
                        }
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                // An empty or null query returns the source list itself, not a copy.
                filterResults.count = mStringFilterList.size();
                filterResults.values = mStringFilterList;
            }

            return filterResults;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        //Subclasses must implement this to publish the results of the filtering operation.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // This replaces the shown list and calls notifyDataSetChanged, so every row is
            // redrawn; no finer change events are computed.
            mFirebaseDataModels = (List<PlacesModel>) results.values;
            notifyDataSetChanged();
        }

    }


    @Override
    public int getItemCount() {
        // Counts the shown rows, so it shrinks and grows with each published filter result.
        return mFirebaseDataModels.size();
    }


}
