// Stand-in for BlurView (com.eightbitlab:blurview), which no registry here serves: only the
// members this app calls. The blur itself is a renderer and is not rebuilt: the view shows its
// children as a plain FrameLayout.
package eightbitlab.com.blurview;

/** How a BlurView blurs. */
public interface BlurAlgorithm {
}
