/*
 * Shows one course section's content to a student as two lists: the section's own items, and the
 * items of all its subsections flattened into one list, with each item labelled by its subsection.
 * The section comes from the constructor or, after recreation, from the fragment arguments, and
 * init builds both adapters from it. allList and allSubList keep every item, while filterList and
 * filterSubList are the lists the adapters show. The five chips rebuild the filter lists in place
 * and notify the adapters. The fragment is also the click listener passed to both adapters, so
 * onClick both filters the lists and opens a tapped item as a test, image, video or document.
 */
package com.melderio.example.student.view.fragment.store;

import android.content.Intent;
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
import com.melderio.example.student.adapter.store.ContentListStudentAdapter;
import com.melderio.example.student.adapter.store.ContentSubListStudentAdapter;
import com.melderio.example.student.view.activity.test.TestV2WebStudentActivity;
import com.melderio.example.teacher.dao.CourseContentTeacherData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves the chips, by their ids, and the views with ids llMain and llMainSub,
 * which carry their item in the view tag.
 */
public class ContentStudentFragment extends BaseFragment {
    /**
     * Source of all displayed data; init reads its content and subsections once, and chipAll reads
     * the subsections again to rebuild the sub list.
     */
    private CourseContentTeacherData.CourseBean.SectionsBean sectionsBean;
    private ContentListStudentAdapter contentListAdapter;
    private ContentSubListStudentAdapter contentSubListAdapter;
    private LinearLayoutManager layoutManager, layoutManager1;
    private RecyclerView recycler_view, recycler_view_sub;
    private Chip chipAll, chipVideo, chipDocument, chipPhoto, chipTest;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Full copy of the section's own items; filters only read it, so chipAll can restore
     * filterList from here.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> allList = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> allSubList = new ArrayList<>();
    /**
     * The top adapter is built on this same list object, so filters clear and refill it rather
     * than replacing it; assigning a new list here would leave the adapter showing the old one.
     */
    private List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> filterList = new ArrayList<>();
    private List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX> filterSubList = new ArrayList<>();
    private TextView txtNoLiveClass;
    /**
     * Set to this in init before either adapter is built, so the adapters receive a non-null
     * listener.
     */
    private View.OnClickListener onClickListener;

    /** The section is kept in the arguments too, so a page the system recreates reads it back. */
    public ContentStudentFragment(CourseContentTeacherData.CourseBean.SectionsBean sectionsBean) {
        this.sectionsBean = sectionsBean;
        keepInArguments("section", sectionsBean);
    }

