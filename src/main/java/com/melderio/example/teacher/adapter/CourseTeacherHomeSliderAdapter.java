/*
 * Supplies ViewPager pages for a course slider, building one course_home_row per course that shows
 * its name, picture and price. instantiateItem builds each page fresh, adds it to the container
 * and returns the view itself as the page key. isViewFromObject matches that key by identity, and
 * destroyItem removes it. A tap on a page goes to the caller's listener, with the CoursesBean
 * stored as the tag of rlMain.
 */
package com.melderio.example.teacher.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melderio.example.R;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseTeacherHomeSliderAdapter extends PagerAdapter {

    private Context context;
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private List<StoreTeacherData.CoursesBean> bannerList;
    private View.OnClickListener onClickListener;
    /**
     * Holds the thumbnail of whichever page was built most recently; each instantiateItem call
     * overwrites it.
     */
    private AppCompatImageView imvThumbNail;
    private DisplayImageOptions options;

    public CourseTeacherHomeSliderAdapter(Context context, List<StoreTeacherData.CoursesBean> bannerList,
                                          View.OnClickListener onClickListener, FragmentActivity activity) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.bannerList = bannerList;
        this.onClickListener = onClickListener;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getCount() {
        // Page count follows the list size each time the pager asks.
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a reference comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container by hand before
        // returning.
        View imageLayout = inflater.inflate(R.layout.course_home_row, container, false);
        StoreTeacherData.CoursesBean bannerData = bannerList.get(position);
        imvThumbNail = (AppCompatImageView) imageLayout
                .findViewById(R.id.imvThumbNail);
        TextView txtName = (TextView) imageLayout.findViewById(R.id.txtName);
        RelativeLayout rlMain = (RelativeLayout) imageLayout.findViewById(R.id.rlMain);
        TextView txtPrice = (TextView) imageLayout.findViewById(R.id.txtPrice);
        TextView txtDiscount = (TextView) imageLayout.findViewById(R.id.txtDiscount);
        TextView txtPriceDis = (TextView) imageLayout.findViewById(R.id.txtPriceDis);
        txtName.setText(bannerData.getName());
        ImageLoader.getInstance().displayImage("https://api.learning-portal.example/"+bannerData.getPicture(),imvThumbNail,options);
        // A course counts as paid when its type is "paid" or its base cost is above zero. A "paid"
        // type with a null cost shows no price.
        if ((!TextUtils.isEmpty(bannerData.getType()) && bannerData.getType()
                .equalsIgnoreCase("paid")) || (
                bannerData.getCost() != null && bannerData.getCost()
                        .getBase() > 0)) {
            if (bannerData.getCost() != null && bannerData.getCost()
                    .getDiscount() > 0) {
                // With a base of 1000 and a discount of 20, discount is 0.2 × 1000 = 200 and
                // priceDis is 800. Because priceDis is a float, it shows as 800.0, while the
                // struck-through base is printed exactly as the getter returns it.
                float discount = (bannerData.getCost()
                        .getDiscount() / 100.0f) * bannerData.getCost()
                        .getBase();
                float priceDis = bannerData.getCost()
                        .getBase() - discount;
                String courseBasePrice = "\u20B9 " + bannerData.getCost()
                        .getBase();
                SpannableString spannableString = new SpannableString(courseBasePrice);
                // The strikethrough covers the whole base-price string, currency sign included.
                spannableString.setSpan(new StrikethroughSpan(), 0, courseBasePrice.length(), 0);
                txtPrice.setText(spannableString);
                txtPriceDis.setText("  \u20B9 " + priceDis);
                txtDiscount.setText(bannerData.getCost()
                        .getDiscount() + "% OFF");
            } else if (bannerData.getCost() != null) {
                txtPrice.setText("\u20B9 " + bannerData.getCost()
                        .getBase());
            }

        } else {
            // Free is shown when the type is empty or not "paid" and the cost is null or its base
            // is zero or less.
            txtPrice.setText("Free");
        }
        rlMain.setOnClickListener(onClickListener);
        rlMain.setTag(bannerData);
        // The page goes in at child index 0, and the same view is returned as the key that
        // destroyItem later removes.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * The cast requires the container to be a ViewPager; the key object is the page view returned
     * by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
