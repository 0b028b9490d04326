// Stand-in for AnimatedRecyclerView (com.mlsdev.animatedrv), which no registry here serves: a
// RecyclerView; its entry animation is a renderer's work and is not rebuilt.
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose rows would animate in. */
public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context) {
        super(context);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
