/*
 * Supplies the pages of a ViewPager slider from a list of store course entries, inflating one page
 * per entry that shows its picture and name. Each page's clickable root carries the caller's click
 * listener and has its entry as the tag, so one shared listener can tell which course was tapped.
 * Each page is the inflated view itself, added to and removed from the container as the pager
 * asks.
 */
package com.melderio.example.teacher.adapter.store;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.melderio.example.R;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreSliderTeacherAdapter extends PagerAdapter {

    private List<StoreTeacherData.CoursesBean> bannerList;
    private Context context;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public StoreSliderTeacherAdapter(Context context, List<StoreTeacherData.CoursesBean> bannerList, View.OnClickListener onClickListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.onClickListener = onClickListener;
        this.bannerList = bannerList;
        // Shared image options cache each loaded picture in memory and on disk and respect EXIF
        // orientation, so revisited pages reload from cache.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).
                build();
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.store_slider_teacher_layout, container, false);
        final AppCompatImageView imageView = (AppCompatImageView) imageLayout.findViewById(R.id.sliderImageView);
        TextView txtName = (TextView) imageLayout.findViewById(R.id.txtName);
        RelativeLayout rlMain = (RelativeLayout) imageLayout.findViewById(R.id.rlMain);

        // An entry with an empty or null picture path gets no image request and keeps the layout's
        // default image; otherwise the path is appended to the API host.
        if (!TextUtils.isEmpty(bannerList.get(position).getPicture()))
            ImageLoader.getInstance().displayImage("https://api.example/" + bannerList.get(position).getPicture(), imageView, options);

        if (!TextUtils.isEmpty(bannerList.get(position).getName()))
            txtName.setText(bannerList.get(position).getName());

        rlMain.setOnClickListener(onClickListener);
        // The shared listener reads the clicked course from this unkeyed tag.
        rlMain.setTag(bannerList.get(position));

        // The page view is also returned as the key object, which is why isViewFromObject compares
        // the view with it directly.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
