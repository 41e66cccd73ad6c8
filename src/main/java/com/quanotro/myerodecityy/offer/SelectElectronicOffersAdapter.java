/*
 * Turns a list of ElectronicOffers into rows of the electronic-offers list. Each row shows a
 * thumbnail, the company name, the decoded description, the offer name and the date. getView
 * rebinds every view on a fresh or recycled row. A tap requests that offer's session=2 page in the
 * row's WebView, then opens ViewMainOfferActivity carrying the offer's company, name, description,
 * image, mobile number and date.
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

public class SelectElectronicOffersAdapter extends ArrayAdapter<ElectronicOffers> {
    /**
     * Used for Picasso and for starting the detail screen. Because it may be a non-activity
     * context, the click listener adds FLAG_ACTIVITY_NEW_TASK before calling startActivity.
     */
    Context context;
    /**
     * Only passed to the superclass; the layout inflated in getView is always
     * electronicoffers_list_layout.
     */
    int resource;

    ArrayList<ElectronicOffers> data;

    public SelectElectronicOffersAdapter(@NonNull Context context, int resource, ArrayList<ElectronicOffers> data) {
        super(context, resource,data);
        this.data=data;
        this.context = context;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates only when no recycled row is given. Otherwise the old row is kept, and all of
        // its views are overwritten below.
        if (convertView == null) {
            convertView = ((LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.electronicoffers_list_layout, null, true);
        }
        final ElectronicOffers obj=getItem(position);
        final WebView myWebView = convertView.findViewById(R.id.webView);
        // Set again on every bind so links and redirects from the session=2 page load inside this
        // row's WebView.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        ImageView thumbnail = convertView.findViewById(R.id.imgThumbnail);
        // Picasso fetches the image asynchronously; loading into the same ImageView replaces any
        // earlier request for a recycled row.
        Picasso.with(context)
                .load(obj.getOfferimg())
                .into(thumbnail);

        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(obj.getCompanyname());

        //Removing html tags from jSON string
        TextView content = convertView.findViewById(R.id.txtText);
        // Two passes of fromHtml: escaped entities turn into markup text, then the second pass
        // renders it. For example, "&lt;i&gt;New&lt;/i&gt;" becomes "<i>New</i>", shown as an
        // italic "New".
        String htmlAsString = Html.fromHtml(obj.getOfferdesc()).toString();
        content.setText(Html.fromHtml(htmlAsString));

        TextView category = convertView.findViewById(R.id.txtCategory);
        category.setText(obj.getOffername());

        TextView time= convertView.findViewById(R.id.txtTime);
        time.setText(obj.getOdate());

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fetches the item again by the position this row was bound with.
                ElectronicOffers obj=getItem(position);

                Uri uri = Uri.parse(Config.offersServer("https://portal.example/") + "MyErodeAdmin/offers/view_Electronic_Offer.php?session=2&oid=" + obj.getOffer_id());
                myWebView.loadUrl(uri.toString());

                Intent intent =new Intent(context.getApplicationContext(), ViewMainOfferActivity.class);
                intent.putExtra("companyname",obj.getCompanyname());
                intent.putExtra("offername",obj.getOffername());
                intent.putExtra("offerdesc",obj.getOfferdesc());
                intent.putExtra("offerimg",obj.getOfferimg());
                intent.putExtra("mobno",obj.getMobno());
                intent.putExtra("odate",obj.getOdate());
                // Needed because startActivity is called on a context that may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            }
        });

        return convertView;
    }
}
