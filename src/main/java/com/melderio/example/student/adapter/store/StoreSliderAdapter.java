/*
 * Feeds a ViewPager banner slider with one page per course in the list given to the constructor.
 * Each page is inflated fresh in instantiateItem and filled with the course picture and name. It
 * is tagged with its course for the shared click listener, and the view itself is returned as the
 * page key, which destroyItem later removes. No pager state is saved or restored.
 */
package com.melderio.example.student.adapter.store;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.melderio.example.R;
import com.melderio.example.student.dao.StoreStudentData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StoreStudentData.CoursesBean> bannerList;
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;

    public StoreSliderAdapter(Context context, List<StoreStudentData.CoursesBean> bannerList, View.OnClickListener onClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.onClickListener = onClickListener;
        this.bannerList = bannerList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a view and a key
        // match only when they are the same view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.store_slider_layout, container, false);
        AppCompatImageView imageView = view.findViewById(R.id.sliderImageView);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtTag = view.findViewById(R.id.txtTag);
        RelativeLayout rlMain = view.findViewById(R.id.rlMain);

        ImageLoader.getInstance()
                .displayImage("https://api2.courses.example/" + bannerList.get(position).getPicture(), imageView, options);

        txtName.setText(bannerList.get(position).getName());
        rlMain.setOnClickListener(onClickListener);
        // The clickable layout carries the course as its tag, which is how the single listener
        // knows which banner was tapped.
        rlMain.setTag(bannerList.get(position));
        // The view is both added to the container and returned, so destroyItem can remove it
        // through that same reference.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation, and
        // restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
