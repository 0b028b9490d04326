/*
 * Shows a teacher's store purchases in a paged list with today's and total sales, and lets the
 * user narrow the list by course, by date range or by both. Loading starts in init, which calls
 * getStoreDetails for the unfiltered first page. Its reply fills the list through setAdapter and
 * collects the course names that become chips in the filter dialog. Pressing OK in that dialog
 * picks one of three filtered requests. Each replaces the list and records the courses and dates
 * that the scroll listener's next-page requests must repeat, so tagsId, startDateFilter,
 * endDateFilter, classList and isLoading tie the first-page calls to the paging path.
 */
package com.melderio.example.teacher.views.fragment.store;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.store.StorePurchasesTeacherAdapter;
import com.melderio.example.teacher.dao.StorePurchasesTeacherData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseFragment calling onCreateViewPost to build the view. The fragment acts as its own
 * click listener, which is why this can be stored in onClickListener and handed to the adapter.
 */
public class PurchaseFragment extends BaseFragment {
    /**
     * Set to this in init and passed to every adapter built in setAdapter, so clicks from the list
     * reach onClick.
     */
    private View.OnClickListener onClickListener;
    /**
     * Scroll position captured by onSaveInstanceState. It is kept in this field rather than
     * written to the Bundle, so it lasts only as long as this fragment instance.
     */
    private Parcelable state = null;
    private TextView txtFilter,txtNoLiveClass,txtToday,txtTotal;
    private LinearLayout llPrg;
    private CoordinatorLayout coordinatorLayout;
    private StorePurchasesTeacherAdapter storeListAdapter;
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private SkeletonScreen skeletonScreen;
    /**
     * Guards the scroll listener so only one next-page request is in flight. Only a non-empty or a
     * failed next page clears it, so after an empty page no further page is requested.
     */
    private boolean isLoading = false;
    /**
     * Text of the last chip read while building tagsId; each loop over the checked chips
     * overwrites it.
     */
    private String filterText="";

    /**
     * Course names from the unfiltered load, one chip per name. Because this is a set, two courses
     * sharing a name give a single chip, and chip order follows hash order.
     */
    private HashSet<String> tags = new HashSet<>();
    /**
     * Ids of the courses picked in the filter dialog. They are also sent with every next-page
     * request, so they must match the filter that produced the first page.
     */
    private HashSet<String> tagsId = new HashSet<>();
    /** The date range of the first page shown, or null without one; the next pages keep it. */
    private String startDateFilter, endDateFilter;

