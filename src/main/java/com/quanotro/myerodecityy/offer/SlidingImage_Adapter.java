/*
 * Pages through banner offers, one page per BannerModel, each showing an image, a company name and
 * a view count. instantiateItem inflates and fills a page, adds it to the container and returns
 * the page view itself as its key. isViewFromObject matches that key by equality, and destroyItem
 * removes it. Tapping a banner image loads that offer's page into a WebView and opens
 * ViewMainOfferActivity. saveState returns null and restoreState does nothing, so no pager state
 * survives recreation.
 */
package com.quanotro.myerodecityy.offer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.Config;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SlidingImage_Adapter extends PagerAdapter {
    /**
     * Each instantiateItem call overwrites this field, so it holds the WebView of whichever page
     * was instantiated last.
     */
    WebView myWebView;
    private List<BannerModel> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;

    public SlidingImage_Adapter(Context context, ArrayList<BannerModel> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // There is one page per list entry, and an empty list gives a pager with no pages.
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Passing the container supplies the right layout params, while false leaves the attaching
        // to addView below.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);
        TextView companyName = imageLayout.findViewById(R.id.cmpnyName);
        TextView viewsTxt = imageLayout.findViewById(R.id.viewsTxt);

        myWebView  = imageLayout.findViewById(R.id.webView);
        // Returning true after loadUrl keeps link navigation inside this WebView.
        myWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        companyName.setText(IMAGES.get(position).getCompanyname());
        viewsTxt.setText(IMAGES.get(position).getViews());
        Picasso.with(context)
                .load(IMAGES.get(position).getOfferimg())
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer is read from IMAGES at tap time; an id of 9 gives a URL ending in
                // "view_Main_offers.php?session=2&oid=9".
                Uri webpage = Uri.parse(Config.offersServer("https://offers-portal.example/") + "MyErodeAdmin/offers/view_Main_offers.php?session=2&oid="+IMAGES.get(position).getOffer_id());
                myWebView.loadUrl(webpage.toString());

                Intent intent = new Intent(context, ViewMainOfferActivity.class);

                intent.putExtra("companyname", IMAGES.get(position).getCompanyname());
                intent.putExtra("offername", IMAGES.get(position).getOffername());
                intent.putExtra("offerdesc", IMAGES.get(position).getOfferdesc());
                intent.putExtra("offerimg", IMAGES.get(position).getOfferimg());
                intent.putExtra("mobno", IMAGES.get(position).getMobno());
                intent.putExtra("odate", IMAGES.get(position).getOdate());

                context.startActivity(intent);
            }
        });

        // Adding the page here and returning that same view as the key is what lets
        // isViewFromObject and destroyItem find the page later.
        view.addView(imageLayout, 0);
        return imageLayout;
    }
}
