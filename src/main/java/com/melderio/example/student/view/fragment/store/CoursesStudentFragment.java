/*
 * Shows the store's course list, using a cached JSON copy from Config on start and fetching from
 * the API only on pull-to-refresh or when a child screen returns result code 104. setAdapter is
 * the single place results land: a non-empty list is written back to the cache and copied into
 * classList, the full list, and filterArrayList, the list handed to the adapter. doSearch narrows
 * filterArrayList from classList in place and closeSearch refills it. A tapped course opens the
 * details screen when it is purchased, free or has a zero base cost, and otherwise the buy screen.
 */
package com.melderio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.store.StoreListStudentAdapter;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.melderio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoursesStudentFragment extends BaseFragment {

    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener onClickListener;
    private TextView txtNoLiveClass;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;

    private StoreListStudentAdapter storeListAdapter;
    private Parcelable state = null;
    /**
     * Rows the adapter is built with; search and closeSearch change this list in place and then
     * notify the adapter.
     */
    private ArrayList<StoreStudentV2Data.CoursesBean> filterArrayList
            = new ArrayList<StoreStudentV2Data.CoursesBean>();
    /**
     * Full last-loaded list that searches filter from; it is not touched by searching.
     */
    private ArrayList<StoreStudentV2Data.CoursesBean> classList
            = new ArrayList<StoreStudentV2Data.CoursesBean>();

    @Override
    public View onCreateViewPost(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_courses, container, false);

        // Activity.runOnUiThread runs the block at once when already on the UI thread, and posts
        // it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(v);
            }
        });
        return v;
    }

    private void init(View v) {
        try {
            // The fragment itself is passed to the adapter as the row click listener, so row taps
            // arrive in onClick below.
            onClickListener = this;

            swipeRefresh = v.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.colorAccent);
            recycler_view = v.findViewById(R.id.recycler_view);
            coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);

            txtNoLiveClass = v.findViewById(R.id.txtNoLiveClass);

            layoutManager = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh only fetches when there is a connection; otherwise the spinner stops
                    // and a toast is shown instead.
                    if (Util.hasInternet(Env.currentActivity)) {
                        getStoreList();
                    } else {
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Show the cached course list, if any
            if (!TextUtils.isEmpty(Config.getStoreStudent())) {
                // A cache that fails to parse is only logged, and the views stay as inflated until
                // a refresh succeeds.
                try {
                    List<StoreStudentV2Data.CoursesBean>courses=new Gson().fromJson(Config.getStoreStudent(),
                            new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
                            }.getType());
                    setAdapter(courses);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-empty lists are cached and shown, and an empty list clears the cache to "" and shows the
     * empty-state text instead. A null list throws inside the try and is only logged, leaving the
     * views unchanged.
     */
    private void setAdapter(List<StoreStudentV2Data.CoursesBean> courses) {
        try{
            if (courses.size() > 0) {
                Config.setStoreStudent(new Gson().toJson(courses));
                filterArrayList.clear();
                classList.clear();
                filterArrayList.addAll(courses);
                // Filled from filterArrayList after it is loaded, so both lists start with the
                // same courses in the same order.
                classList.addAll(filterArrayList);
                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                // A new adapter is created for every load rather than updating the old one.
                storeListAdapter = new StoreListStudentAdapter(Env.currentActivity, onClickListener, filterArrayList);
                recycler_view.setAdapter(storeListAdapter);
                // Reapplies any scroll position saved in onSaveInstanceState to the new adapter's
                // rows.
                setLayout();
            } else {
                Config.setStoreStudent("");
                txtNoLiveClass.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getStoreList() {
        // Placeholder rows from item_skeleton cover the list while the request is in flight. Both
        // callbacks hide them.
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();
        Call<StoreStudentV2Data> call = APIClient.getClient().create(APIInterface.class).getStoreStudent(Config.getJwtToken());
        call.enqueue(new Callback<StoreStudentV2Data>() {
            @Override
            public void onResponse(Call<StoreStudentV2Data> call, Response<StoreStudentV2Data> response) {
                // The skeleton and refresh spinner are cleared before the body is inspected, so
                // they stop even if parsing throws.
                skeletonScreen.hide();
                swipeRefresh.setRefreshing(false);
                try {
                    StoreStudentV2Data storeData = response.body();
                    if (storeData != null) {
                        // Only a body whose status is exactly "success" replaces the list. Any
                        // other status leaves the current list with no message.
                        if (storeData.getStatus().equals("success")) {
                            setAdapter(storeData.getCourses());
                        }
                    } else {
                        // Retrofit gives a null body for non-2xx responses, so server errors reach
                        // this snackbar.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreStudentV2Data> call, Throwable t) {
                // On a network failure the shown list and cache are left unchanged.
                System.out.println(t.getCause());
                skeletonScreen.hide();
                swipeRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * Save recycler view state
     */
    @Override
    public void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        if (layoutManager != null) {
            // The state is kept in a field, not in the bundle, so it is only restored while this
            // fragment object survives.
            state = layoutManager.onSaveInstanceState();
        }
    }

    /**
     * Restore recycler view state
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

    @Override
    public void onClick(View v) {
        // Only taps on the row's llMain view are handled. Its tag is the course the adapter bound
        // to that row.
        int id = v.getId();
        if (id == R.id.llMain) {
            StoreStudentV2Data.CoursesBean course = (StoreStudentV2Data.CoursesBean) v.getTag();
            // Example: an unpurchased course of type "paid" whose cost has base 0 opens details.
            // The same course with a null cost, or with base 50, goes to the buy screen.
            if(course.isPurchased()||course.getType().equalsIgnoreCase("free") || (course.getCost()!=null && course.getCost().getBase()==0)){
                Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentV2Activity.class);
                intent.putExtra("data",course);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            }
            else{
                Intent intent = new Intent(Env.currentActivity, StoreBuyStudentV2Activity.class);
                intent.putExtra("data",course);
                // Request code 111 is not checked on return. onActivityResult reacts only to
                // result code 104.
                startActivityForResult(intent,111);
                Util.startAct(Env.currentActivity);
            }
        }
    }

    public void closeSearch() {
        try {
            // Restores every course from classList. If no adapter was ever set, the notify throws
            // and is only logged.
            filterArrayList.clear();
            filterArrayList.addAll(classList);
            storeListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doSearch(String s) {
        try {
            // With no loaded courses the search does nothing and the shown list is kept.
            if (classList != null && classList.size() > 0) {
                filterArrayList.clear();

                for (StoreStudentV2Data.CoursesBean d : classList) {
                    // The name is trimmed and lowercased but the query is only lowercased. An
                    // empty query matches every course. Example: query "Math" against name "
                    // Algebra Math " compares "algebra math" with "math" and matches.
                    if (d.getName().toLowerCase().trim().contains(s.toLowerCase())) {
                        filterArrayList.add(d);
                        // A name match skips the tag check, so a course is never added twice.
                        continue;
                    }
                    if(d.getTags()!=null && d.getTags().size()>0){
                        for(String tag:d.getTags()){
                            if(tag.toLowerCase().trim().contains(s.toLowerCase())){
                                filterArrayList.add(d);
                                // The first matching tag adds the course once and stops checking
                                // its other tags.
                                break;
                            }
                        }
                    }
                }
                storeListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen finishing with result code 104 triggers a reload, whatever request code
        // started it.
        if(resultCode==104){
            if (Util.hasInternet(Env.currentActivity)) {
                getStoreList();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