    /**
     * Both lists receive the same purchases: filterArrayList backs the adapter, while classList
     * drives the paging check and supplies the created_at cursor.
     */
    private ArrayList<StorePurchasesTeacherData.PurchasesBean> filterArrayList = new ArrayList<>();
    private ArrayList<StorePurchasesTeacherData.PurchasesBean> classList = new ArrayList<>();
    /**
     * Courses from the latest reply that had any; used to turn a chip name back into a course id.
     */
    private ArrayList<StorePurchasesTeacherData.CoursesBean> coursesBeanArrayList  = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped before init has created the layout manager, which leaves any earlier state in
        // place.
        if (layoutManager != null)
            state = layoutManager.onSaveInstanceState();
    }

    /**
     * Called after each new adapter is set, so a list rebuilt after a filter also jumps to the
     * last saved position when one exists.
     */
    private void setLayout() {
        try {
            if (state != null) {
                layoutManager.onRestoreInstanceState(state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no body, so a search term passed in leaves the list unchanged.
     */
    public void doSearch(String searchTerm) {

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_purchase2, container, false);
        // Activity.runOnUiThread runs the task at once when already on the main thread and posts
        // it otherwise. Either way the views are looked up from this inflated layout before any
        // request starts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(view);
            }
        });
        return view;
    }

    public void closeSearch() {

    }

    private void init(View view) {
        try {
            // Stored for setAdapter, which hands it to each new adapter.
            onClickListener = this;
            txtFilter = view.findViewById(R.id.txtFilter);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
            txtToday = view.findViewById(R.id.txtToday);
            llPrg = view.findViewById(R.id.llPrg);
            txtTotal = view.findViewById(R.id.txtTotal);

            recycler_view = view.findViewById(R.id.recycler_view);
            txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);

            // Must exist before the first reply, since setLayout and onSaveInstanceState both use
            // it.
            layoutManager = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);
            txtFilter.setOnClickListener(this);

            // Added once here. It keeps working across later adapters because it is attached to
            // the RecyclerView, not to an adapter.
            initScrollListener();
            // Without a connection only a toast appears. getStoreDetails is called only from here,
            // so the course chips stay empty for this view.
            if (Util.hasInternet(Env.currentActivity)) {
                getStoreDetails();
            } else
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // Only the filter label is handled; clicks passed in from list items through
        // onClickListener with other ids do nothing here.
        if (v.getId()==R.id.txtFilter)
        {
            showFilter();
        }
    }

    /**
     * Builds a full-screen dialog with one chip per known course name and an optional date range,
     * then turns the choices into one of three filtered requests.
     */
    private void showFilter() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // Set title
            alertDialogBuilder.setTitle("");
            View promptsView = getLayoutInflater().inflate(R.layout.pop_up_purchase_filter, null);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog filterDialog = alertDialogBuilder.create();
            // Attributes are copied from the dialog window and widened to fill the screen. They
            // are applied just before show so the size takes effect.
            WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
            WMLP.copyFrom(filterDialog.getWindow().getAttributes());
            WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            WMLP.height = WindowManager.LayoutParams.MATCH_PARENT;

            MaterialButton btnCancel = promptsView.findViewById(R.id.btnCancel);
            SwitchMaterial swtFree = promptsView.findViewById(R.id.swtFree);
            MaterialButton btnOk = promptsView.findViewById(R.id.btnOk);

            TextView txtStartDate = promptsView.findViewById(R.id.txtStartDate);
            TextView txtEndDate = promptsView.findViewById(R.id.txtEndDate);
            LinearLayout llDate = promptsView.findViewById(R.id.llDate);

            ChipGroup chipGroup = promptsView.findViewById(R.id.chipGroup);
            // Chips come from tags, which only the unfiltered load fills. Each dialog builds fresh
            // chips, so earlier checks are not kept.
            setFilters(chipGroup, tags);

            // The date row is shown only while the switch is on, and OK reads that visibility to
            // decide whether dates are part of the filter.
            swtFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                    {
                        llDate.setVisibility(View.VISIBLE);
                    }
                    else {
                        llDate.setVisibility(View.GONE);
                    }
                }
            });
            txtStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field itself is handed to the picker, and its text is later parsed with
                    // the dd/MM/yyyy pattern.
                    Util.showDatePickerMaxToday(txtStartDate);
                }
            });
            txtEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.showDatePickerMaxToday(txtEndDate);
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With dates on, both dates are required and courses are optional. With dates
                    // off, at least one course is required.
                    if (llDate.getVisibility()==View.VISIBLE)
                    {
                        String startDate = txtStartDate.getText().toString().trim();
                        String endDate = txtEndDate.getText().toString().trim();
                        // A field still reading "Select Date" (in any case) means no date was
                        // picked. Returning here skips the dismiss below, so the dialog stays
                        // open.
                        if (startDate.equalsIgnoreCase("Select Date")) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                            return;
                        } else if (endDate.equalsIgnoreCase("Select Date")) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                            return;
                        } else {
                            // Rebuilt from scratch so that courses unchecked since the last filter
                            // are dropped.
                            tagsId.clear();
                            List<Integer> listids = chipGroup.getCheckedChipIds();
                            // Each checked chip name is matched case-insensitively against the
                            // courses, and the first match gives the id before the loop breaks.
                            // For example, with courses Maths (id a) and Physics (id b) and both
                            // chips checked, tagsId becomes {a, b}. A name with no matching course
                            // adds nothing.
                            for (Integer chipID : listids) {
                                Chip chip = chipGroup.findViewById(chipID);
                                filterText = chip.getText().toString().trim();
                                for (StorePurchasesTeacherData.CoursesBean coursesBean:coursesBeanArrayList)
                                {
                                    if (coursesBean.getName().equalsIgnoreCase(filterText))
                                    {
                                        tagsId.add(coursesBean.get_id());
                                        break;
                                    }
                                }
                            }
                            // If the checked chips matched no course, tagsId stays empty and the
                            // request falls back to the date-only call.
                            if (tagsId.size() > 0) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    // Both dates are converted from the picker's dd/MM/yyyy text
                                    // to the yyyy-MM-dd'T'HH:mm'Z' pattern before sending, and the
                                    // converted values are kept for paging.
                                    getStoreDetailsCourseDate(tagsId,Util.parseDateFormat(startDate,"dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'"),Util.parseDateFormat(endDate,"dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'"));
                                } else
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            } else {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    getStoreDetailsDate(Util.parseDateFormat(startDate,"dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'"),Util.parseDateFormat(endDate,"dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'"));
                                } else
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    else {
                        // Same chip-to-id matching as above, without dates.
                        tagsId.clear();
                        List<Integer> listids = chipGroup.getCheckedChipIds();
                        for (Integer chipID : listids) {
                            Chip chip = chipGroup.findViewById(chipID);
                            filterText = chip.getText().toString().trim();
                            for (StorePurchasesTeacherData.CoursesBean coursesBean:coursesBeanArrayList)
                            {
                                if (coursesBean.getName().equalsIgnoreCase(filterText))
                                {
                                    tagsId.add(coursesBean.get_id());
                                    break;
                                }
                            }
                        }
                        if (tagsId.size() > 0) {
                            if (Util.hasInternet(Env.currentActivity)) {
                                getStoreDetailsCourse(tagsId);
                            } else
                                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog still closes after this message, so the list keeps its
                            // previous contents.
                            Util.showErrorSnackBar(coordinatorLayout, "Please select course", Env.currentActivity);
                        }
                    }
                    // Reached on every path except the two missing-date returns.
                    filterDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterDialog.dismiss();
                }
            });
            filterDialog.getWindow().setAttributes(WMLP);
            filterDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also makes the filter label visible. Each chip shows the course name and carries it as its
     * tag, but OK later reads the text, not the tag.
     */
    private void setFilters(ChipGroup chipGroup, HashSet<String> tagNames) {
        try {
            txtFilter.setVisibility(View.VISIBLE);
            for (String tagName : tagNames) {
                Chip chip = (Chip) LayoutInflater.from(Env.currentActivity).inflate(R.layout.chip_layout_filter, null);
                chip.setText(tagName);
                chip.setTag(tagName);
                chipGroup.addView(chip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the unfiltered first page together with the sales totals and the course list. It is
     * the only request that sets the totals and the chip names.
     */
    private void getStoreDetails() {
        // Skeleton rows cover the list until either callback hides them. On the first call
        // storeListAdapter is still null because setAdapter has not run yet.
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacher(Config.getJwtToken());
        // Retrofit delivers both callbacks on the main thread on Android, so the views can be
        // updated directly.
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                StorePurchasesTeacherData storePurchasesTeacherData;
                try {
                    storePurchasesTeacherData = response.body();
                    if (storePurchasesTeacherData != null) {
                        // The code checked here is the one inside the reply body. A null body,
                        // which is what Retrofit gives for an HTTP error, takes the server-error
                        // message instead.
                        if (storePurchasesTeacherData.getCode()==200) {
                            // DecimalFormat ##.## keeps at most two decimals and uses no grouping,
                            // so 1234.5 shows as ₹ 1234.5 and 250 as ₹ 250.
                            txtToday.setText("₹ "+new DecimalFormat("##.##").format(storePurchasesTeacherData.getSales_today()));
                            txtTotal.setText("₹ "+new DecimalFormat("##.##").format(storePurchasesTeacherData.getSales_total()));
                            // An empty purchase list only shows the empty message; the earlier
                            // lists and adapter are kept.
                            setAdapter(storePurchasesTeacherData.getPurchases());
                            // With no courses in the reply, tags and coursesBeanArrayList keep
                            // their old contents.
                            if (storePurchasesTeacherData.getCourses().size()>0)
                            {
                                tags.clear();
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(storePurchasesTeacherData.getCourses());
                                for (StorePurchasesTeacherData.CoursesBean coursesBean:storePurchasesTeacherData.getCourses())
                                {
                                    tags.add(coursesBean.getName());
                                }
                            }
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Loads the first page for the given course ids with no dates. Clearing the stored dates makes
     * later pages ask for these courses only.
     */
    private void getStoreDetailsCourse(HashSet<String> tagsId) {
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();

        // Copied into a list because the API call takes a List; the set passed in is the tagsId
        // field itself.
        List<String> listids = new ArrayList<>();
        listids.addAll(tagsId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherCourseID(Config.getJwtToken(),listids);
        startDateFilter = endDateFilter = null;
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                StorePurchasesTeacherData storePurchasesTeacherData;
                try {
                    storePurchasesTeacherData = response.body();
                    if (storePurchasesTeacherData != null) {
                        if (storePurchasesTeacherData.getCode()==200) {
                            setAdapter(storePurchasesTeacherData.getPurchases());
                            // Only the id lookup list is refreshed. tags, and so the chips, still
                            // hold the names from the unfiltered load.
                            if (storePurchasesTeacherData.getCourses().size()>0)
                            {
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(storePurchasesTeacherData.getCourses());
                            }
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Loads the first page for the given courses within the given range. The range is stored so
     * that next pages stay inside it.
     */
    private void getStoreDetailsCourseDate(HashSet<String> tagsId, String startDate, String endDate) {
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();

        final List<String> listids = new ArrayList<>();
        listids.addAll(tagsId);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherCourseIDDate(Config.getJwtToken(),listids,startDate,endDate);
        // Stored before the reply arrives, so these values are used by paging even if this request
        // fails.
        startDateFilter = startDate;
        endDateFilter = endDate;
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                StorePurchasesTeacherData storePurchasesTeacherData;
                try {
                    storePurchasesTeacherData = response.body();
                    if (storePurchasesTeacherData != null) {
                        if (storePurchasesTeacherData.getCode()==200) {
                            setAdapter(storePurchasesTeacherData.getPurchases());
                            if (storePurchasesTeacherData.getCourses().size()>0)
                            {
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(storePurchasesTeacherData.getCourses());
                            }
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Loads the first page for a date range alone. tagsId was just cleared in the dialog, so next
     * pages go out with no courses and this range.
     */
    private void getStoreDetailsDate(String startDate, String endDate) {
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherDate(Config.getJwtToken(),startDate,endDate);
        startDateFilter = startDate;
        endDateFilter = endDate;
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                skeletonScreen.hide();
                StorePurchasesTeacherData storePurchasesTeacherData;
                try {
                    storePurchasesTeacherData = response.body();
                    if (storePurchasesTeacherData != null) {
                        if (storePurchasesTeacherData.getCode()==200) {
                            setAdapter(storePurchasesTeacherData.getPurchases());
                            if (storePurchasesTeacherData.getCourses().size()>0)
                            {
                                coursesBeanArrayList.clear();
                                coursesBeanArrayList.addAll(storePurchasesTeacherData.getCourses());
                            }
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Fetches the next page using the created_at of the last loaded item as the cursor, with the
     * courses and dates of the first page. The small progress row is used instead of the skeleton.
     */
    private void getStoreMoreDetails(String createdAt) {
        // Unlike the first-page calls, this shows llPrg and leaves the skeleton alone, so the rows
        // already loaded stay visible.
        llPrg.setVisibility(View.VISIBLE);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // A fresh list is made from tagsId for each request, so later changes the dialog makes to
        // the set do not reach a request already sent.
        Call<StorePurchasesTeacherData> call = apiInterface.storePurachesTeacherMore(Config.getJwtToken(), createdAt, new ArrayList<>(tagsId), startDateFilter, endDateFilter);
        call.enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                llPrg.setVisibility(View.GONE);
                StorePurchasesTeacherData storePurchasesTeacherData;
                try {
                    storePurchasesTeacherData = response.body();
                    if (storePurchasesTeacherData != null) {
                        if (storePurchasesTeacherData.getCode()==200) {
                            // New rows go into both lists and the existing adapter is notified, so
                            // the list grows in place and keeps its scroll position.
                            if (storePurchasesTeacherData.getPurchases().size()>0)
                            {
                                isLoading = false;
                                classList.addAll(storePurchasesTeacherData.getPurchases());
                                filterArrayList.addAll(storePurchasesTeacherData.getPurchases());
                                storeListAdapter.notifyDataSetChanged();
                            }
                            else
                                Util.showErrorSnackBar(coordinatorLayout, "No more records" , Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                System.out.println(t.getCause());
                llPrg.setVisibility(View.GONE);
                // A failed page may be asked for again.
                isLoading = false;
            }
        });
    }

    /**
     * Asks for the next page when the last row is fully visible and at least ten rows are loaded.
     */
    private void initScrollListener() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // isLoading blocks repeat requests while onScrolled fires many times during one
                // fling.
                if (!isLoading && linearLayoutManager != null) {
                    // Compared with classList, which holds the same rows as the adapter. For
                    // example, with 10 rows, seeing row 9 in full triggers a request using row 9's
                    // created_at. With 9 rows nothing happens, since a short first page is treated
                    // as complete.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == classList.size() - 1) {
                        if (classList.size() > 9) {
                            getStoreMoreDetails(classList.get(classList.size() - 1).getCreated_at());
                            // Setting the flag after the call still works: enqueue returns at once
                            // and the callbacks run later on this thread, so they cannot reset it
                            // first.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the shown purchases with a first page. A non-empty page rebuilds both lists and
     * makes a new adapter. An empty one hides the list but leaves the lists untouched, so
     * classList keeps the older rows for the paging check.
     */
    private void setAdapter(List<StorePurchasesTeacherData.PurchasesBean> responseData) {
        try {
            if (responseData.size() > 0) {
                filterArrayList.clear();
                classList.clear();
                filterArrayList.addAll(responseData);
                classList.addAll(filterArrayList);
                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                // A new adapter is created for each non-empty first page, and storeListAdapter
                // then points to it; this is the adapter the next-page path notifies.
                storeListAdapter = new StorePurchasesTeacherAdapter(Env.currentActivity, onClickListener, filterArrayList);
                recycler_view.setAdapter(storeListAdapter);
                // Restores the saved scroll position onto the fresh adapter, if one was saved.
                setLayout();
            } else {
                txtNoLiveClass.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
