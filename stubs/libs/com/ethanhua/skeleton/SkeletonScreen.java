// Stand-in for the Skeleton library (com.ethanhua:skeleton), which no registry here serves:
// only the members this app calls.
package com.ethanhua.skeleton;

/** Placeholder rows shown while a screen loads. */
public interface SkeletonScreen {
    void show();

    void hide();
}
