/*
 * Backs a news list in which article rows and ad rows share one adapter. injectAdPlaceholders
 * interleaves placeholder objects from the PWAdViewBookKeeper at the output positions it reports
 * ready. This runs in the constructor and on each addAll call. getView and getItemViewType split
 * items by type: PWArticle items get an article row, and every other item gets an ad row.
 * Declaring two view types keeps recycled article rows and ad rows apart. Article rows reuse a
 * holder of looked-up views and load images only from local files.
 */
package com.fendavan.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fendavan.data.PWAdViewBookKeeper;
import com.fendavan.data.PWArticle;
import com.fendavan.elp.R;
import com.fendavan.utils.PWUiUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The element type is Object because the list holds both PWArticle items and ad placeholders.
 */
public class PWArticleAdapter extends ArrayAdapter<Object> implements Filterable {
    private static final String TAG = "PWArticleAdapter";
    private Context context;
    private final Object mLock = new Object();
    private PWAdViewBookKeeper adBookkeeper = null;

    public PWArticleAdapter(Context context, int textViewResourceId, ArrayList<? extends Object> objects,
                            PWAdViewBookKeeper bookKeeper) {
        super(context, textViewResourceId, injectAdPlaceholders(objects, bookKeeper));
        this.context = context;
        adBookkeeper = bookKeeper;
    }

    /**
     * pos counts output slots, ads included, and restarts at 0 on every call. For example, if
     * slots 0 and 3 are ready, articles A, B, C give [ad, A, B, ad, C]. A null bookkeeper yields
     * the articles unchanged.
     */
    private static ArrayList<Object> injectAdPlaceholders(final Collection<? extends Object> articleList,
                                                          PWAdViewBookKeeper bookKeeper) {
        ArrayList<Object> newlist = new ArrayList<>();
        int pos = 0;
        for (Object article : articleList) {
            if (bookKeeper != null && bookKeeper.isAdReady(pos)) {
                Log.d(TAG, "---- injectAdPlaceholders ad at " + pos);
                newlist.add(bookKeeper.getPlaceholderAd());
                pos++;
            }
            newlist.add(article);
            pos++;
        }
        Log.d(TAG, "---- injectAdPlaceholders size= " + newlist.size());
        return newlist;
    }

    /**
     * insert is not supported.
     */
    public void insert(Object object, int index) {
        // Throws so that no item can enter the list without going through placeholder injection.
        throw new IllegalAccessError();
    }