    /**
     * Used when the system recreates the fragment; sectionsBean stays null until onCreate reads it
     * back from the arguments.
     */
    public ContentStudentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation the constructor has already set the field, so the arguments are read
        // only when state is being restored.
        if (savedInstanceState != null)
            sectionsBean = readArgument("section", CourseContentTeacherData.CourseBean.SectionsBean.class);
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        // Activity.runOnUiThread runs the action at once when called on the main thread, where
        // view creation normally happens, so init has finished before the view is returned; from
        // another thread it would be queued instead.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(view);
            }
        });
        return view;
    }

    private void init(View view) {
        try {
            // Must come before setAdapter and setSubAdapter, which hand this field to the
            // adapters.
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
            recycler_view.setNestedScrollingEnabled(false);
            recycler_view_sub.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recycler_view, false);
            ViewCompat.setNestedScrollingEnabled(recycler_view_sub, false);
            // Each RecyclerView needs its own LayoutManager, which is why two are created.
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager1 = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);
            recycler_view_sub.setLayoutManager(layoutManager1);
            // If sectionsBean is null this line throws and the catch skips the rest, so the chips
            // then get no listener.
            setAdapter(sectionsBean.getContent());
            setSubAdapter(sectionsBean.getSubsections());
            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            chipTest.setOnClickListener(this);
        } catch (Exception e) {
            // Any failure leaves the remaining setup steps undone, and nothing is shown to the
            // user.
            e.printStackTrace();
        }

    }

    private void setAdapter(List<CourseContentTeacherData.CourseBean.SectionsBean.ContentBean> contentList) {
        try {
            // An empty list hides the recycler but leaves allList, filterList and contentListAdapter
            // as they were; contentListAdapter stays null on the first call. onClick checks allList
            // before notifying, so a null adapter is not touched.
            if (contentList.size() > 0) {
                allList.clear();
                filterList.clear();
                allList.addAll(contentList);
                filterList.addAll(contentList);
                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                // The adapter receives filterList itself, which is why the filters later mutate
                // that list and call notifyDataSetChanged instead of building a new adapter.
                contentListAdapter = new ContentListStudentAdapter(Env.currentActivity, onClickListener, filterList);
                recycler_view.setAdapter(contentListAdapter);
            } else {
                txtNoLiveClass.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSubAdapter(List<CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean> subsections) {
        try {
            // An empty list hides the sub recycler and leaves allSubList, filterSubList and
            // contentSubListAdapter as they were; on the first call the adapter stays null, and
            // the chip filters only notify it when allSubList is non-empty.
            if (subsections.size() > 0) {
                // Cleared before refilling because chipAll calls this method again on every tap;
                // without it each tap would append the items a second time.
                allSubList.clear();
                filterSubList.clear();
                for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean subsection : subsections) {
                    // Counts items within one subsection so only its first item is marked first.
                    // Example: subsection A with items a1, a2 and subsection B with b1 give
                    // allSubList [a1 first, a2 not first, b1 first], each named after its
                    // subsection; a subsection with no content adds nothing.
                    int entered = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX content : subsection.getContent()) {
                        // The flags are written on the shared item objects, so this overrides
                        // whatever a filter set earlier.
                        if (entered == 0) {
                            content.setFirst(true);
                            content.setName(subsection.getName());
                        } else {
                            content.setFirst(false);
                            content.setName(subsection.getName());
                        }
                        allSubList.add(content);
                        entered++;
                    }
                }

                // filterSubList starts as a copy of the full flattened list.
                filterSubList.addAll(allSubList);
                recycler_view_sub.setVisibility(View.VISIBLE);
                // A new adapter is built on each call, so after chipAll the recycler holds a fresh
                // adapter over filterSubList.
                contentSubListAdapter = new ContentSubListStudentAdapter(Env.currentActivity, onClickListener, filterSubList);
                recycler_view_sub.setAdapter(contentSubListAdapter);
            } else {
                recycler_view_sub.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Chip cases filter both lists; the llMain and llMainSub cases open the tapped item taken
        // from the view tag.
        switch (view.getId()) {
            case R.id.chipAll:
                changeChipColour(chipAll, chipPhoto, chipDocument, chipVideo, chipTest);
                if (allList.size() > 0) {
                    filterList.clear();
                    filterList.addAll(allList);
                    contentListAdapter.notifyDataSetChanged();
                }
                // The filters mark other items as first; this marks each subsection's first again.
                setSubAdapter(sectionsBean.getSubsections());

                break;
            case R.id.chipVideo:
                if (allList.size() > 0) {
                    filterList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : allList) {
                        // The type test runs first, so getMaterial_id is only read for non-test
                        // items; material type 2 is also the one the llMain case plays as video.
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 2) {
                            filterList.add(contentBean);
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                changeChipColour(chipVideo, chipPhoto, chipDocument, chipAll, chipTest);
                if (allSubList.size() > 0) {
                    filterSubList.clear();

                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 2) {
                            // Every matching item is marked first here, not only the first match.
                            contentBean.setFirst(true);
                            filterSubList.add(contentBean);
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.chipDocument:
                changeChipColour(chipDocument, chipPhoto, chipVideo, chipAll, chipTest);
                if (allList.size() > 0) {
                    filterList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : allList) {
                        // Type 0 is the material type the llMain case opens as a document.
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 0) {
                            filterList.add(contentBean);
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubList.size() > 0) {
                    filterSubList.clear();
                    // Counts matches so only the first match is set first; the other matches keep
                    // the flag from earlier passes. Example: after setSubAdapter gives [a1 first,
                    // a2 not, b1 first], if only a2 and b1 are documents, a2 becomes first and b1
                    // stays first.
                    int a = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 0) {
                            if (a == 0)
                                contentBean.setFirst(true);
                            filterSubList.add(contentBean);
                            a++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.chipPhoto:
                changeChipColour(chipPhoto, chipDocument, chipVideo, chipAll, chipTest);
                if (allList.size() > 0) {
                    filterList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean : allList) {
                        // Type 1 is the material type the llMain case shows as a full-screen
                        // image.
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 1) {
                            filterList.add(contentBean);
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubList.size() > 0) {
                    filterSubList.clear();
                    // As in the document filter, only the first match is set first, and flags on
                    // the other matches stay as earlier passes left them.
                    int a = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBean : allSubList) {
                        if (!contentBean.getType().equalsIgnoreCase("test") && contentBean.getMaterial_id().getType() == 1) {
                            if (a == 0)
                                contentBean.setFirst(true);
                            filterSubList.add(contentBean);
                            a++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.chipTest:
                changeChipColour(chipTest, chipPhoto, chipDocument, chipVideo, chipAll);
                if (allList.size() > 0) {
                    filterList.clear();
                    for (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean details : allList) {
                        // Only the item type decides this filter; the material is not read.
                        if (details.getType().equalsIgnoreCase("test")) {
                            filterList.add(details);
                        }
                    }
                    contentListAdapter.notifyDataSetChanged();
                }
                if (allSubList.size() > 0) {
                    filterSubList.clear();
                    int a = 0;
                    for (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX details : allSubList) {
                        if (details.getType().equalsIgnoreCase("test")) {
                            if (a == 0)
                                details.setFirst(true);
                            filterSubList.add(details);
                            a++;
                        }
                    }
                    contentSubListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.llMain:
                // The tag must hold a top-level content item for this cast to succeed.
                CourseContentTeacherData.CourseBean.SectionsBean.ContentBean contentBean = (CourseContentTeacherData.CourseBean.SectionsBean.ContentBean) view.getTag();
                if (contentBean.getType().equalsIgnoreCase("test")) {
                    intent = new Intent(Env.currentActivity, TestV2WebStudentActivity.class);
                    intent.putExtra("test_id", contentBean.getTest_id().get_id());
                    // Request code 105 identifies this launch of the test screen.
                    startActivityForResult(intent, 105);
                    Util.startAct(Env.currentActivity);
                } else if (contentBean.getMaterial_id().getType() == 1) {
                    showFullScreenImage(contentBean.getMaterial_id().getLink(),contentBean.getMaterial_id().get_id());
                } else if (contentBean.getMaterial_id().getType() == 2) {
                    Util.watchVideo(getActivity(), contentBean.getMaterial_id().getLink(), contentBean.getMaterial_id().get_id());
                } else if (contentBean.getMaterial_id().getType() == 0) {
                    viewDocuments(contentBean.getMaterial_id());
                }
                break;
            case R.id.llMainSub:
                // Same dispatch as llMain for a subsection item; documents go through
                // viewDocumentsSub because the subsection material is a different class.
                CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contenttBean = (CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX) view.getTag();
                if (contenttBean.getType().equalsIgnoreCase("test")) {
                    intent = new Intent(Env.currentActivity, TestV2WebStudentActivity.class);
                    intent.putExtra("test_id", contenttBean.getTest_id().get_id());
                    startActivityForResult(intent, 105);
                    Util.startAct(Env.currentActivity);
                } else if (contenttBean.getMaterial_id().getType() == 1) {
                    showFullScreenImage(contenttBean.getMaterial_id().getLink(),contenttBean.getMaterial_id().get_id());
                } else if (contenttBean.getMaterial_id().getType() == 2) {
                    Util.watchVideo(getActivity(), contenttBean.getMaterial_id().getLink(), contenttBean.getMaterial_id().get_id());
                } else if (contenttBean.getMaterial_id().getType() == 0) {
                    viewDocumentsSub(contenttBean.getMaterial_id());
                }
                break;
        }
    }

    /**
     * The first argument is highlighted and the other four are reset; callers pass the chosen chip
     * first.
     */
    private void changeChipColour(Chip selectedChip, Chip chip1, Chip chip2, Chip chip3, Chip chip4) {
        try {
            // Colours are looked up on every call; a failure partway through, such as getResources
            // throwing on a detached fragment, leaves the chips partly recoloured.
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


    private void viewDocuments(CourseContentTeacherData.CourseBean.SectionsBean.ContentBean.MaterialIdBean materialIdBean) {
        // Builds the full address by prefixing the fixed content host to the stored link, which is
        // treated as a path relative to that host; the material name and id are passed along.
        Util.viewDocument(getActivity(), "https://content.example/" + materialIdBean.getLink(), materialIdBean.getName(), materialIdBean.get_id());
    }

    /** viewDocuments for the subsection material type. */
    private void viewDocumentsSub(CourseContentTeacherData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX.MaterialIdBeanX materialIdBean) {
        Util.viewDocument(getActivity(), "https://content.example/" + materialIdBean.getLink(), materialIdBean.getName(), materialIdBean.get_id());
    }

    /**
     * Url is a relative path like the document links; the full address is built below.
     */
    private void showFullScreenImage(String Url,final String id) {
        // The image uses the same content host as documents.
        Util.showFullScreenImage(getActivity(), "https://content.example/" + Url, id);
    }


}
