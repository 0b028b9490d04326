/*
 * Drives a teacher's home screen: it inflates one layout, wires its views, and fills four pairs of
 * totals and cubic line charts (students, study time, tests, purchases) from four summary
 * requests. A view model supplies the course list for an auto-advancing slider, the teacher's
 * batch list and a profile-changed signal. Courses and batches are cached as JSON in Config, so a
 * non-empty cache is read instead of asking the API. The selected batch lives in Config and gates
 * the live class, quiz, test and material buttons, while a bottom sheet lists batches for
 * switching. Each resume fetches a notification count that drives the feature grid's badge and the
 * launcher badge.
 */
package com.melderio.example.teacher.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.custom.CircleImageView;
import com.melderio.example.teacher.adapter.CourseTeacherHomeSliderAdapter;
import com.melderio.example.teacher.adapter.TeacherHomeGridAdapter;
import com.melderio.example.teacher.adapter.batches.BatchesHomeAdapter;
import com.melderio.example.teacher.dao.ClassListData;
import com.melderio.example.teacher.dao.NotificationActionData;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.dao.TeacherReportSummary;
import com.melderio.example.teacher.dao.TeacherReportSummaryMaterial;
import com.melderio.example.teacher.dao.TeacherReportSummaryTest;
import com.melderio.example.teacher.dao.TeacherRerportSummaryPurchase;
import com.melderio.example.teacher.model.HomeViewModel;
import com.melderio.example.teacher.views.activity.TeacherDashboardActivity;
import com.melderio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.melderio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.melderio.example.teacher.views.activity.quiz.DailyQuizTeacherActivity;
import com.melderio.example.teacher.views.activity.test.TestV2Activity;
import com.melderio.example.teacher.views.fragment.store.StoreTeacherV2Fragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view lookup happens in init, so fields that hold views stay null until init has run, and
 * the methods that touch them depend on that order.
 */
public class TeacherHomeFragment extends BaseFragment {

    /**
     * Set to this in init and handed to each adapter the fragment builds, so clicks from grid
     * cells, slider pages and batch rows all arrive in onClick alongside the fragment's own views.
     */
    private View.OnClickListener onClickListener;
    private CircleImageView civProfileImage;
    private ShapeableImageView imvOne, imvTwo, imvThree, imvFour;
    private ImageView ic_back;
    private TextView txtName, txtBatchName, txtRecommended, txtNoLiveClass,
            txtStudentCount, txtStudyTime, txtTestToday, txtTotalPurchase,txtStudentToday,
            txtStudyTimeToday, txtTotalTest, txtPurchaseToday;
    private RecyclerView recycler_view, recycler_viewGrid;
    private LinearLayoutManager layoutManager;
    private RelativeLayout teacher_batch_bottom_sheet, rlBatchName;
    private ScrollView scrollView;
    private BottomSheetBehavior mBottomSheetBehaviour;
    private BatchesHomeAdapter batchesHomeAdapter;
    private HomeViewModel homeViewModel;
    /**
     * Mirrors the id written to Config when a batch is chosen; the tool-button guards in onClick
     * read Config, not this field.
     */
    private String selectedBatchId = "";
    /**
     * Scroll state of the batch list, saved in onSaveInstanceState and applied by setLayout after
     * a new batch adapter is attached; null means there is nothing to restore.
     */
    private Parcelable state = null;
    /**
     * Working list for batch selection in onClick; setBatchAdapter refills it, and it holds the
     * same batch objects as the list given to the batch adapter, so flags set here show in the
     * rows.
     */
    private ArrayList<ClassListData.BatchesBean> batchList = new ArrayList<>();
    private CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    /**
     * Non-null only while a slider timer is scheduled; onStop cancels and nulls it, and that null
     * is what lets onResume start a fresh one.
     */
    private Timer sliderTimer;
    /**
     * Tick counter shared with SliderTimer; it alternates between 0 and 1 so the pager moves only
     * on every second tick.
     */
    private int controllerInt = 0;

    /**
     * Courses shown in the slider; SliderTimer reads its size to know when to wrap back to the
     * first page.
     */
    private List<StoreTeacherData.CoursesBean> courseList = new ArrayList<>();
    /**
     * Image options built in init with memory and disk caching and EXIF orientation, used when the
     * profile image is loaded.
     */
    private DisplayImageOptions options;
    private ValueLineChart cubiclinechart1, cubiclinechart2, cubiclinechart3, cubiclinechart4;
    private TextView imbEdit;

