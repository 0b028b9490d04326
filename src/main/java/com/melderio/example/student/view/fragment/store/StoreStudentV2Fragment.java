/*
 * Shows a store screen with an auto-advancing course slider above a tabbed pager whose first two
 * pages can be searched. Courses come from JSON cached in Config when it is present. Otherwise
 * they come from a Retrofit call, and a successful non-empty result is cached and fed to the
 * slider through setupViewPager. One SearchView serves the pages: its query changes and its close
 * are routed to the page on the current tab, position 0 or 1. The slider's page index and count
 * are static, so every instance shares them, while the timer that advances the slider belongs to
 * the instance and its view.
 */
package com.melderio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.store.StoreSliderStudentAdapter;
import com.melderio.example.student.adapter.store.StoreViewPagerStudentAdapter;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.teacher.views.fragment.store.PurchaseFragment;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the click listener, both for the search label and for the slider adapter,
 * which receives it as onClickListener.
 */
public class StoreStudentV2Fragment extends BaseFragment {

    private TabLayout tabLiveClass;
    private TextView txtSearch, txtFilter;
    /**
     * vpLiveClass holds the tabbed pages; viewPager is the course slider, shown once courses are
     * loaded and hidden when the server returns none.
     */
    private ViewPager vpLiveClass,viewPager;

    private StoreViewPagerStudentAdapter storeViewPagerAdapter;
    private RelativeLayout rlSearch;
    private LinearLayout llMain;
    private SearchView searchView;
    private CoordinatorLayout coordinatorLayout;

