/*
 * Shows the teacher store screen: an auto-advancing course slider on top, and below it a two-tab
 * pager whose search box passes its text to the fragment of the current tab. The slider's course
 * list comes from JSON stored in Config. When nothing is stored and the device is online, the list
 * is fetched from the server and then stored for later views. setupViewPager rebuilds the slider
 * and restarts its timer each time it gets a list, and onDestroyView stops that timer. onClick
 * swaps the search box in for txtSearch, and closing the box swaps it back; the search row is
 * hidden whenever a tab other than the first is selected.
 */
package com.melderio.example.teacher.views.fragment.store;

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
import com.melderio.example.teacher.adapter.store.StoreSliderTeacherAdapter;
import com.melderio.example.teacher.adapter.store.StoreViewPagerAdapter;
import com.melderio.example.teacher.dao.StoreTeacherData;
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

public class StoreTeacherV2Fragment extends BaseFragment {


    /**
     * Course slider, separate from the tab pager vpLiveClass; it is made visible only when a
     * course list is applied and is hidden when the server returns no courses.
     */
    private ViewPager viewPager;

    private TabLayout tabLiveClass;
    private ViewPager vpLiveClass;
    /**
     * Assigned in setViewPager; the search listeners read the adapter back from
     * vpLiveClass.getAdapter() instead of using this field.
     */
    private StoreViewPagerAdapter storeViewPagerAdapter;
    private SkeletonScreen skeletonScreen;
    private LinearLayout llMain;
    /**
     * Holds this fragment so the slider adapter can send item clicks to onClick.
     */
    private View.OnClickListener onClickListener;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_teacher_v2, container, false);
        // Activity.runOnUiThread runs init at once when already on the UI thread and posts it
        // otherwise; the closure gives init the freshly inflated view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(view);
            }
        });
        return view;
    }

    private TextView txtSearch, txtFilter;
    private RelativeLayout rlSearch;
    private SearchView searchView;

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
                    // Only the first tab keeps the search row; switching to any other tab hides
                    // it.
                    if (tab.getPosition() == 0) {
                        rlSearch.setVisibility(View.VISIBLE);
                    } else {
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


            // A stored list is used without calling the server, so the slider keeps showing those
            // courses until the Config entry changes. If parsing throws, the slider stays as the
            // layout left it.
            if (!TextUtils.isEmpty(Config.getStoreTeacher())) {
                try {
                    List<StoreTeacherData.CoursesBean> results = new Gson().fromJson(Config.getStoreTeacher(), new TypeToken<List<StoreTeacherData.CoursesBean>>() {
                    }.getType());
                    viewPager.setVisibility(View.VISIBLE);
                    setupViewPager(results);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The network is checked only when nothing is stored; offline, a toast is the only
                // result and the slider stays empty.
                if (Util.hasInternet(Env.currentActivity)) {
                    getStoreList();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
            // The tab pager is built on every path, whether or not the slider got data.
            setViewPager();

            //on close close search
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    txtSearch.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    // Tab index 0 maps to CoursesFragment and index 1 to PurchaseFragment; for any
                    // other index no page is told to close its search.
                    int selectTab = vpLiveClass.getCurrentItem();
                    StoreViewPagerAdapter storeViewPagerAdapter = (StoreViewPagerAdapter) vpLiveClass.getAdapter();
                    if (selectTab == 0) {
                        CoursesFragment coursesFrag = (CoursesFragment) storeViewPagerAdapter.getCurrentFrag(0);
                        coursesFrag.closeSearch();
                    }
                    if (selectTab == 1) {
                        PurchaseFragment purchaseFrag = (PurchaseFragment) storeViewPagerAdapter.getCurrentFrag(1);
                        purchaseFrag.closeSearch();
                    }
                    // Returning false lets SearchView carry out its default close behaviour as
                    // well.
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit handling to SearchView after the keyboard is
                    // hidden; the filtering itself happens per keystroke in onQueryTextChange.
                    Util.hideKeyboard(getActivity(), searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // The query a view gets back on its return arrives before the tabs exist, with
                    // nothing to filter yet.
                    int selectTab = vpLiveClass.getCurrentItem();
                    // Every text change, including clearing the field, is passed to the current
                    // page's doSearch, so the list filters live.
                    StoreViewPagerAdapter storeViewPagerAdapter = (StoreViewPagerAdapter) vpLiveClass.getAdapter();
                    if (selectTab == 0) {
                        CoursesFragment coursesFrag = (CoursesFragment) storeViewPagerAdapter.getCurrentFrag(0);
                        if (coursesFrag != null) coursesFrag.doSearch(s);

                    }
                    if (selectTab == 1) {
                        PurchaseFragment purchaseFrag = (PurchaseFragment) storeViewPagerAdapter.getCurrentFrag(1);
                        if (purchaseFrag != null) purchaseFrag.doSearch(s);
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
            // Using the child fragment manager ties the tab pages to this fragment's lifecycle
            // rather than the activity's.
            storeViewPagerAdapter = new StoreViewPagerAdapter(getChildFragmentManager());
            vpLiveClass.setAdapter(storeViewPagerAdapter);
            // Keeping two pages on each side alive means both tab fragments stay in memory, so the
            // search listeners can reach them after the user moves between tabs.
            vpLiveClass.setOffscreenPageLimit(2);
            // The tabs are created from the adapter's pages, so tab positions match the page
            // indices the listeners check.
            tabLiveClass.setupWithViewPager(vpLiveClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtSearch) {
            txtSearch.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.focusSearch(View.FOCUS_RIGHT);
            searchView.isEnabled();
            // Expanding the SearchView opens its text field straight away, so the user does not
            // have to tap its icon a second time.
            searchView.setIconified(false);

        }
    }

    private void getStoreList() {
        // The skeleton covers llMain until the call returns; both onResponse and onFailure hide
        // it.
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The request is authorised with the JWT token kept in Config.
        Call<StoreTeacherData> call = apiInterface.getStoreListTeacher(Config.getJwtToken());
        call.enqueue(new Callback<StoreTeacherData>() {
            @Override
            public void onResponse(Call<StoreTeacherData> call, Response<StoreTeacherData> response) {
                skeletonScreen.hide();
                try {
                    StoreTeacherData storeData = response.body();
                    if (storeData != null) {
                        // Only a "success" status changes the slider; any other status leaves it
                        // unchanged and shows no message.
                        if (storeData.getStatus().equals("success")) {
                            if (storeData.getCourses().size() > 0) {
                                // Storing the list makes later views take the stored branch in
                                // init. An empty list is not stored, so the next view asks the
                                // server again.
                                Config.setStoreTeacher(new Gson().toJson(storeData.getCourses()));
                                viewPager.setVisibility(View.VISIBLE);
                                setupViewPager(storeData.getCourses());
                            } else {
                                viewPager.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // Retrofit gives a null body for unsuccessful HTTP responses, and a null
                        // body ends here with an error snackbar.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try),
                                Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreTeacherData> call, Throwable t) {
                // A network failure only logs the cause; the user sees the skeleton disappear and
                // nothing else.
                System.out.println(t.getCause());
                skeletonScreen.hide();

            }
        });
    }


    /**
     * Both fields are static, so every instance shares them, and currentPage carries over to the
     * next view. The existing wrap-around check covers a new list that is shorter.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private Timer swipeTimer = null;

    private void setupViewPager(List<StoreTeacherData.CoursesBean> newList) {
        try {
            // Cancelling the old timer first keeps a second call (stored list, then server list)
            // from running two timers on one slider.
            if (swipeTimer != null) {
                swipeTimer.cancel();
                swipeTimer = null;
            }
            // NUM_PAGES is the wrap-around bound used by Update.
            NUM_PAGES = newList.size();

            StoreSliderTeacherAdapter customPagerAdapter = new StoreSliderTeacherAdapter(Env.currentActivity, newList, onClickListener);
            viewPager.setAdapter(customPagerAdapter);
            viewPager.setPageMargin(30);

            // The Handler is bound to the looper of the thread calling setupViewPager, and Update
            // runs there; the Timer's own thread only posts, because it must not touch views.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps around after the last page, or an index left past a shorter list.
                    // Example: with 3 pages the items shown are 0, 1, 2, 0, 1, …
                    if (currentPage >= NUM_PAGES) {
                        currentPage = 0;
                    }
                    // Post-increment shows currentPage and then moves the index on, so the next
                    // tick shows the following page.
                    viewPager.setCurrentItem(currentPage++, true);
                }
            };
            swipeTimer = new Timer();
            // The first move comes 3 s after setup and later moves every 5 s, at 3 s, 8 s, 13 s
            // and so on.
            int DELAY_MS = 3000;//Delay in milliseconds before task is to be executed.
            int PERIOD_MS = 5000; // Time in milliseconds between successive task executions.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);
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
}
