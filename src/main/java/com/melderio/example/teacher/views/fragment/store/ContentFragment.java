/*
 * Shows one course section's materials to a teacher as two lists, each in its own RecyclerView:
 * the section's own content, and the content of all its subsections flattened into one list. init
 * wires the views and builds both adapters from the section. It passes the fragment itself as the
 * click listener, so row taps and filter-chip taps all arrive in onClick. A chip filters by
 * refilling filterList and filterSubList in place from the unfiltered allList and allSubList and
 * then notifying the adapters. A row tap opens an image, video or document depending on the
 * material's type. The section must be set, by the constructor or from the arguments, before the
 * view is built.
 */
package com.melderio.example.teacher.views.fragment.store;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.adapter.store.ContentListTeacherAdapter;
import com.melderio.example.teacher.adapter.store.ContentSubListTeacherAdapter;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.teacher.dao.CourseContentTeacherData.CourseBean.SectionsBean.ContentBean;
import com.melderio.example.teacher.dao.CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recycler_view, recycler_view_sub;
    private View.OnClickListener onClickListener;
    private ContentListTeacherAdapter contentListAdapter;
    private ContentSubListTeacherAdapter contentSubListTeacherAdapter;
    private LinearLayoutManager layoutManager, layoutManager1;
    /**
     * Section being shown; set by the constructor or read back in onCreate, and read by init and
     * by the All chip.
     */
    private CourseContentTeacherData.CourseBean.SectionsBean sectionsBean;
    /**
     * Unfiltered copy of the section's direct content; every chip filter reads from it.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> allList = new ArrayList<>();
    /**
     * Unfiltered, flattened content of all subsections in subsection order, built by
     * setSubAdapter.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> allSubList = new ArrayList<>();
    /**
     * The list object handed to contentListAdapter; chips clear and refill it so the adapter sees
     * changes without being rebuilt.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> filterList = new ArrayList<>();
    /**
     * The list object handed to contentSubListTeacherAdapter, refilled in place the same way as
     * filterList.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> filterSubList = new ArrayList<>();
    /**
     * Message shown in place of the main list when the section has no direct content.
     */
    private TextView txtNoLiveClass;

    /** The section is kept in the arguments too, so a page the system recreates reads it back. */
    public ContentFragment(CourseContentTeacherData.CourseBean.SectionsBean sectionsBean) {
        this.sectionsBean = sectionsBean;
        keepInArguments("section", sectionsBean);
    }

    /**
     * Used when the system recreates the fragment; sectionsBean is then null until onCreate reads
     * it from the arguments.
     */
    public ContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The section is read back only on recreation; on first creation the constructor has
        // already set it.
        if (savedInstanceState != null)
            sectionsBean = readArgument("section", CourseContentTeacherData.CourseBean.SectionsBean.class);
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_content, container, false);
        // runOnUiThread runs init at once when called on the main thread, so the views are
        // normally wired before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                init(view);
            }
        });

        return view;
    }

    private Chip chipAll, chipVideo, chipDocument, chipPhoto, chipTest;

    private void init(View view) {
        // Any exception, such as one from a null section or list, skips the remaining setup steps,
        // including the chip listeners, and is only printed.
        try {

            // Must be set before the adapters are built, since both receive it and route row taps
            // back to onClick.
            onClickListener = this;

            chipAll = view.findViewById(R.id.chipAll);
            chipVideo = view.findViewById(R.id.chipVideo);
            chipDocument = view.findViewById(R.id.chipDocument);
            chipPhoto = view.findViewById(R.id.chipPhoto);
            chipTest = view.findViewById(R.id.chipTest);

            recycler_view = view.findViewById(R.id.recycler_view);
            recycler_view_sub = view.findViewById(R.id.recycler_view_sub);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);

            recycler_view.setHasFixedSize(false);
            recycler_view_sub.setHasFixedSize(false);
            // Nested scrolling is turned off on both lists, directly and through ViewCompat, so
            // neither list takes part in nested scrolling with its parent.
            recycler_view.setNestedScrollingEnabled(false);
            recycler_view_sub.setNestedScrollingEnabled(false);

            ViewCompat.setNestedScrollingEnabled(recycler_view, false);
            ViewCompat.setNestedScrollingEnabled(recycler_view_sub, false);

            // Each RecyclerView needs its own layout manager, because one cannot be attached to
            // two lists.
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager1 = new LinearLayoutManager(getContext());

            recycler_view.setLayoutManager(layoutManager);
            recycler_view_sub.setLayoutManager(layoutManager1);

            // Builds the main list first, then the subsection list; both read sectionsBean.
            setAdapter(sectionsBean.getContent());
            setSubAdapter(sectionsBean.getSubsections());

            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            chipTest.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setAdapter(List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> list) {

        try {
            // A null list throws here and is caught below. An empty list shows txtNoLiveClass and
            // leaves contentListAdapter null, which the chip handlers guard against by checking
            // allList first.
            if (list.size() > 0) {

                // Both lists are cleared before filling so a repeat call does not double the
                // items; they hold the same bean objects.
                allList.clear();
                filterList.clear();
                allList.addAll(list);
                filterList.addAll(list);

                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                // A new adapter is made on each call, bound to filterList.
                contentListAdapter = new ContentListTeacherAdapter(Env.currentActivity,
                        onClickListener, filterList);
                recycler_view.setAdapter(contentListAdapter);

            } else {
                txtNoLiveClass.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSubAdapter(List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean> list) {
        try {
            // A null list throws and is caught below; an empty one just hides the sub list.
            if (list.size() > 0) {
                allSubList.clear();
                filterSubList.clear();

                // Flatten all subsections, flagging the first entry of each and tagging it with the subsection name
                for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean bean : list) {
                    // i counts items within one subsection, so it restarts at 0 for each. Example:
                    // subsection A with two items and B with one gives allSubList [A1, A2, B1],
                    // with A1 and B1 flagged first and every item named after its subsection.
                    int i = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : bean.getContent()) {
                        if (i == 0) {
                            contentBeanX.setFirst(true);
                            contentBeanX.setName(bean.getName());
                        } else {
                            // Setting false on the other items clears flags left by an earlier
                            // chip filter.
                            contentBeanX.setFirst(false);
                            contentBeanX.setName(bean.getName());
                        }
                        allSubList.add(contentBeanX);
                        i++;
                    }
                }

                // filterSubList starts as the full flattened list, so the adapter first shows
                // everything.
                filterSubList.addAll(allSubList);

                recycler_view_sub.setVisibility(View.VISIBLE);
                contentSubListTeacherAdapter = new ContentSubListTeacherAdapter(Env.currentActivity,
                        onClickListener, filterSubList);
                recycler_view_sub.setAdapter(contentSubListTeacherAdapter);

            } else {
                // With no subsections only the sub list is hidden; no empty message is shown for
                // it.
                recycler_view_sub.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every click on the page: row taps come through the adapters (llMain, llMainSub) and
     * chip taps through the listeners set in init.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llMain:

                // The row view is expected to carry its ContentBean as its tag. Material type 1
                // opens as an image, 2 as a video and 0 as a document.
                ContentBean model = (ContentBean) view.getTag();

                if (model.getType().equalsIgnoreCase("test")) {

                } else {
                    if (model.getMaterial_id().getType() == 1) {
                        showFullScreenImage(model.getMaterial_id().getLink(), model.getMaterial_id().get_id());
                    } else if (model.getMaterial_id().getType() == 2) {
                        Util.watchVideo(getActivity(), model.getMaterial_id().getLink(), model.getMaterial_id().get_id());
                    } else if (model.getMaterial_id().getType() == 0) {
                        viewDocuments(model.getMaterial_id());
                    }
                }

                break;
            case R.id.llMainSub:

                // Same routing as llMain, for a flattened subsection item; documents go through
                // viewDocumentsSub because the material class differs.
                ContentBeanX contentBeanSubX = (ContentBeanX) view.getTag();

                if (contentBeanSubX.getType().equalsIgnoreCase("test")) {

                } else {
                    if (contentBeanSubX.getMaterial_id().getType() == 1) {
                        showFullScreenImage(contentBeanSubX.getMaterial_id().getLink(), contentBeanSubX.getMaterial_id().get_id());
                    } else if (contentBeanSubX.getMaterial_id().getType() == 2) {
                        Util.watchVideo(getActivity(), contentBeanSubX.getMaterial_id().getLink(), contentBeanSubX.getMaterial_id().get_id());
                    } else if (contentBeanSubX.getMaterial_id().getType() == 0) {
                        viewDocumentsSub(contentBeanSubX.getMaterial_id());
                    }
                }

                break;
            case R.id.chipAll:

                // The tapped chip is passed first, so it alone is highlighted.
                changeChipColour(chipAll, chipPhoto, chipDocument, chipVideo, chipTest);
                // The list is refilled in place rather than replaced, because its adapter was
                // built around filterList. notifyDataSetChanged then redraws from the same list
                // object. When the list started empty its adapter was never created, so the size
                // check keeps it from being used.
                if (allList.size() > 0) {
                    filterList.clear();
                    filterList.addAll(allList);
                    contentListAdapter.notifyDataSetChanged();
                }

                // The filters mark other items as first; this marks each subsection's first again.
                setSubAdapter(sectionsBean.getSubsections());
                break;
            case R.id.chipPhoto:
                changeChipColour(chipPhoto, chipDocument, chipVideo, chipAll, chipTest);

                // Keeps only non-test items whose material type is 1, the type a row tap opens as
                // an image.
                if (allList.size() > 0) {
                    filterList.clear();

                    for (ContentBean contentBean : allList) {
                        if (!contentBean.getType().equalsIgnoreCase("test")) {
                            if (contentBean.getMaterial_id().getType() == 1) {
                                filterList.add(contentBean);
                            }
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                // c counts matches across all subsections, so this loop flags only the first photo
                // item overall. Example: [A1 photo, A2 video, B1 photo] gives [A1, B1]; A1 is
                // flagged here and B1 keeps the flag set by setSubAdapter.
                if (allSubList.size() > 0) {
                    filterSubList.clear();
                    int c = 0;

                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        if (!contentBean.getType().equalsIgnoreCase("test")) {
                            if (contentBean.getMaterial_id().getType() == 1) {
                                if (c == 0) {
                                    contentBean.setFirst(true);
                                }
                                filterSubList.add(contentBean);
                                c++;
                            }
                        }
                    }

                    // The allSubList guard also covers this adapter: allSubList is non-empty only
                    // after setSubAdapter has created it.
                    contentSubListTeacherAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.chipDocument:
                changeChipColour(chipDocument, chipPhoto, chipVideo, chipAll, chipTest);
                // Same pattern as the Photo chip with material type 0, the type a row tap opens as
                // a document.
                if (allList.size() > 0) {
                    filterList.clear();

                    for (ContentBean contentBean : allList) {
                        if (!contentBean.getType().equalsIgnoreCase("test")) {
                            if (contentBean.getMaterial_id().getType() == 0) {
                                filterList.add(contentBean);
                            }
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (allSubList.size() > 0) {
                    filterSubList.clear();
                    int c = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        if (!contentBean.getType().equalsIgnoreCase("test")) {
                            if (contentBean.getMaterial_id().getType() == 0) {
                                if (c == 0) {
                                    contentBean.setFirst(true);
                                }
                                filterSubList.add(contentBean);
                                c++;
                            }
                        }
                    }
                    contentSubListTeacherAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.chipVideo:
                changeChipColour(chipVideo, chipPhoto, chipDocument, chipAll, chipTest);

                // Video filter: keeps non-test items of material type 2 in both lists.
                if (allList.size() > 0) {
                    filterList.clear();

                    for (ContentBean contentBean : allList) {
                        if (!contentBean.getType().equalsIgnoreCase("test")) {
                            if (contentBean.getMaterial_id().getType() == 2) {
                                filterList.add(contentBean);
                            }
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (allSubList.size() > 0) {
                    filterSubList.clear();

                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        if (!contentBean.getType().equalsIgnoreCase("test")) {
                            if (contentBean.getMaterial_id().getType() == 2) {
                                contentBean.setFirst(true);
                                filterSubList.add(contentBean);
                            }
                        }
                    }

                    contentSubListTeacherAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.chipTest:
                changeChipColour(chipTest, chipPhoto, chipDocument, chipVideo, chipAll);

                // The Test chip selects by item type alone and ignores material type; the other
                // chips leave these items out.
                if (allList.size() > 0) {
                    filterList.clear();

                    for (ContentBean contentBean : allList) {
                        if (contentBean.getType().equalsIgnoreCase("test")) {
                            filterList.add(contentBean);
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }

                if (allSubList.size() > 0) {
                    filterSubList.clear();
                    int c = 0;

                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        // As with the Photo chip, c spans all subsections, so this loop flags only
                        // the first test item overall.
                        if (contentBean.getType().equalsIgnoreCase("test")) {
                            if (c == 0) {
                                contentBean.setFirst(true);
                            }
                            filterSubList.add(contentBean);
                            c++;
                        }
                    }

                    contentSubListTeacherAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Highlights selectedChip with the primary colour and white text and resets the four others to
     * white with grey text; callers pass the other four in any order. Resource errors, such as
     * getResources failing while the fragment is detached, are caught and printed.
     */
    private void changeChipColour(Chip selectedChip, Chip chip1, Chip chip2, Chip chip3, Chip chip4) {
        try {

            selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selectedChip.setTextColor(getResources().getColor(R.color.white));

            chip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip1.setTextColor(getResources().getColor(R.color.material_grey800));

            chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip2.setTextColor(getResources().getColor(R.color.material_grey800));

            chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip3.setTextColor(getResources().getColor(R.color.material_grey800));

            chip4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip4.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Material links are relative; this prefixes the fixed server base and passes the material's
     * name and id to Util.viewDocument.
     */
    private void viewDocuments(CourseContentTeacherData.CourseBean.SectionsBean.ContentBean.MaterialIdBean model) {

        Util.viewDocument(getActivity(), "https://api.learning-portal.example/" + model.getLink(), model.getName(), model.get_id());
    }

    /**
     * Same as viewDocuments, for the subsection material class.
     */
    private void viewDocumentsSub(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX.MaterialIdBeanX model) {

        Util.viewDocument(getActivity(), "https://api.learning-portal.example/" + model.getLink(), model.getName(), model.get_id());
    }


    /**
     * Image paths are relative too and get the same server base before Util opens them full
     * screen.
     */
    private void showFullScreenImage(String image, String id) {
        Util.showFullScreenImage(getActivity(), "https://api.learning-portal.example/" + image, id);
    }

}
