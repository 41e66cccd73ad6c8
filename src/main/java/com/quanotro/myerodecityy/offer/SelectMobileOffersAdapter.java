/*
 * Fills recycled list rows with mobile offers: a thumbnail, company name, decoded description,
 * offer name and date. getView reuses or inflates the row, binds the item at the given position
 * and sets a click listener. A tap loads the offer's page into the row's WebView and starts
 * ViewMainOfferActivity, passing the offer's fields as intent extras.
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

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.Config;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectMobileOffersAdapter extends ArrayAdapter<MobileOffers> {
    ArrayList<MobileOffers> data;
    Context context;
    int resource;

    public SelectMobileOffersAdapter(Context context, int resource, ArrayList<MobileOffers> data) {
        super(context, resource, data);
        this.data = data;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the list has none to recycle. All the fields set below
        // replace whatever a reused row showed before.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because no root is passed, the attach flag is ignored and no parent layout params
            // are applied; the list adds the view itself.
            convertView = inflater.inflate(R.layout.mobileoffers_list_layout, null, true);
        }

        final MobileOffers offer = getItem(position);

        final WebView myWebView  = convertView.findViewById(R.id.webView);
        // Loading the URL here and returning true keeps link clicks inside this WebView rather
        // than launching an external handler.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        ImageView imageView = convertView.findViewById(R.id.imgThumbnail);
        // The load runs asynchronously. Reusing the ImageView for another offer replaces the
        // earlier pending request.
        Picasso.with(context).load(offer.getOfferimg()).into(imageView);


        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(offer.getCompanyname());

        TextView content = convertView.findViewById(R.id.txtText);
        // The text is parsed twice. The first pass unescapes entities into tags and the second
        // applies them, so "&lt;i&gt;New&lt;/i&gt;" ends up as italic "New".
        content.setText(Html.fromHtml(Html.fromHtml(offer.getOfferdesc()).toString()));

        TextView category = convertView.findViewById(R.id.txtCategory);
        category.setText(offer.getOffername());

        TextView txtTime = convertView.findViewById(R.id.txtTime);
        txtTime.setText(offer.getOdate());

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The item is fetched again on tap, so the listener reflects the adapter's current
                // item at this position.
                MobileOffers offer = getItem(position);
                // The raw offer id becomes the oid value; for id 42 the URL ends in
                // "view_Mobile_Offer.php?session=2&oid=42".
                Uri webpage = Uri.parse(Config.offersServer("https://offers-portal.example/") + "MyErodeAdmin/offers/view_Mobile_Offer.php?session=2&oid="+offer.getOffer_id());
                myWebView.loadUrl(webpage.toString());

                Intent myIntent = new Intent(context.getApplicationContext(), ViewMainOfferActivity.class);

                myIntent.putExtra("companyname", offer.getCompanyname());
                myIntent.putExtra("offername", offer.getOffername());
                myIntent.putExtra("offerdesc", offer.getOfferdesc());
                myIntent.putExtra("offerimg", offer.getOfferimg());
                myIntent.putExtra("mobno", offer.getMobno());
                myIntent.putExtra("odate", offer.getOdate());
                // This flag is required when starting an activity from a non-Activity context,
                // which would otherwise throw.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });

        return convertView;
    }
}
