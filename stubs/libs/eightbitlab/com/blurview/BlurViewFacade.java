// Stand-in for BlurView (com.eightbitlab:blurview), which no registry here serves: only the
// members this app calls. The blur itself is a renderer and is not rebuilt: the view shows its
// children as a plain FrameLayout.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

/** The settings of a BlurView, each returning the facade for chaining. */
public interface BlurViewFacade {
    BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable);

    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);
}