    /**
     * Add items to our adapter, with ad placeholders injected.
     *
     * @param collection items to add
     */
    @Override
    public void addAll(Collection<? extends Object> collection) {
        // On Honeycomb and later the framework's bulk add is used. Before that, items are added
        // one at a time with change notification off and the lock held, so the list refreshes once
        // at the end instead of once per item.
        if (PWUiUtils.atLeastHoneycomb()) {
            super.addAll(injectAdPlaceholders(collection, adBookkeeper));
        } else {
            synchronized (mLock) {
                setNotifyOnChange(false);
                for (Object object : injectAdPlaceholders(collection, adBookkeeper)) {
                    super.add(object);
                }
                setNotifyOnChange(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * addAll(Object...) is not supported.
     */
    public void addAll(Object... items) {
        throw new IllegalAccessError();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "---- getView position= " + position + " convertview = " + ((convertView == null) ? "null" : convertView.getTag().getClass().getSimpleName()));
        Log.d(TAG, "---- getView item is type " + getItem(position).getClass().getSimpleName());

        // Any item that is not a PWArticle is treated as an ad placeholder.
        return (getItem(position) instanceof PWArticle) ? getArticleView(position, convertView) : getAdView(position, convertView);
    }

    @Override
    public int getItemViewType(int position) {
        // These values must stay in the range 0 to getViewTypeCount() - 1, which is 0 and 1 here.
        return (getItem(position) instanceof PWArticle) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    protected View getAdView(int position, View convertView) {
        Log.d(TAG, "---- getAdView position= " + position);

        // A recycled view is reused only when its tag is an AdViewHolder; otherwise a fresh
        // container is inflated and a new ad is requested for this position.
        Object vh = (convertView != null)
                    ? convertView.getTag()
                    : null;
        if (vh == null || (!(vh instanceof AdViewHolder))) {
            AdViewHolder viewHolder = new AdViewHolder();

            LinearLayout adcontainer = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reader_newsfeed_ad, null);
            viewHolder.adView = adBookkeeper.requestAd(getContext(), position);
            adcontainer.addView(viewHolder.adView);
            adcontainer.setTag(viewHolder);
            convertView = adcontainer;
        } else {
            // A reused ad view is returned as it is, and no new ad is requested for this position.
            Log.d(TAG, "---- getView returning old ad view of class " + convertView.getClass().getSimpleName());
        }

        return convertView;
    }

    protected View getArticleView(int position, View convertView) {
        ArticleViewHolder viewHolder;

        View view;
        // Rows whose tag is not an ArticleViewHolder, such as recycled ad rows, are inflated fresh
        // rather than reused.
        if (convertView == null || !(convertView.getTag() instanceof ArticleViewHolder)) {
            Log.d(TAG, "---- getArticleView new view for position " + position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reader_articles_list_cell, null);

            viewHolder = new ArticleViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.synopsisView = (TextView) view.findViewById(R.id.synopsis);
            viewHolder.idView = (TextView) view.findViewById(R.id.articleId);
            viewHolder.articleImageView = (ImageView) view.findViewById(R.id.artIcon);

            view.setTag(viewHolder);
        } else {
            Log.d(TAG, "---- getArticleView existing view for position " + position);
            view = convertView;
            viewHolder = (ArticleViewHolder) convertView.getTag();
        }

        final PWArticle article = (PWArticle) getItem(position);

        // Colours are set on every bind, so a recycled row takes on the same look as a new one.
        view.setBackgroundColor(Color.WHITE);
        viewHolder.titleView.setText(article.getTitle());
        viewHolder.titleView.setTextColor(Color.BLUE);
        viewHolder.synopsisView.setText(article.getSynopsis());
        viewHolder.synopsisView.setTextColor(Color.BLACK);
        // The id is shown as text through String.valueOf.
        viewHolder.idView.setText(String.valueOf(article.getId()));

        // Portrait on a Honeycomb tablet shows only the title: the synopsis and image are hidden
        // and the title is re-padded.
        if (PWUiUtils.isHoneycombTablet(context) &&
                (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            // Change the padding to the left, top, right and bottom
            viewHolder.titleView.setPadding(20, 5, 10, 5);
            viewHolder.synopsisView.setVisibility(View.GONE);
            viewHolder.articleImageView.setVisibility(View.GONE);
        }

        // A recycled row drops the picture of the article it showed before.
        viewHolder.articleImageView.setImageDrawable(null);
        // A null or empty image URL leaves the cleared image view empty.
        if (article.getImageUrl() != null && article.getImageUrl().length() > 0) {
            String imagePath = article.getImageUrl();
            Bitmap bmImg = null;

            // Only locally stored images are shown
            if (!imagePath.contains("http")) {
                // Files are read from files/articles/<article type>/<image url>. A null decode
                // leaves the image view empty.
                bmImg = BitmapFactory.decodeFile(context.getFilesDir() + "/articles/" + article.getArticleType() + "/" + article.getImageUrl());
            }
            if (bmImg != null) {
                viewHolder.articleImageView.setImageBitmap(bmImg);
            }
        }

        return view;
    }

    /**
     * The tag of ad rows; getAdView tells them from article rows by this type.
     */
    static class AdViewHolder {
        PublisherAdView adView;
        View containerView;
    }

    /**
     * The tag of article rows; it caches the four child views so that binding skips findViewById.
     */
    static class ArticleViewHolder {
        TextView titleView;
        TextView synopsisView;
        TextView idView;
        ImageView articleImageView;
    }
}
