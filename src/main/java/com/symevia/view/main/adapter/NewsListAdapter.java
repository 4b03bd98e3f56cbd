/*
 * Binds a list of news items to list rows. For each item it picks the title colour, source label,
 * read-count text, publish time and a layout for zero, one or two, or three or more thumbnails.
 * The constructor works out one thumbnail size from the screen width and prepares the shared image
 * loader and the read-history store. getView then reads each item from newsList, looks up that
 * item's id in the store and hands the thumbnail URLs to the loader. The data methods replace,
 * append to, swap out or empty newsList. None of them notifies the list's observers, so callers
 * must trigger the refresh themselves.
 */
package com.symevia.view.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.bean.NewsBean;
import com.symevia.ctheadlines.R;
import com.symevia.data.channel.IsReadDataDao;
import com.symevia.tools.DensityTools;
import com.symevia.tools.ScreenTools;
import com.symevia.utils.Collection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This adapter's rows; each channel page's adapter has its own list.
     */
    public List<NewsBean> newsList = new ArrayList<NewsBean>();
    /**
     * Width in pixels shared by the single right-hand image and each of the three row images; set
     * once in the constructor.
     */
    private int mImageViewWidth = 0;
    /**
     * Height matching mImageViewWidth, also fixed at construction.
     */
    private int mImageViewHight = 0;
    /**
     * Read-history store; getView treats a non-empty result for an item's id as read.
     */
    private IsReadDataDao dbDao;
    /**
     * Compared with "20" in getView to choose the source-label branch, so it must not be null.
     */
    private String Cid;
    protected ImageLoader imageLoader;

    public NewsListAdapter(Context mContext, String Cid) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);
        // Fits three images across the screen after a 40dp margin: e.g. if the screen is 1080px
        // wide and the margin comes to 120px, each image is (1080 - 120) / 3 = 320px wide.
        mImageViewWidth = (int) ((ScreenTools.getScreenWidth(mContext) - DensityTools
                .dp2px(mContext, 40.0F)) / 3.0);
        // Keeps a 36:25 width-to-height ratio. Multiplying before dividing keeps precision: 320 *
        // 25 / 36 = 8000 / 36 = 222px, whereas 320 / 36 * 25 would give 200.
        mImageViewHight = mImageViewWidth * 25 / 36;

        dbDao = new IsReadDataDao(mContext);
        this.Cid = Cid;

        // The loader is one shared instance; each new adapter passes it the configuration built by
        // Collection.initImageLoader.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(Collection.initImageLoader(mContext));
        
    }

    /**
     * Copies the given items into this adapter's list in place of the current ones; null leaves the
     * rows unchanged.
     */
    public void setData(List<NewsBean> beanList) {
        if (beanList != null) {
            // After addForHeadData, newsList is the caller's list, so this clear and refill also
            // change that caller's list.
            newsList.clear();
            newsList.addAll(beanList);
        }
    }

    /**
     * 添加数据
     */
    public void addData(List<NewsBean> beanList) {
        // Appends after the current rows and ignores null; if addForHeadData installed a caller's
        // list, the items land in that list.
        if (beanList != null) {
            newsList.addAll(beanList);
        } 
    }

    /**
     * 添加头条数据
     */
    public void addForHeadData(List<NewsBean> beanList) {
        // The old list is emptied, and then the field refers to the caller's list itself. Later
        // changes the caller makes to that list therefore show up here without another call. A
        // null argument, or the list already held, keeps the current rows.
        if (beanList != null && beanList != newsList) {
            newsList.clear();
            newsList = beanList;
        } 
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the list object in place; after addForHeadData that object is the caller's list,
        // so the caller sees it emptied too.
        newsList.clear();
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is fetched first, so a position outside newsList throws before any view is
        // built.
        final NewsBean news = newsList.get(position);
        View view = null;
        ViewHolder holder = null;
        // A fresh row is inflated on every call and convertView is not reused, so every view below
        // starts from the layout's defaults and needs no reset.
        view = inflater.inflate(R.layout.adapter_newslist, null);

        if (position < newsList.size()) {
            holder = new ViewHolder();

            holder.mNewsTitleTextView = (TextView) view
                    .findViewById(R.id.newsTitle);

            holder.mRightImageView = (ImageView) view
                    .findViewById(R.id.rightImg);
            holder.mImageViewLayout = (LinearLayout) view
                    .findViewById(R.id.news_imgLayout);
            holder.mFirstImageView = (ImageView) view
                    .findViewById(R.id.firstImg);
            holder.mSecondImageView = (ImageView) view
                    .findViewById(R.id.secondImg);
            holder.mThirdImageView = (ImageView) view
                    .findViewById(R.id.thirdImg);
            holder.mNewsSourceTextView = (TextView) view
                    .findViewById(R.id.newsSource);

            holder.newsread = (TextView) view.findViewById(R.id.newsread);
            holder.new_read = (TextView) view.findViewById(R.id.new_read);

            holder.weixinglogo = (ImageView) view
                    .findViewById(R.id.weixing_logo);

            holder.new_time = (TextView) view.findViewById(R.id.new_time);
            holder.new_comefrom = (TextView) view
                    .findViewById(R.id.newlist_comefrom);
            holder.weixing = (ImageView) view.findViewById(R.id.weixing);

            holder.more_view = (RelativeLayout) view
                    .findViewById(R.id.more_view);
            holder.one_view = (RelativeLayout) view.findViewById(R.id.one_view);
            holder.al_layout = (RelativeLayout) view
                    .findViewById(R.id.al_layout);

            holder.mNewsTimeTextView = (TextView) view
                    .findViewById(R.id.newsTime);

            // Both image areas start hidden; the thumbnail branch further down shows only the one
            // it needs.
            holder.mRightImageView.setVisibility(View.GONE);
            holder.mImageViewLayout.setVisibility(View.GONE);
            
            view.setTag(holder);
            
            // Titles over 25 characters after trimming are cut to 20 plus "...": a 30-character
            // title shows 20 characters and the ellipsis, while a 22-character one shows in full.
            String  title = news.getTitle().toString().trim();
            
            if(title.length()>25){
                holder.mNewsTitleTextView.setText(title.substring(0, 20)+"...");
            }else {
                
                holder.mNewsTitleTextView.setText(news.getTitle().toString()
                        .trim());
            }
            
            
            // Any stored record for the item's id switches the title to the read colour; an empty
            // result keeps the normal colour.
            if (dbDao.queryByname(newsList.get(position).getNewId()).size() != 0) {
                holder.mNewsTitleTextView.setTextColor(mContext.getResources()
                        .getColor(R.color.newsTitleReadColor));
            } else {
                holder.mNewsTitleTextView.setTextColor(mContext.getResources()
                        .getColor(R.color.newsTitleColor));
            }

            // Four branches follow: Cid "20" first, then the weixin marker, then the web marker,
            // else the plain source. indexOf must be above 0, so a marker at the very start of the
            // source falls through to a later branch.
            String comefrom = news.getSource().toString().trim();
            String weixin = "微信公众号";
            int weixinIndex = comefrom.indexOf(weixin);
            String web = "网站";
            int webindex = comefrom.indexOf(web);

            if (Cid.equals("20")) {

                holder.new_comefrom.setText(comefrom);

                holder.mNewsSourceTextView.setText(news.getSource().toString()
                        .trim());
                // getHits must be a decimal integer string, or parseInt throws
                // NumberFormatException out of getView. Only counts above 100000 get the capped
                // label: 100000 prints as is, 100001 shows the capped text.
                int hits = Integer.parseInt(news.getHits());

                if (hits > 100000) {
                    holder.newsread.setText("阅读 100000+");
                    holder.new_read.setText("阅读 100000+");

                } else {
                    holder.newsread.setText("阅读 " + news.getHits());
                    holder.new_read.setText("阅读 " + news.getHits());

                }

                // This branch leaves the bean's flag as it was.
                holder.weixing.setVisibility(View.GONE);

            } else if (weixinIndex > 0) {

                // Removes every occurrence of the marker, so a source made of a name followed by
                // the marker shows just the name.
                comefrom = comefrom.replace(weixin, "");

                holder.mNewsSourceTextView.setText(comefrom);

                holder.weixinglogo.setVisibility(View.VISIBLE);
                // Binding writes back into the bean: 1 here and 0 in the two branches below, so
                // code that reads the flag sees the value from the latest bind.
                news.setFlag(1);

                holder.new_comefrom.setText(comefrom);

                int hits = Integer.parseInt(news.getHits());

                if (hits > 100000) {
                    holder.newsread.setText("阅读 100000+");
                    holder.new_read.setText("阅读 100000+");

                } else {
                    holder.newsread.setText("阅读 " + news.getHits());
                    holder.new_read.setText("阅读 " + news.getHits());

                }

                holder.weixing.setVisibility(View.VISIBLE);

            } else if (webindex > 0) {

                comefrom = comefrom.replace(web, "");

                news.setFlag(0);

                holder.mNewsSourceTextView.setText(comefrom);
                int hits = Integer.parseInt(news.getHits());

                if (hits > 100000) {
                    holder.newsread.setText("阅读 100000+");
                    holder.new_read.setText("阅读 100000+");
                } else {
                    holder.newsread.setText("阅读 " + news.getHits());
                    holder.new_read.setText("阅读 " + news.getHits());
                }

                // Only the image resources change in this branch; both logo views keep the
                // visibility they were inflated with.
                holder.weixinglogo.setImageResource(R.drawable.web2);

                holder.new_comefrom.setText(comefrom);
                holder.weixing.setImageResource(R.drawable.web2);

            } else {

                holder.mNewsSourceTextView.setText(news.getSource().toString()
                        .trim());
                int hits = Integer.parseInt(news.getHits());

                if (hits > 100000) {
                    holder.newsread.setText("阅读 100000+");
                    holder.new_read.setText("阅读 100000+");

                } else {
                    holder.newsread.setText("阅读 " + news.getHits());
                    holder.new_read.setText("阅读 " + news.getHits());

                }

                holder.weixinglogo.setImageResource(R.drawable.web2);
                news.setFlag(0);

                // Unlike the source view set above, this text is not trimmed.
                holder.new_comefrom.setText(news.getSource().toString());
                holder.weixing.setImageResource(R.drawable.web2);
            }

            try {
                // The date is parsed again on every bind and only hour and minute are kept: a
                // value whose time part is 09:05 shows 09:05. Text that does not match the pattern
                // hides only mNewsTimeTextView, while new_time keeps the layout's text.
                String date = news.getPubDate().toString().trim();
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                Date time = format.parse(date);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "HH:mm");
                String timestr = simpleDateFormat.format(time);

                holder.mNewsTimeTextView.setText(timestr);
                holder.new_time.setText(timestr);

            } catch (ParseException e) {

                e.printStackTrace();
                holder.mNewsTimeTextView.setVisibility(View.GONE);
            }

            // Thumbnail count picks the layout: none, one or two, or more than two.
            if (news.getThumbnailUrlList().size() == 0) {

                ViewGroup.LayoutParams layoutParams = holder.al_layout
                        .getLayoutParams();

                // Resets the content block to wrap its height at full width.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                holder.al_layout.setLayoutParams(layoutParams);

            } else if (news.getThumbnailUrlList().size() == 1
                    || news.getThumbnailUrlList().size() == 2) {

                holder.mRightImageView.setVisibility(View.VISIBLE);
                holder.mImageViewLayout.setVisibility(View.GONE);

                // Only the first URL is shown, so the second entry of a two-item list is not
                // displayed.
                imageLoader.displayImage(news.getThumbnailUrlList().get(0).toString().trim(),
                        holder.mRightImageView,Collection.optionsCacheInDisc());

                Log.e("old_king", "imgurl====="+news.getThumbnailUrlList().get(0).toString().trim());

                // Gives the single image the size computed in the constructor.
                ViewGroup.LayoutParams layoutParams = holder.mRightImageView
                        .getLayoutParams();
                layoutParams.width = mImageViewWidth;
                layoutParams.height = mImageViewHight;
                holder.mRightImageView.setLayoutParams(layoutParams);

                holder.one_view.setVisibility(View.VISIBLE);
                holder.more_view.setVisibility(View.GONE);

            } else if (news.getThumbnailUrlList().size() > 2) {

                holder.mRightImageView.setVisibility(View.GONE);
                holder.mImageViewLayout.setVisibility(View.VISIBLE);

                // All three images get the same computed size, so they fit side by side within the
                // margin the width formula left.
                ViewGroup.LayoutParams layoutParams_first = holder.mFirstImageView
                        .getLayoutParams();
                layoutParams_first.width = mImageViewWidth;
                layoutParams_first.height = mImageViewHight;
                holder.mFirstImageView.setLayoutParams(layoutParams_first);

                ViewGroup.LayoutParams layoutParams_second = holder.mSecondImageView
                        .getLayoutParams();
                layoutParams_second.width = mImageViewWidth;
                layoutParams_second.height = mImageViewHight;
                holder.mSecondImageView.setLayoutParams(layoutParams_second);

                ViewGroup.LayoutParams layoutParams_third = holder.mThirdImageView
                        .getLayoutParams();
                layoutParams_third.width = mImageViewWidth;
                layoutParams_third.height = mImageViewHight;
                holder.mThirdImageView.setLayoutParams(layoutParams_third);

                holder.one_view.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = holder.al_layout
                        .getLayoutParams();

                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                holder.al_layout.setLayoutParams(layoutParams);

                holder.more_view.setVisibility(View.VISIBLE);
                
                // Loads the first three URLs; any beyond the third are not shown.
                imageLoader.displayImage(news.getThumbnailUrlList().get(0).toString().trim(),
                        holder.mFirstImageView,Collection.optionsCacheInDisc());
                imageLoader.displayImage(news.getThumbnailUrlList().get(1).toString().trim(),
                        holder.mSecondImageView,Collection.optionsCacheInDisc());
                imageLoader.displayImage(news.getThumbnailUrlList().get(2).toString().trim(),
                        holder.mThirdImageView,Collection.optionsCacheInDisc());
               
            }
        }

        return view;
    }

    /**
     * Bundles the row's subviews found after each inflate; it is stored as the row's tag.
     */
    class ViewHolder {
        TextView mNewsTitleTextView;
        ImageView mRightImageView;
        LinearLayout mImageViewLayout;
        ImageView mFirstImageView;
        ImageView mSecondImageView;
        ImageView mThirdImageView;
        TextView mNewsTimeTextView;
        TextView mNewsSourceTextView;

        TextView newsread;
        ImageView weixinglogo;

        TextView new_read;
        RelativeLayout more_view;
        RelativeLayout one_view;
        RelativeLayout al_layout;

        TextView new_time;
        TextView new_comefrom;
        ImageView weixing;
    }

}
