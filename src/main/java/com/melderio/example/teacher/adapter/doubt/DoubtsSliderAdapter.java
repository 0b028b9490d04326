/*
 * Supplies ViewPager pages for a doubt's pictures, one page per attachment path. instantiateItem
 * inflates an image view, loads the picture from Config.getBaseUrl() plus the path, tags the view
 * with the path, attaches the shared listener and adds the view to the container. destroyItem
 * removes that same view. isViewFromObject can compare by identity because the page view itself is
 * the key object the pager holds.
 */
package com.melderio.example.teacher.adapter.doubt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Pager of a doubt's pictures, one page each; a tapped page hands its attachment to the listener. */
public class DoubtsSliderAdapter extends PagerAdapter {

    private List<String> attachments;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;
    private DisplayImageOptions options;

    public DoubtsSliderAdapter(Activity activity, List<String> attachments, View.OnClickListener onClickListener) {
        inflater = LayoutInflater.from(activity);
        this.attachments = attachments;
        this.onClickListener = onClickListener;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The row layout's root must be an AppCompatImageView, or this cast throws
        // ClassCastException.
        AppCompatImageView imvAttachment = (AppCompatImageView) inflater.inflate(R.layout.doubt_slider_row, container, false);
        ImageLoader.getInstance().displayImage(Config.getBaseUrl() + attachments.get(position), imvAttachment, options);
        // The tag is the raw path, without the base URL the loader prepends.
        imvAttachment.setTag(attachments.get(position));
        imvAttachment.setOnClickListener(onClickListener);
        // PagerAdapter requires instantiateItem to add its page to the container itself; without
        // this step the page would never appear.
        container.addView(imvAttachment);
        return imvAttachment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
