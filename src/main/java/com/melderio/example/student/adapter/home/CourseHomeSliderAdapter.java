/*
 * A ViewPager adapter that builds one page per course from course_home_row. Each page has a
 * thumbnail with rounded corners, the course name, and price text chosen from the course type,
 * cost, discount and purchase state. Pages are inflated in instantiateItem and added to the
 * container. The returned view itself serves as the page key, which isViewFromObject matches and
 * destroyItem removes. Tapping rlMain calls the caller's listener with the CoursesBean as the view
 * tag.
 */
package com.melderio.example.student.adapter.home;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.melderio.example.R;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseHomeSliderAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<StoreStudentV2Data.CoursesBean> bannerList;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions options;
    private FragmentActivity activity;
    /**
     * Overwritten by every instantiateItem, so it only ever refers to the thumbnail of the most
     * recently built page.
     */
    private ShapeableImageView imvThumbNail;

    public CourseHomeSliderAdapter(Context context, List<StoreStudentV2Data.CoursesBean> bannerList, View.OnClickListener onClickListener, FragmentActivity activity) {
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
        return bannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated without attaching, because the page is added to the container explicitly
        // further down.
        View imageLayout = inflater.inflate(R.layout.course_home_row, view, false);
        StoreStudentV2Data.CoursesBean coursesBean = bannerList.get(position);

        imvThumbNail = imageLayout.findViewById(R.id.imvThumbNail);
        // The _15sdp dimension is read in pixels. The existing shape model is copied with all four
        // corners rounded to that radius, so other shape settings from the layout are kept.
        float radius = context.getResources().getDimension(R.dimen._15sdp);
        imvThumbNail.setShapeAppearanceModel(imvThumbNail.getShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, radius)
                .build());


        TextView txtName = imageLayout.findViewById(R.id.txtName);
        RelativeLayout rlMain = imageLayout.findViewById(R.id.rlMain);
        TextView txtPrice = imageLayout.findViewById(R.id.txtPrice);
        TextView txtDiscount = imageLayout.findViewById(R.id.txtDiscount);
        TextView txtPriceDis = imageLayout.findViewById(R.id.txtPriceDis);

        txtName.setText(coursesBean.getName());

        // The course picture path is appended to the media base URL and loaded with the shared
        // caching options.
        ImageLoader.getInstance().displayImage("https://media.example/" + coursesBean.getPicture(), imvThumbNail, options);

        // A course counts as priced when its type is "paid" (ignoring case) or its base cost is
        // above zero. A "paid" course with a null cost shows no price.
        if (coursesBean.getType().equalsIgnoreCase("paid") || (coursesBean.getCost() != null && coursesBean.getCost().getBase() > 0.0F)) {
            // A purchased course shows the "purchased" string in place of any price, even if it
            // has a discount.
            if (coursesBean.isPurchased()) {
                txtPrice.setText(context.getResources().getString(R.string.purchased));
            } else if (coursesBean.getCost() != null && coursesBean.getCost().getDiscount() > 0) {
                // The discount is a percentage, so base 500 with discount 20 gives 100 off and a
                // price of 400.
                float disPrice = (coursesBean.getCost().getDiscount() / 100f) * coursesBean.getCost().getBase();
                // disPrice and coursePrice are floats, so the discounted text reads like "  ₹
                // 400.0".
                float coursePrice = coursesBean.getCost().getBase() - disPrice;
                String courseBasePrice = "₹ " + coursesBean.getCost().getBase();
                SpannableString spannableString = new SpannableString(courseBasePrice);
                // The strikethrough spans the whole base-price string, so the original price is
                // drawn crossed out beside the discounted one.
                spannableString.setSpan(new StrikethroughSpan(), 0, courseBasePrice.length(), 0);
                txtPrice.setText(spannableString);
                txtPriceDis.setText("  ₹ " + coursePrice);
                // The discount is shown as the percentage itself, for example "20% OFF".
                txtDiscount.setText(coursesBean.getCost().getDiscount() + "% " + "OFF");
            } else if (coursesBean.getCost() != null) {
                // Without a discount only txtPrice is set, and txtPriceDis and txtDiscount keep
                // whatever the inflated layout holds.
                txtPrice.setText("₹ " + coursesBean.getCost().getBase());
            }
        } else {
            // Courses that are neither of type "paid" nor have a base cost above zero are labelled
            // with the "free" string.
            txtPrice.setText(context.getResources().getString(R.string.free));
        }
        rlMain.setOnClickListener(onClickListener);
        // The tag is the same bean bound above, and the click listener reads the course from it.
        rlMain.setTag(bannerList.get(position));
        // Each page is added at index 0 of the container.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its key only when the key is that same view, because instantiateItem
        // returns the view itself.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be cast back and removed directly.
        container.removeView((View) object);
    }
}
