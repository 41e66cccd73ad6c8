/*
 * Shows each miscellaneous offer in a recycled list row, with its thumbnail, company name, decoded
 * description, offer name and date. getView inflates a row only when none is offered for reuse,
 * binds the item at that position and installs a click listener. Tapping a row loads the offer's
 * page into its embedded WebView and opens ViewMainOfferActivity with the offer's fields as
 * extras.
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

public class SelectOtherOffersAdapter extends ArrayAdapter<OtherOffers> {
    ArrayList<OtherOffers> data;
    Context context;
    int resource;

    public SelectOtherOffersAdapter(Context context, int resource, ArrayList<OtherOffers> data) {
        super(context, resource, data);
        this.data = data;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation happens only for a missing view. A recycled row gets every field rewritten
        // below, so no stale offer data remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, no layout params come from the parent and the attach flag does
            // nothing; the list attaches the returned view.
            convertView = inflater.inflate(R.layout.otheroffers_list_layout, null, true);
        }

        final OtherOffers offer = getItem(position);

        final WebView myWebView  = convertView.findViewById(R.id.webView);
        // Returning true after loadUrl means tapped links open in this same WebView, not in
        // another app.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        ImageView imageView = convertView.findViewById(R.id.imgThumbnail);
        // Picasso fetches the image off the main thread. A later request into the same recycled
        // ImageView supersedes the earlier one.
        Picasso.with(context).load(offer.getOfferimg()).into(imageView);


        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(offer.getCompanyname());

        TextView content = convertView.findViewById(R.id.txtText);
        // Decoding happens twice. Escaped entities become tag text, then the tags become styling,
        // so "&lt;b&gt;Deal&lt;/b&gt;" shows as bold "Deal".
        content.setText(Html.fromHtml(Html.fromHtml(offer.getOfferdesc()).toString()));

        TextView category = convertView.findViewById(R.id.txtCategory);
        category.setText(offer.getOffername());

        TextView txtTime = convertView.findViewById(R.id.txtTime);
        txtTime.setText(offer.getOdate());

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lookup is repeated at tap time, so the listener acts on the adapter's
                // current item at this position.
                OtherOffers offer = getItem(position);
                // The offer id is concatenated as the oid value; an id of 8 yields a URL ending in
                // "view_Other_Offer.php?session=2&oid=8".
                Uri webpage = Uri.parse(Config.offersServer("https://offers-portal.example/") + "MyErodeAdmin/offers/view_Other_Offer.php?session=2&oid="+offer.getOffer_id());
                myWebView.loadUrl(webpage.toString());

                Intent myIntent = new Intent(context.getApplicationContext(), ViewMainOfferActivity.class);

                myIntent.putExtra("companyname", offer.getCompanyname());
                myIntent.putExtra("offername", offer.getOffername());
                myIntent.putExtra("offerdesc", offer.getOfferdesc());
                myIntent.putExtra("offerimg", offer.getOfferimg());
                myIntent.putExtra("mobno", offer.getMobno());
                myIntent.putExtra("odate", offer.getOdate());
                // When context is not an Activity, startActivity throws unless this flag is set.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });

        return convertView;
    }
}
