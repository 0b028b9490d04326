/*
 * Feeds a ViewPager slider from the second version of the store data, one page per course, using
 * its own slider layout. Pages are built fresh in instantiateItem, and each page view is its own
 * key, matched in isViewFromObject and removed in destroyItem. Picture and name are applied only
 * when present. The course bean travels to the listener passed in as the tag of the clickable
 * layout.
 */
package com.melderio.example.student.adapter.store;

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
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreSliderStudentAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StoreStudentV2Data.CoursesBean> bannerList;
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;

    public StoreSliderStudentAdapter(Context context, List<StoreStudentV2Data.CoursesBean> bannerList, View.OnClickListener onClickListener) {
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
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.store_slider_teacher_layout, container, false);
        AppCompatImageView imageView = view.findViewById(R.id.sliderImageView);
        TextView txtName = view.findViewById(R.id.txtName);
        RelativeLayout rlMain = view.findViewById(R.id.rlMain);

        // TextUtils.isEmpty is true for both null and zero-length text, so such a course makes no
        // image request and the image view keeps what the layout gives it.
        if(!TextUtils.isEmpty(bannerList.get(position).getPicture()))
        ImageLoader.getInstance()
                .displayImage("https://api2.courses.example/" + bannerList.get(position).getPicture(), imageView, options);

        // The same guard applies to the name: the text view keeps its layout default instead of
        // being set to missing text.
        if(!TextUtils.isEmpty(bannerList.get(position).getName()))
        txtName.setText(bannerList.get(position).getName());
        rlMain.setOnClickListener(onClickListener);
        rlMain.setTag(bannerList.get(position));
        // The view is added to the container and returned as the key, so destroyItem removes it
        // through that reference.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