    private SkeletonScreen skeletonScreen;
    private View.OnClickListener onClickListener;
    /**
     * Static, so the slider position carries over between views and instances; the timer task
     * increments it and wraps it to 0 at NUM_PAGES.
     */
    private static int currentPage = 0;
    /**
     * Number of slides in the latest list passed to setupViewPager; 0 until then.
     */
    private static int NUM_PAGES = 0;
    /**
     * The single running auto-advance timer, or null; it is cancelled before a new one replaces it
     * and when the view is destroyed.
     */
    private Timer swipeTimer = null;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_student_v2, container, false);
        // On the main thread runOnUiThread runs init at once, so the views are bound before the
        // view is returned; from any other thread it posts init instead.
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
            onClickListener = this;
            txtSearch = view.findViewById(R.id.txtSearch);
            rlSearch = view.findViewById(R.id.rlSearch);
            searchView = view.findViewById(R.id.searchView);
            txtSearch.setOnClickListener(this::onClick);
            txtFilter = view.findViewById(R.id.txtFilter);
            tabLiveClass = view.findViewById(R.id.tabLiveClass);
            vpLiveClass = view.findViewById(R.id.vpLiveClass);
            viewPager = view.findViewById(R.id.viewPager);
            llMain = view.findViewById(R.id.llMain);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            tabLiveClass.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The search bar is shown only while the first tab is selected; any other tab
                    // hides it.
                    if(tab.getPosition() == 0) {
                        rlSearch.setVisibility(View.VISIBLE);
                    }else {
                        rlSearch.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // The cache wins: while Config holds course JSON, init builds the slider from it and
            // makes no request, and the list is refetched only through onActivityResult.
            if (!TextUtils.isEmpty(Config.getStoreStudent())) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic List type, so Gson builds CoursesBean
                    // items rather than untyped maps.
                    List<StoreStudentV2Data.CoursesBean> storeData = gson.fromJson(Config.getStoreStudent(), new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
                        }.getType());
                    viewPager.setVisibility(View.VISIBLE);
                    setupViewPager(storeData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Util.hasInternet(Env.currentActivity)) {
                getStoreList();
            } else {
                // With no cache and no connection only a toast is shown and no slider is built.
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
            // The tabbed pager is set up on every path, the offline one included, since it does
            // not depend on the course list.
            setViewPager();

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    txtSearch.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    int currentPosition = vpLiveClass.getCurrentItem();
                    // The casts rely on StoreViewPagerStudentAdapter putting a
                    // CoursesStudentFragment at position 0 and a PurchaseFragment at position 1;
                    // any other position is ignored.
                    StoreViewPagerStudentAdapter adapter = (StoreViewPagerStudentAdapter) vpLiveClass.getAdapter();
                    if (currentPosition == 0) {
                        CoursesStudentFragment fragment = (CoursesStudentFragment) adapter.getCurrentFrag(currentPosition);
                        fragment.closeSearch();
                    }
                    if (currentPosition == 1) {
                        PurchaseFragment fragment = (PurchaseFragment) adapter.getCurrentFrag(currentPosition);
                        fragment.closeSearch();
                    }
                    // Returning false keeps SearchView's own close behaviour of clearing and
                    // collapsing the field.
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(getActivity(), searchView);
                    // Returning false after hiding the keyboard lets SearchView run its default
                    // submit action; filtering already happened as the text changed.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The query a view gets back on its return arrives before the tabs exist, with
                    // nothing to filter yet.
                    int currentPosition = vpLiveClass.getCurrentItem();
                    StoreViewPagerStudentAdapter adapter = (StoreViewPagerStudentAdapter) vpLiveClass.getAdapter();
                    if (currentPosition == 0) {
                        CoursesStudentFragment fragment = (CoursesStudentFragment) adapter.getCurrentFrag(currentPosition);
                        if (fragment != null) fragment.doSearch(newText);
                    }
                    if (currentPosition == 1) {
                        PurchaseFragment fragment = (PurchaseFragment) adapter.getCurrentFrag(currentPosition);
                        fragment.doSearch(newText);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewPager() {
        try {
            storeViewPagerAdapter = new StoreViewPagerStudentAdapter(getChildFragmentManager());
            vpLiveClass.setAdapter(storeViewPagerAdapter);
            // A limit of 2 keeps up to two pages on each side of the current one attached while
            // off screen, so the fragments the search routes to stay alive across tab switches.
            vpLiveClass.setOffscreenPageLimit(2);
            // Tabs are created from the adapter's pages and titles, and tab selection and paging
            // stay in step.
            tabLiveClass.setupWithViewPager(vpLiveClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        // Only the search label is handled; a click on a view with any other id does nothing here.
        switch (v.getId()) {
            case R.id.txtSearch:
                txtSearch.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // setIconified(false) expands the SearchView into its text field, in place of the
                // label hidden above.
                searchView.setIconified(false);
                break;
        }
    }

    private void getStoreList() {
        // The skeleton placeholder over llMain is hidden in both onResponse and onFailure.
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);
        Call<StoreStudentV2Data> call = apiService.getStoreStudent(Config.getJwtToken());
        call.enqueue(new Callback<StoreStudentV2Data>() {
            @Override
            public void onResponse(Call<StoreStudentV2Data> call, final Response<StoreStudentV2Data> response) {
                skeletonScreen.hide();
                try {
                    StoreStudentV2Data data = response.body();
                    if (data != null) {
                        // A body whose status is not "success" changes nothing and shows no
                        // message; a null body, which Retrofit returns for a non-2xx response,
                        // shows the server-error snackbar.
                        if (data.getStatus().equals("success")) {
                            if (data.getCourses().size() > 0) {
                                // Only a non-empty list is cached, so an empty store leaves any
                                // earlier cache in place.
                                Config.setStoreStudent(new Gson().toJson(data.getCourses()));
                                viewPager.setVisibility(View.VISIBLE);
                                setupViewPager(data.getCourses());
                            } else {
                                viewPager.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreStudentV2Data> call, Throwable t) {
                // A network failure only logs the cause and removes the skeleton.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void setupViewPager(List<StoreStudentV2Data.CoursesBean> storeDatas) {
        try {
            if (storeDatas != null && storeDatas.size() > 0) {
                // Cancelling first keeps a refetch from leaving two timers advancing the same
                // slider.
                if(swipeTimer != null){
                    swipeTimer.cancel();
                    swipeTimer = null;
                }
                // NUM_PAGES must match the adapter's list for the wrap in Update to stay in range.
                NUM_PAGES = storeDatas.size();
                viewPager.setAdapter(new StoreSliderStudentAdapter(Env.currentActivity, storeDatas, onClickListener));
                // The margin is in pixels between adjacent slides.
                viewPager.setPageMargin(30);

                // Auto-advance the slider, wrapping back to the first page
                final Handler handler = new Handler();
                // The Handler above binds to the calling thread's looper, which is the main thread
                // here, since setupViewPager runs from init or from a Retrofit callback; the
                // Timer's own thread only posts Update to it and never touches the views.
                final Runnable Update = new Runnable() {
                    @Override
                    public void run() {
                        // currentPage is checked before the post-increment, so with NUM_PAGES = 3
                        // the items shown run 0, 1, 2, 0, 1, 2, and the index never reaches 3 when
                        // setCurrentItem is called; an index left past a shorter list wraps too.
                        if (currentPage >= NUM_PAGES) {
                            currentPage = 0;
                        }
                        viewPager.setCurrentItem(currentPage++, true);
                    }
                };
                swipeTimer = new Timer();
                // First advance after 3000 ms, then every 5000 ms; starting from currentPage 0
                // with three slides, slide 0 shows at 3 s, 1 at 8 s, 2 at 13 s and 0 again at 18
                // s.
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 3000, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The slider's timer goes with the view; a new view starts its own in setupViewPager. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning result code 104 triggers a fresh fetch whatever the request
        // code; on success the new list replaces both the cache and the slider.
        if (resultCode == 104) {
            if (Util.hasInternet(Env.currentActivity)) {
                getStoreList();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
