/*
 * Shows category rows in a RecyclerView, each with its name and a circular icon loaded by Glide,
 * and narrows them by a search text. The list passed to the constructor is kept as the source for
 * every search, while the list the adapter displays is swapped by the filter. performFiltering
 * builds a matching list, publishResults installs it and calls notifyDataSetChanged, and
 * getItemCount and onBindViewHolder then read the new list. An empty or null search brings back
 * the full source list.
 */
package com.quanotro.myerodecityy.addplace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.categories.CategoryModel;
import com.quanotro.myerodecityy.utils.Config;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ListCatAdapter extends RecyclerView.Adapter<ListCatAdapter.MyViewHolder>  implements Filterable {

    Context mContext;
    /**
     * The list currently shown; getItemCount and onBindViewHolder read it, and publishResults
     * replaces it with each filter result.
     */
    List<CategoryModel> mCategoryList;
    /**
     * Created on the first getFilter call and reused by every later call.
     */
    ValueFilter valueFilter;
    List<CategoryModel> mStringFilterList;

    public ListCatAdapter(Context c, List<CategoryModel> l) {
        mContext = c;
        mCategoryList = l;
        // mStringFilterList stays the unfiltered source that every search runs against.
        // mCategoryList is replaced by each filter result.
        mStringFilterList = l;

    }


    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_filterable, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        CategoryModel category = mCategoryList.get(pos);

        holder.mLabel.setText(category.getCategoryName());
        // The info text is hidden, so each row shows only the icon and the name.
        holder.mInfo.setVisibility(View.GONE);

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        // The icon address joins the Config.storageServer result, a fixed storage path and the
        // category's icon file name, and ends in alt=media; %2F is the URL-escaped slash between
        // the icon folder and the file name.
        String photoUrl = Config.storageServer("https://firebasestorage.googleapis.com/") + "v0/b/YOUR_PROJECT_ID.appspot.com/o/icon%2F"+category.getIconFileName()+"?alt=media";
        // Glide caches both the original and the resized image on disk, fades the icon in, and
        // shows the launcher icon when loading fails.
        Glide.with(mContext.getApplicationContext())
                .load(photoUrl)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher)
                .into(holder.mAvatar);

    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    /**
     * Holds the avatar, label and info views of one item_list_filterable row, so binding does not
     * have to look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mAvatar;
        private TextView mLabel, mInfo;

        public MyViewHolder(View v) {
            super(v);
            mAvatar = v.findViewById(R.id.avatar);
            mLabel = v.findViewById(R.id.label);
            mInfo = v.findViewById(R.id.info);
        }
    }



    /**
     * Matches categories by name, ignoring case; Filter runs performFiltering on a worker thread
     * and publishResults on the main thread, so only publishResults changes the displayed list.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Example: with the search "bar", "Sports Bar" is kept because "sports bar" contains
            // "bar", while "Cafe" is dropped.
            if (constraint != null && constraint.length() > 0) {
                List<CategoryModel> filterList = new ArrayList<>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if ((mStringFilterList.get(i).getCategoryName().toLowerCase()).contains(constraint.toString()
                            .toLowerCase())) {
                        // Each match is copied into a new CategoryModel on which only the id, name
                        // and icon file name are set.
                        CategoryModel model = new CategoryModel();
                        model.setCategoryId(mStringFilterList.get(i).getCategoryId());
                        model.setCategoryName(mStringFilterList.get(i).getCategoryName());
                        model.setIconFileName(mStringFilterList.get(i).getIconFileName());
                        filterList.add(model);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;

            } else {
                // With no search text the source list itself is returned, so the full set is shown
                // again.
                results.count = mStringFilterList.size();
                results.values = mStringFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because both branches of performFiltering store a List of
            // CategoryModel in values.
            mCategoryList = (List<CategoryModel>) results.values;

            notifyDataSetChanged();
        }

    }

}