    @Override
    public View onCreateViewPost(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment machinery adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_home_teacher, container, false);
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise; in both cases init works on the freshly inflated view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(view);
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The batch list's scroll position is kept in a field, not written into outState, so it
        // survives only as long as this fragment instance; setLayout puts it back after the next
        // batch adapter is set.
        state = layoutManager.onSaveInstanceState();
    }

    private void init(View view) {
        // A single try covers all setup: an exception at any step skips every later step,
        // including the three loads at the end, and is only printed.
        try {

            // The fragment itself is the click listener; this reference is what the adapters
            // created later receive.
            onClickListener = this;
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            scrollView = view.findViewById(R.id.scrollView);
            imbEdit = view.findViewById(R.id.imbEdit);

            txtPurchaseToday = view.findViewById(R.id.txtPurchaseToday);
            txtTotalPurchase = view.findViewById(R.id.txtTotalPurchase);

            txtStudentCount = view.findViewById(R.id.txtStudentCount);
            txtTestToday = view.findViewById(R.id.txtTestToday);

            imvOne = view.findViewById(R.id.imvOne);
            imvTwo = view.findViewById(R.id.imvTwo);
            imvThree = view.findViewById(R.id.imvThree);
            imvFour = view.findViewById(R.id.imvFour);

            // One radius, read from a dimension resource and returned in pixels by getDimension,
            // rounds all four corners of each of the four images.
            float radius = getResources().getDimension(R.dimen._20sdp);

            imvOne.setShapeAppearanceModel(imvOne.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED,radius)
                    .build());

            imvTwo.setShapeAppearanceModel(imvTwo.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED,radius)
                    .build());

            imvThree.setShapeAppearanceModel(imvThree.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED,radius)
                    .build());
            imvFour.setShapeAppearanceModel(imvFour.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED,radius)
                    .build());

            txtStudyTimeToday = view.findViewById(R.id.txtStudyTimeToday);
            txtStudyTime = view.findViewById(R.id.txtStudyTime);
            txtTotalTest = view.findViewById(R.id.txtTotalTest);


            // Stretches the scroll view's child to the viewport height when the content is shorter
            // than the screen.
            scrollView.setFillViewport(true);
            ic_back = view.findViewById(R.id.ic_back);
            cubiclinechart4 = view.findViewById(R.id.cubiclinechart4);
            cubiclinechart3 = view.findViewById(R.id.cubiclinechart3);
            cubiclinechart2 = view.findViewById(R.id.cubiclinechart2);
            cubiclinechart1 = view.findViewById(R.id.cubiclinechart1);
            txtBatchName = view.findViewById(R.id.txtBatchName);
            txtStudentToday = view.findViewById(R.id.txtStudentToday);

            // A method reference to the same onClick that the other views reach through this.
            imbEdit.setOnClickListener(this::onClick);


            teacher_batch_bottom_sheet = view.findViewById(R.id.teacher_batch_bottom_sheet);
            // BottomSheetBehavior.from needs the sheet to carry a bottom sheet behavior inside a
            // CoordinatorLayout, and throws otherwise; hideable is what allows ic_back to move it
            // to STATE_HIDDEN.
            mBottomSheetBehaviour = BottomSheetBehavior.from(teacher_batch_bottom_sheet);
            mBottomSheetBehaviour.setHideable(true);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            txtRecommended = view.findViewById(R.id.txtRecommended);
            civProfileImage = view.findViewById(R.id.civProfileImage);
            rlBatchName = view.findViewById(R.id.rlBatchName);
            recycler_view = view.findViewById(R.id.recycler_view);
            txtNoLiveClass = view.findViewById(R.id.txtNoLiveClass);
            // The batch list's manager is kept in a field because onSaveInstanceState and
            // setLayout save and restore its state.
            layoutManager = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);
            txtName = view.findViewById(R.id.txtName);

            ImageButton imvLive = view.findViewById(R.id.imvLive);
            ImageButton imvQuiz = view.findViewById(R.id.imvQuiz);
            ImageButton imvTest = view.findViewById(R.id.imvTest);
            ImageButton imvMaterial = view.findViewById(R.id.imvMaterial);
            recycler_viewGrid = view.findViewById(R.id.recycler_viewGrid);
            viewPager = view.findViewById(R.id.viewPager);

            // onClick also handles mbSelect, mbEdit and rlMain, which are not wired here; the
            // adapters built later receive the same listener.
            imvLive.setOnClickListener(this);
            imvTest.setOnClickListener(this);
            imvMaterial.setOnClickListener(this);
            imvQuiz.setOnClickListener(this);
            rlBatchName.setOnClickListener(this);
            ic_back.setOnClickListener(this);
            civProfileImage.setOnClickListener(this);

            recycler_viewGrid.setHasFixedSize(false);
            // Nested scrolling is turned off so the grid moves with the outer scroll view rather
            // than scrolling on its own.
            recycler_viewGrid.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recycler_viewGrid, false);

            // Three cells per row in the feature grid.
            recycler_viewGrid.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));
            // Order matters: the grid lists are filled first, then the stored profile is shown,
            // then the network and cache loads fill the rest of the screen.
            setValues();
            setProfileData();
            syncWithServer();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayout() {
        try {
            // Applied only when a saved state exists; it runs after each new batch adapter so the
            // restored position refers to the rows now shown.
            if (state != null)
                layoutManager.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is reread from Config on every resume, since the stored batch may have been
        // changed or cleared while the screen was away.
        txtBatchName.setText(Config.getSelectedBatchName());
        // After onStop the timer is null, so a loaded course list restarts the slider. On the
        // first resume the timer is already set if init read the courses from the cache; otherwise
        // setCourseDataOnUI starts it when the API answers.
        if (sliderTimer == null) {
            if (courseList.size() > 0) {
                setupViewPager(courseList);
            }
        }
        // The notification count is fetched again on every resume, so the badges are refreshed
        // each time the screen returns.
        if (Util.hasInternet(Env.currentActivity)) {
            getNotification();
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    private void getNotification() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The call carries only the stored JWT; enqueue runs it off the main thread and Retrofit
        // delivers the callback on the main thread, where the grid can be rebuilt.
        Call<NotificationActionData> notificationCall = apiInterface.getNotificationAction(Config.getJwtToken());
        notificationCall.enqueue(new Callback<NotificationActionData>() {
            @Override
            public void onResponse(Call<NotificationActionData> call, Response<NotificationActionData> response) {
                // The shared progress dialog is dismissed whether or not the answer is usable.
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    NotificationActionData notificationActionData = response.body();
                    if (notificationActionData != null && response.isSuccessful()) {
                        // The badge value is the number of pending actions: 3 actions store 3 in
                        // Config, rebuild the grid with 3 and set the launcher badge to 3, while
                        // an empty list stores 0 and clears the badge.
                        int size = notificationActionData.getActions().size();
                        if (size > 0) {
                            Config.setNotificationCount(size);
                            setGridViewAdapter(size);
                        } else {
                            Config.setNotificationCount(0);
                            setGridViewAdapter(0);
                        }
                    } else {
                        ShortcutBadger.removeCount(Env.currentActivity);
                    }
                } else {
                    // A failed status or missing body shows a server-error snackbar and leaves the
                    // stored count and both badges as they were.
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            // The strings come from the current activity: the fragment may be gone by the time the
            // answer arrives.
            @Override
            public void onFailure(Call<NotificationActionData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Builds a new grid adapter each time, passing the badge size through. It runs on the main
     * thread, from setValues too.
     */
    private void setGridViewAdapter(int size) {
        try {
            // Reads the title and imageURL lists as they stand, so setValues must have filled them
            // before a badge update rebuilds the grid.
            TeacherHomeGridAdapter homeGridAdapter = new TeacherHomeGridAdapter(Env.currentActivity, onClickListener, title, imageURL, getActivity(), size, coordinatorLayout);
            recycler_viewGrid.setAdapter(homeGridAdapter);
            // The launcher badge mirrors size: a positive size is applied as the count, while zero
            // first removes the badge and then also applies a count of 0.
            if (size > 0) {
                ShortcutBadger.applyCount(Env.currentActivity, size);
            } else {
                ShortcutBadger.removeCount(Env.currentActivity);
                ShortcutBadger.applyCount(Env.currentActivity, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Starts the four summary requests, which run side by side and each fill their own views in
     * whatever order they answer. Then the view model serves courses, the profile signal and
     * batches; courses and batches each come from their JSON cache in Config when it is non-empty,
     * otherwise from the API, whose answer is written to that cache.
     */
    private void syncWithServer() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                getTeacherSummary();
                getTeacherSummaryMaterial();
                getTeacherSummaryTest();
                getTeacherSummaryPuchase();

                // ViewModelProviders.of(this) scopes the view model to this fragment, so a later
                // call while the fragment lives returns the same instance; init is called on it on
                // every sync.
                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                homeViewModel.init();
                // An empty cache sends the course request; a non-empty cache is parsed instead,
                // and the API is not asked for courses here.
                if (TextUtils.isEmpty(Config.getStoreTeacher())) {
                    homeViewModel.getHomeDataFromAPI().observe(this, storeTeacherData -> {
                        // A null answer or a null course list leaves the slider without an adapter
                        // or timer.
                        if (storeTeacherData == null || storeTeacherData.getCourses() == null) {
                            setCourseDataOnUI(null);
                        } else {
                            String js = new Gson().toJson(storeTeacherData.getCourses());
                            Config.setStoreTeacher(js);
                            // Empties the old list object and then points the field at the API's
                            // list, so SliderTimer reads the new size.
                            courseList.clear();
                            courseList = storeTeacherData.getCourses();
                            setCourseDataOnUI(courseList);
                        }
                    });
                } else {
                    try {
                        // The TypeToken keeps the generic element type, so Gson builds CoursesBean
                        // objects rather than plain maps.
                        List<StoreTeacherData.CoursesBean> yourList = new Gson().fromJson(
                                Config.getStoreTeacher(),
                                new TypeToken<List<StoreTeacherData.CoursesBean>>() {
                                }.getType());
                        // An empty parsed list leaves the slider unset; a parse exception is
                        // caught right here, so profile and batch loading below still run.
                        if (yourList != null && yourList.size() > 0) {
                            courseList.clear();
                            courseList.addAll(yourList);
                            setCourseDataOnUI(courseList);
                        } else {
                            setCourseDataOnUI(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The greeting and image are refreshed only when the view model emits true.
                homeViewModel.getTeacherProfile().observe(this, aBoolean -> {
                    if (aBoolean) {
                        setProfileData();
                    }
                });

                // Batches follow the same cache rule as courses: an empty cache fetches from the
                // API, a non-empty one is parsed and shown without a request.
                if (TextUtils.isEmpty(Config.getAllBatchTeacher())) {
                    homeViewModel.batchForTeacher().observe(this, classListData -> {
                        // With no batches the list is hidden, the no-class text shown, all four
                        // selected-batch keys cleared, and the label asks the teacher to create a
                        // batch.
                        if (classListData == null || classListData.getBatches().size() <= 0) {
                            recycler_view.setVisibility(View.GONE);
                            txtNoLiveClass.setVisibility(View.VISIBLE);
                            Config.setSelectedBatchId("");
                            Config.setSelectedBatchName("");
                            Config.setSelectedBatchImage("");
                            Config.setSelectedBatchType("");
                            txtBatchName.setText("Create Batch");
                        } else {
                            setBatchAdapter(classListData.getBatches());
                            // Only a non-empty list reaches the cache, so an empty answer leads to
                            // another API request on the next sync.
                            String js = new Gson().toJson(classListData.getBatches());
                            Config.setAllBatchTeacher(js);
                        }
                    });
                } else {
                    try {
                        List<ClassListData.BatchesBean> yourList = new Gson().fromJson(
                                Config.getAllBatchTeacher(),
                                new TypeToken<List<ClassListData.BatchesBean>>() {
                                }.getType());
                        // An empty cached list takes the same path as an empty API answer above.
                        if (yourList == null || yourList.size() <= 0) {
                            recycler_view.setVisibility(View.GONE);
                            txtNoLiveClass.setVisibility(View.VISIBLE);
                            Config.setSelectedBatchId("");
                            Config.setSelectedBatchName("");
                            Config.setSelectedBatchImage("");
                            Config.setSelectedBatchType("");
                            txtBatchName.setText("Create Batch");
                        } else {
                            setBatchAdapter(yourList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Offline, nothing loads, the caches included, because every cache read sits
                // inside the connectivity check.
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches batches from the API whatever the cache holds, without writing the cache, and
     * applies them through setBatchAdapter; its empty branch clears the id, name and image keys.
     */
    private void syncBatchWithServer() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // Gets the fragment-scoped view model again, this time without calling its init.
                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                homeViewModel.batchForTeacher().observe(this, classListData -> {
                    if (classListData == null || classListData.getBatches().size() <= 0) {
                        recycler_view.setVisibility(View.GONE);
                        txtNoLiveClass.setVisibility(View.VISIBLE);
                        Config.setSelectedBatchId("");
                        Config.setSelectedBatchName("");
                        Config.setSelectedBatchImage("");
                        txtBatchName.setText("Create Batch");
                    } else
                        setBatchAdapter(classListData.getBatches());
                });
            } else {
                // Both the offline path and the exception path dismiss the shared progress dialog.
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops further ticks; nulling the field is what makes onResume rebuild the
        // slider.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
    }

    private void setupViewPager(List<StoreTeacherData.CoursesBean> courseList) {
        try {
            // A new adapter on each call, built from the list passed in.
            CourseTeacherHomeSliderAdapter homeSliderAdapter = new CourseTeacherHomeSliderAdapter(Env.currentActivity, courseList, onClickListener, getActivity());
            viewPager.setAdapter(homeSliderAdapter);
            // The page margin is given in pixels.
            viewPager.setPageMargin(30);
            sliderTimer = new Timer();
            // First tick after 2000 ms, then one every 3000 ms. Since SliderTimer acts on every
            // second tick, the first page change comes at 5 s (2 s sets the counter, 5 s moves the
            // page) and later changes come every 6 s.
            sliderTimer.scheduleAtFixedRate(new SliderTimer(), 2000, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid labels and icon paths, both filled by setValues and both read by the grid adapter.
     */
    private List<String> title = new ArrayList<>();
    private List<String> imageURL = new ArrayList<>();

    private void setValues() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main thread, as the grid's views must. title and imageURL
                    // must stay index-aligned, because the grid adapter pairs them by position. Any
                    // entry added to one list needs its partner at the same place in the other.
                    title.clear();
                    imageURL.clear();

                    // Twelve labels always, thirteen when any of the three attendance flags is
                    // true, with Attendance in third place.
                    title.add("Announcement");
                    title.add("Assignment");
                    // This condition must match the one guarding the attendance icon below, or
                    // every later label pairs with the wrong icon.
                    if (Config.getIsAttendanceTake() || Config.getIsAdmin() || Config.getIsAttendanceReTake())
                        title.add("Attendance");
                    title.add("Doubt Sessions");
                    title.add("Fees");
                    title.add("Chats");
                    title.add("Gallery");
                    title.add("Notifications");
                    title.add("Biometrics");
                    title.add("Your students");
                    title.add("Your faculty");
                    title.add("Refer & Earn");
                    title.add("Your enquiries");


                    // Icon paths follow the labels entry by entry: with attendance shown, index 2
                    // pairs Attendance with attendance.png and Fees moves to index 4 with
                    // wallet.png; without it, Fees sits at index 3.
                    imageURL.add("uploads/icons/announcement.png");
                    imageURL.add("uploads/icons/assignment.png");
                    if (Config.getIsAttendanceTake() || Config.getIsAdmin() || Config.getIsAttendanceReTake())
                        imageURL.add("uploads/icons/attendance.png");
                    imageURL.add("uploads/icons/doubts.png");
                    imageURL.add("uploads/icons/wallet.png");
                    imageURL.add("/uploads/icons/chat.png");
                    imageURL.add("/uploads/icons/gallery.png");
                    imageURL.add("uploads/icons/notifications.png");
                    imageURL.add("uploads/icons/fp.png");
                    imageURL.add("uploads/icons/students.png");
                    imageURL.add("uploads/icons/faculty.png");
                    imageURL.add("uploads/icons/money.png");
                    imageURL.add("uploads/icons/enquiry.png");

                    // Builds the grid with no badge yet and also clears the launcher badge;
                    // getNotification later rebuilds the grid with the real count.
                    setGridViewAdapter(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every view and adapter that uses this listener; an id not
        // listed does nothing.
        switch (v.getId()) {
            case R.id.ic_back: {
                // Hides the batch sheet, which the hideable flag set in init allows.
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            }
            case R.id.mbSelect: {
                // The tapped batch is read from the view's tag stored under the txt_subject_parent
                // key.
                ClassListData.BatchesBean batchesBean = (ClassListData.BatchesBean) v.getTag(R.id.txt_subject_parent);
                // Acts only while the sheet is expanded; a tap in any other state is ignored.
                if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // Ids compare ignoring case; every entry whose id matches is flagged and all
                    // others are cleared, and because the adapter shows the same objects,
                    // notifyDataSetChanged redraws the new flags.
                    for (ClassListData.BatchesBean individual : batchList) {
                        if (batchesBean.get_id().equalsIgnoreCase(individual.get_id())) {
                            individual.setSelected(true);
                        } else {
                            individual.setSelected(false);
                        }
                    }
                    batchesHomeAdapter.notifyDataSetChanged();
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
                    txtBatchName.setText(batchesBean.getName());
                    // The choice is persisted so the tool buttons, onResume and setBatchAdapter
                    // all see it; a batch without payments is stored with type free.
                    selectedBatchId = batchesBean.get_id();
                    Config.setSelectedBatchId(selectedBatchId);
                    Config.setSelectedBatchName(batchesBean.getName());
                    if(batchesBean.getPayments()!=null) {
                        Config.setSelectedBatchType(batchesBean.getPayments().getType());
                    } else {
                        Config.setSelectedBatchType("free");
                    }
                }
                break;
            }
            case R.id.rlBatchName:
            case R.id.mbEdit:
            case R.id.imbEdit:
                // The sheet toggles between expanded and collapsed, on the main thread as its view
                // must. Tapping any of these three views while it is hidden expands it.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                });
                break;

            case R.id.civProfileImage:
                // The profile opens only when the current activity is the dashboard; elsewhere the
                // tap does nothing.
                if (Env.currentActivity instanceof TeacherDashboardActivity) {
                    TeacherDashboardActivity activity = (TeacherDashboardActivity) Env.currentActivity;
                    activity.openProfile();
                }
                break;

            case R.id.rlMain:
                if (Env.currentActivity instanceof TeacherDashboardActivity) {
                    TeacherDashboardActivity activity = (TeacherDashboardActivity) Env.currentActivity;
                    // rlMain opens the store fragment inside the dashboard, under the same
                    // activity check.
                    activity.OpenFragment(new StoreTeacherV2Fragment());
                }
                break;

            case R.id.imvLive:
                // Each of the four tool buttons needs a stored batch id; an empty id shows a
                // snackbar instead of opening the screen.
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openLiveClass();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;
            case R.id.imvQuiz:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openDailyQuiz();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;
            case R.id.imvTest:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openTest();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;
            case R.id.imvMaterial:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openStudyMaterial();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;
        }
    }

    private void openStudyMaterial() {
        try {
            Intent in = new Intent(Env.currentActivity, StudyMaterialListActivity.class);
            // The extras use the keys batchid_view and batch_name; the name comes from the
            // on-screen label, trimmed, so it is whatever the label shows at that moment.
            in.putExtra("batchid_view", Config.getSelectedBatchId());
            in.putExtra("batch_name", txtBatchName.getText().toString().trim());
            startActivity(in);
            // Called on the current activity right after startActivity, as in every open method
            // here.
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTest() {
        try {
            Intent in = new Intent(Env.currentActivity, TestV2Activity.class);
            // The test screen uses different keys from the material screen: batch_id and
            // batchName.
            in.putExtra("batch_id", Config.getSelectedBatchId());
            in.putExtra("batchName", txtBatchName.getText().toString().trim());
            startActivity(in);
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLiveClass() {
        try {
            // No extras are passed; onClick has already checked that a batch id is stored.
            Intent in = new Intent(Env.currentActivity, LiveClassTeacherActivity.class);
            startActivity(in);
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openDailyQuiz() {
        try {
            // Like openLiveClass, no extras are passed, and onClick has already checked for a
            // stored batch id.
            Intent in = new Intent(Env.currentActivity, DailyQuizTeacherActivity.class);
            startActivity(in);
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses and stores the selected batch, then shows the list. Example: a stored id b2 with
     * batches b1 and b2 flags b2 and shows its name; a stored id b9 matches nothing, so b1 becomes
     * the selection and is written to Config; no stored id also picks b1.
     */
    private void setBatchAdapter(List<ClassListData.BatchesBean> classListData) {
        try {
            if (classListData != null && classListData.size() > 0) {
                batchList.clear();
                batchList.addAll(classListData);

                // With no stored id the first batch is chosen and written to Config, and only its
                // flag is set; the other flags are left as they came.
                if (TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    txtBatchName.setText(classListData.get(0).getName());
                    selectedBatchId = classListData.get(0).get_id();
                    Config.setSelectedBatchId(selectedBatchId);
                    Config.setSelectedBatchName(classListData.get(0).getName());
                    if(classListData.get(0).getPayments()!=null) {
                        Config.setSelectedBatchType(classListData.get(0).getPayments().getType());
                    } else {
                        Config.setSelectedBatchType("free");
                    }
                    // The first batch is flagged on the list passed in. batchList holds the
                    // same objects, so the flag shows in both.
                    classListData.get(0).setSelected(true);
                } else {
                    // Set when any entry matches the stored id; the loop clears the flag of every
                    // entry that does not match.
                    boolean isExists = false;
                    for (ClassListData.BatchesBean individual : batchList) {
                        if (Config.getSelectedBatchId().equalsIgnoreCase(individual.get_id())) {
                            individual.setSelected(true);
                            txtBatchName.setText(individual.getName());
                            isExists = true;
                        } else {
                            individual.setSelected(false);
                        }
                    }

                    // A stored id missing from the list falls back to the first batch, replacing
                    // the old Config values with its id, name and type.
                    if (!isExists) {
                        txtBatchName.setText(classListData.get(0).getName());
                        selectedBatchId = classListData.get(0).get_id();
                        Config.setSelectedBatchId(selectedBatchId);
                        Config.setSelectedBatchName(classListData.get(0).getName());
                        if(classListData.get(0).getPayments()!=null) {
                            Config.setSelectedBatchType(classListData.get(0).getPayments().getType());
                        } else {
                            Config.setSelectedBatchType("free");
                        }
                        classListData.get(0).setSelected(true);
                    }
                }

                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);

                // The adapter receives the list passed in, whose elements batchList shares, and
                // the saved scroll position is then reapplied.
                batchesHomeAdapter = new BatchesHomeAdapter(Env.currentActivity, onClickListener, classListData);
                recycler_view.setAdapter(batchesHomeAdapter);
                setLayout();
            } else {
                // Null or empty input clears the four selected-batch keys and shows a prompt
                // label; the visibility of the list and the no-class text is left as it was.
                Config.setSelectedBatchId("");
                Config.setSelectedBatchName("");
                Config.setSelectedBatchImage("");
                Config.setSelectedBatchType("");
                txtBatchName.setText("Please Add into Batch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setProfileData() {
        try {
            txtName.setText("Hello, " + Config.getUserName());
            // The stored image path is appended to a fixed base URL and loaded with the caching
            // options from init; an exception thrown here is only printed.
            ImageLoader.getInstance().displayImage("https://api.school.example/" + Config.getUserImage(), civProfileImage, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 110 triggers a batch refresh from the API; requestCode and data are not
        // read.
        if (resultCode == 110) {
            syncBatchWithServer();
        }
    }

    /**
     * The four summary loaders share one pattern: create the API service, send the JWT, and on
     * success pass a non-null body to its setter on the main thread. A failed status or a missing
     * body shows a retry snackbar.
     */
    private void getTeacherSummary() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherReportSummary> call = apiInterface
                .getTeacherSummary(Config.getJwtToken());
        call.enqueue(new Callback<TeacherReportSummary>() {
            @Override
            public void onResponse(Call<TeacherReportSummary> call, Response<TeacherReportSummary> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherReportSummary teacherSummary = response.body();
                        if (teacherSummary != null)
                            setTeacherSummary(teacherSummary);
                        else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherReportSummary> call, Throwable t) {
                // A transport failure shows nothing on screen; only its cause is printed to
                // standard output.
                System.out.println(t.getCause());
            }
        });
    }

    private void getTeacherSummaryTest() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherReportSummaryTest> call = apiInterface
                .getTeacherSummaryTests(Config.getJwtToken());
        call.enqueue(new Callback<TeacherReportSummaryTest>() {
            @Override
            public void onResponse(Call<TeacherReportSummaryTest> call, Response<TeacherReportSummaryTest> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherReportSummaryTest teacherSummary = response.body();
                        if (teacherSummary != null)
                            setTeacherSummaryTest(teacherSummary);
                        else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherReportSummaryTest> call, Throwable t) {
                System.out.println(t.getCause());
            }
        });
    }

    /**
     * Fills the test totals and the third chart. Each point's label drops the first five
     * characters of its date string, so a value shaped year-dash-month-dash-day keeps only its
     * month and day; the count is the y value. An empty graph hides the chart.
     */
    private void setTeacherSummaryTest(TeacherReportSummaryTest teacherSummary) {
        try {
            txtTotalTest.setText(teacherSummary.getTotal_tests() + "");
            txtTestToday.setText(teacherSummary.getTests_today() + "");
            if (teacherSummary.getTests_graph().size() > 0) {
                ValueLineSeries test = new ValueLineSeries();
                test.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummaryTest.TestsGraphBean individual : teacherSummary.getTests_graph()) {
                    test.addPoint(new ValueLinePoint(individual.getDate().substring(5), individual.getCount()));
                }
                // The chart is made visible only once it has points, after the series, cubic
                // smoothing and animation are set.
                cubiclinechart3.addSeries(test);
                cubiclinechart3.setUseCubic(true);
                cubiclinechart3.startAnimation();
                cubiclinechart3.setVisibility(View.VISIBLE);
            } else {
                cubiclinechart3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getTeacherSummary, feeding the study-time totals and the second chart.
     */
    private void getTeacherSummaryMaterial() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherReportSummaryMaterial> call = apiInterface
                .getTeacherSummaryMaterial(Config.getJwtToken());
        call.enqueue(new Callback<TeacherReportSummaryMaterial>() {
            @Override
            public void onResponse(Call<TeacherReportSummaryMaterial> call, Response<TeacherReportSummaryMaterial> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherReportSummaryMaterial teacherSummary = response.body();
                        if (teacherSummary != null)
                            setTeacherSummaryMaterial(teacherSummary);
                        else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherReportSummaryMaterial> call, Throwable t) {
                System.out.println(t.getCause());
            }
        });
    }

    private void setTeacherSummaryMaterial(TeacherReportSummaryMaterial teacherSummary) {
        try {
            // Each study time is treated as seconds: multiplying by 1000 gives milliseconds for
            // TimeUnit, then whole minutes and the leftover seconds are printed without padding.
            // Example: 125 gives 125000 ms, 2 minutes and 125 - 120 = 5 seconds, shown as 2:5;
            // 3725 gives 62:5, since minutes are never folded into hours.
            String hms = String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes(teacherSummary.getStudy_time_total() * 1000L),
                    TimeUnit.MILLISECONDS.toSeconds(teacherSummary.getStudy_time_total() * 1000L) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(teacherSummary.getStudy_time_total() * 1000L))
            );
            txtStudyTime.setText(hms);
            String hmsToday = String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes(teacherSummary.getStudy_time_today() * 1000L),
                    TimeUnit.MILLISECONDS.toSeconds(teacherSummary.getStudy_time_today() * 1000L) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(teacherSummary.getStudy_time_today() * 1000L))
            );
            txtStudyTimeToday.setText(hmsToday);
            if (teacherSummary.getStudy_time_graph().size() > 0) {
                ValueLineSeries study_time = new ValueLineSeries();
                study_time.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummaryMaterial.StudyTimeGraphBean individual : teacherSummary.getStudy_time_graph()) {
                    // Graph points use total_time cast to float as raw values, not converted the
                    // way the totals above are.
                    study_time.addPoint(new ValueLinePoint(individual.getDate().substring(5), (float) individual.getTotal_time()));
                }
                cubiclinechart2.addSeries(study_time);
                cubiclinechart2.setUseCubic(true);
                cubiclinechart2.startAnimation();
                cubiclinechart2.setVisibility(View.VISIBLE);
            } else {
                cubiclinechart2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getTeacherSummary, feeding the purchase totals and the fourth chart.
     */
    private void getTeacherSummaryPuchase() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<TeacherRerportSummaryPurchase> call = apiInterface
                .getTeacherSummaryPurchase(Config.getJwtToken());
        call.enqueue(new Callback<TeacherRerportSummaryPurchase>() {
            @Override
            public void onResponse(Call<TeacherRerportSummaryPurchase> call, Response<TeacherRerportSummaryPurchase> response) {
                try {
                    if (response.isSuccessful()) {
                        TeacherRerportSummaryPurchase teacherSummary = response.body();
                        if (teacherSummary != null) {
                            setTeacherSummaryPurchase(teacherSummary);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TeacherRerportSummaryPurchase> call, Throwable t) {
                System.out.println(t.getCause());
            }
        });
    }

    private void setTeacherSummaryPurchase(TeacherRerportSummaryPurchase teacherSummary) {
        try {
            // The ##.## pattern prints at most two decimals, drops trailing zeros and adds no
            // grouping: 1234.567 gives 1234.57 and 100.0 gives 100. The text is then prefixed with
            // the rupee sign and two spaces.
            String totalPurchase = new DecimalFormat("##.##").format(teacherSummary.getPurchases_total());
            txtTotalPurchase.setText("₹  " + totalPurchase);
            String totalPurchaseToday = new DecimalFormat("##.##").format(teacherSummary.getPurchases_today());
            txtPurchaseToday.setText("₹  " + totalPurchaseToday);
            if (teacherSummary.getPurchases_graph().size() > 0) {
                ValueLineSeries purchase = new ValueLineSeries();
                purchase.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherRerportSummaryPurchase.PurchasesGraphBean individual : teacherSummary.getPurchases_graph()) {
                    // Counts are cast to float for the chart, and labels are trimmed as in the
                    // test chart.
                    purchase.addPoint(new ValueLinePoint(individual.getDate().substring(5), (float) individual.getCount()));
                }
                cubiclinechart4.addSeries(purchase);
                cubiclinechart4.setUseCubic(true);
                cubiclinechart4.startAnimation();
                cubiclinechart4.setVisibility(View.VISIBLE);
            } else {
                cubiclinechart4.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Student totals and the first chart, following the same steps as the test chart.
     */
    private void setTeacherSummary(TeacherReportSummary teacherSummary) {
        try {
            txtStudentCount.setText(teacherSummary.getTotal_students() + "");
            txtStudentToday.setText(teacherSummary.getStudents_today() + "");
            if (teacherSummary.getStudents_graph().size() > 0) {
                ValueLineSeries student = new ValueLineSeries();
                student.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummary.StudentsGraphBean individual : teacherSummary.getStudents_graph()) {
                    student.addPoint(new ValueLinePoint(individual.getDate().substring(5), (float) individual.getCount()));
                }
                cubiclinechart1.addSeries(student);
                cubiclinechart1.setUseCubic(true);
                cubiclinechart1.startAnimation();
                cubiclinechart1.setVisibility(View.VISIBLE);
            } else {
                cubiclinechart1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCourseDataOnUI(List<StoreTeacherData.CoursesBean> courseList) {
        // A null list, from an empty or missing answer or cache, leaves the slider without an
        // adapter or timer.
        if (courseList != null) setupViewPager(courseList);
    }

    // Advances the slider on every second tick
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            try {
                // Runs on the Timer's own thread. The counter skips one tick in two: at 0 it
                // becomes 1 and returns, at 1 it resets to 0 and moves the page.
                if (controllerInt == 1) {
                    controllerInt = 0;
                    // getActivity is null once the fragment is detached, and then the tick does
                    // nothing; otherwise the page change is posted to the main thread, where
                    // ViewPager must be changed.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            // Wraps from the last page to the first: with 4 courses, pages 0, 1
                            // and 2 advance by one and page 3 returns to 0. The bound uses the
                            // courseList field, not the list given to the adapter.
                            if (viewPager.getCurrentItem() < courseList.size() - 1) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            } else {
                                viewPager.setCurrentItem(0);
                            }
                        });
                } else {
                    controllerInt++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
