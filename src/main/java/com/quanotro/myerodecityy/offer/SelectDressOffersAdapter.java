/*
 * Turns a list of DressOffers into rows of the dress-offers list. Each row shows a thumbnail, the
 * company name, the decoded description, the offer name and the date. getView reuses a recycled
 * row when one is given and rebinds every view. Tapping a row first loads that offer's session=2
 * page in the row's WebView, then opens ViewMainOfferActivity with the offer's fields.
 */
package com.quanotro.myerodecityy.offer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.Config;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectDressOffersAdapter extends ArrayAdapter<DressOffers> {
    /**
     * Used for Picasso and for starting the detail screen. startActivity from a context that is
     * not an activity needs FLAG_ACTIVITY_NEW_TASK, which the click listener adds.
     */
    Context context;
    /**
     * Only passed to the superclass; getView always inflates dressoffers_list_layout instead.
     */
    int resource;

    ArrayList<DressOffers> data;

    public SelectDressOffersAdapter(@NonNull Context context, int resource, ArrayList<DressOffers> data) {
        super(context, resource,data);
        this.data=data;
        this.context = context;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; every view is set again below, so nothing from the
        // previous offer remains.
        if (convertView == null) {
            convertView = ((LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.dressoffers_list_layout, null, true);
        }
        final DressOffers obj=getItem(position);
        final WebView myWebView = convertView.findViewById(R.id.webView);
        // A new client is set on every bind, so redirects from the session=2 page stay inside the
        // row's WebView.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        ImageView thumbnail = convertView.findViewById(R.id.imgThumbnail);
        // Picasso loads the image asynchronously, and a new request into the same ImageView
        // replaces the earlier one when a row is recycled.
        Picasso.with(context)
                .load(obj.getOfferimg())
                .into(thumbnail);

        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(obj.getCompanyname());

        //Removing html tags from jSON string
        TextView content = convertView.findViewById(R.id.txtText);
        // The description is decoded twice: first escaped entities become markup text, then that
        // markup is rendered. Example: "&lt;b&gt;Sale&lt;/b&gt;" becomes "<b>Sale</b>", then a
        // bold "Sale".
        String htmlAsString = Html.fromHtml(obj.getOfferdesc()).toString();
        content.setText(Html.fromHtml(htmlAsString));

        TextView category = convertView.findViewById(R.id.txtCategory);
        category.setText(obj.getOffername());

        TextView time= convertView.findViewById(R.id.txtTime);
        time.setText(obj.getOdate());

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Looks the item up again by the position captured when this row was bound.
                DressOffers obj=getItem(position);

                Uri uri = Uri.parse(Config.offersServer("https://portal.example/") + "MyErodeAdmin/offers/view_Dress_Offer.php?session=2&oid=" + obj.getOffer_id());
                myWebView.loadUrl(uri.toString());

                Intent intent =new Intent(context.getApplicationContext(), ViewMainOfferActivity.class);
                intent.putExtra("companyname",obj.getCompanyname());
                intent.putExtra("offername",obj.getOffername());
                intent.putExtra("offerdesc",obj.getOfferdesc());
                intent.putExtra("offerimg",obj.getOfferimg());
                intent.putExtra("mobno",obj.getMobno());
                intent.putExtra("odate",obj.getOdate());

                // Needed because context.startActivity is called on a context that may not be an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                context.startActivity(intent);

            }
        });

        return convertView;
    }
}
