/*
 * Binds each food offer to a list row that shows its thumbnail, company name, description, offer
 * name and date. getView reuses the row the list passes back, fills it from getItem(position) and
 * attaches a click listener. A tap loads the offer's page into the row's embedded WebView and
 * opens ViewMainOfferActivity with the offer's fields as extras.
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

public class SelectFoodOfferAdapter extends ArrayAdapter<FoodOffers> {
    ArrayList<FoodOffers> data;
    Context context;
    int resource;

    public SelectFoodOfferAdapter(Context context, int resource, ArrayList<FoodOffers> data) {
        super(context, resource, data);
        this.data = data;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so inflation happens only when there is no old view to reuse. Every
        // field below is overwritten, which means nothing from the row's previous offer stays
        // visible.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, no parent layout params are applied and the attach flag has no
            // effect; the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.foodoffers_list_layout, null, true);
        }

        final FoodOffers offer = getItem(position);

        final WebView myWebView  = convertView.findViewById(R.id.webView);
        // Returning true after calling loadUrl keeps followed links inside this WebView instead of
        // handing them to another app.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        ImageView imageView = convertView.findViewById(R.id.imgThumbnail);
        // Picasso loads the image asynchronously. A new request into a reused ImageView replaces
        // the pending one from the row's previous offer.
        Picasso.with(context).load(offer.getOfferimg()).into(imageView);


        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(offer.getCompanyname());

        TextView content = convertView.findViewById(R.id.txtText);
        // The description is decoded twice. The first pass turns escaped entities into markup text
        // and the second renders it, so "&lt;b&gt;Sale&lt;/b&gt;" shows a bold "Sale".
        content.setText(Html.fromHtml(Html.fromHtml(offer.getOfferdesc()).toString()));

        TextView category = convertView.findViewById(R.id.txtCategory);
        category.setText(offer.getOffername());

        TextView txtTime = convertView.findViewById(R.id.txtTime);
        txtTime.setText(offer.getOdate());

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The item is looked up again when the row is tapped, so the listener uses
                // whatever offer the adapter holds at this position at that moment.
                FoodOffers offer = getItem(position);
                // The offer id is appended as the oid value; an id of 17 gives a URL ending in
                // "view_Food_Offer.php?session=2&oid=17".
                Uri webpage = Uri.parse(Config.offersServer("https://offers-portal.example/") + "MyErodeAdmin/offers/view_Food_Offer.php?session=2&oid="+offer.getOffer_id());
                myWebView.loadUrl(webpage.toString());

                Intent myIntent = new Intent(context.getApplicationContext(), ViewMainOfferActivity.class);

                myIntent.putExtra("companyname", offer.getCompanyname());
                myIntent.putExtra("offername", offer.getOffername());
                myIntent.putExtra("offerdesc", offer.getOfferdesc());
                myIntent.putExtra("offerimg", offer.getOfferimg());
                myIntent.putExtra("mobno", offer.getMobno());
                myIntent.putExtra("odate", offer.getOdate());
                // Android requires this flag when startActivity is called on a context that is not
                // an Activity; without it that call throws.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });

        return convertView;
    }
}
