/*
 * Binds vehicle offers to recycled list rows that show a thumbnail, company name, decoded
 * description, offer name and date. getView reuses or inflates the row, reads the offer at the
 * given position and wires a click handler. On a tap the offer's page loads into the row's
 * WebView, and ViewMainOfferActivity starts with the offer's fields as extras.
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

public class SelectVehicleOffersAdapter extends ArrayAdapter<VehicleOffers> {
    ArrayList<VehicleOffers> data;
    Context context;
    int resource;

    public SelectVehicleOffersAdapter(Context context, int resource, ArrayList<VehicleOffers> data) {
        super(context, resource, data);
        this.data = data;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle. Each field is reset below,
        // so a reused row shows only the current offer.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no root, the attach flag is ignored and parent layout params are not applied;
            // the list adds the view on its own.
            convertView = inflater.inflate(R.layout.vehicleoffers_list_layout, null, true);
        }

        final VehicleOffers offer = getItem(position);

        final WebView myWebView  = convertView.findViewById(R.id.webView);
        // By loading the URL itself and returning true, the client keeps navigation inside this
        // WebView.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        ImageView imageView = convertView.findViewById(R.id.imgThumbnail);
        // The image arrives asynchronously. Binding another offer to this ImageView replaces the
        // older pending load.
        Picasso.with(context).load(offer.getOfferimg()).into(imageView);


        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(offer.getCompanyname());

        TextView content = convertView.findViewById(R.id.txtText);
        // Parsed twice so stored entities render as styling: "&lt;b&gt;Offer&lt;/b&gt;" becomes
        // "<b>Offer</b>", which becomes bold "Offer".
        content.setText(Html.fromHtml(Html.fromHtml(offer.getOfferdesc()).toString()));

        TextView category = convertView.findViewById(R.id.txtCategory);
        category.setText(offer.getOffername());

        TextView txtTime = convertView.findViewById(R.id.txtTime);
        txtTime.setText(offer.getOdate());

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Fetching the item again on click means the adapter's current entry at this
                // position is used, not the one bound earlier.
                VehicleOffers offer = getItem(position);
                // The offer id fills the oid value; id 305 produces a URL ending in
                // "view_Vehicle_Offer.php?session=2&oid=305".
                Uri webpage = Uri.parse(Config.offersServer("https://offers-portal.example/") + "MyErodeAdmin/offers/view_Vehicle_Offer.php?session=2&oid="+offer.getOffer_id());
                myWebView.loadUrl(webpage.toString());

                Intent myIntent = new Intent(context.getApplicationContext(), ViewMainOfferActivity.class);

                myIntent.putExtra("companyname", offer.getCompanyname());
                myIntent.putExtra("offername", offer.getOffername());
                myIntent.putExtra("offerdesc", offer.getOfferdesc());
                myIntent.putExtra("offerimg", offer.getOfferimg());
                myIntent.putExtra("mobno", offer.getMobno());
                myIntent.putExtra("odate", offer.getOdate());
                // Starting an activity from a non-Activity context throws unless this flag is
                // present.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
            }
        });

        return convertView;
    }
}
