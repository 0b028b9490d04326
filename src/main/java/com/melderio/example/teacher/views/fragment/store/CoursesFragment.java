/*
 * Shows a teacher's store courses in a list. The list is filled first from a JSON copy kept in
 * Config, then replaced by a fresh server list when the user pulls to refresh. setAdapter is the
 * only place that writes that copy, fills both course lists and sets a new adapter. doSearch and
 * closeSearch then rewrite the shown list in place from the full list. The scroll position saved
 * in onSaveInstanceState is reapplied each time a new adapter is set, and tapping a row opens the
 * details screen for that course.
 */
package com.melderio.example.teacher.views.fragment.store;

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
import com.melderio.example.teacher.adapter.store.StoreListTeacherAdapter;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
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

public class CoursesFragment extends BaseFragment {


    /**
     * Set to this fragment in init and handed to each adapter, so row clicks arrive in onClick
     * below.
     */
    private View.OnClickListener onClickListener;
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    /**
     * Captured only in onSaveInstanceState; while it is still null, setLayout leaves the scroll
     * position alone.
     */
    private Parcelable state = null;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private TextView txtNoLiveClass;
    private SwipeRefreshLayout swipeRefresh;
    private StoreListTeacherAdapter storeListAdapter;
    /**
     * The exact list the adapter displays; search rewrites it in place, so notifyDataSetChanged
     * alone redraws the rows.
     */
    private ArrayList<StoreTeacherData.CoursesBean> filterArrayList = new ArrayList<>();
    /**
     * Full unfiltered copy of the last loaded courses, read by doSearch and restored from by
     * closeSearch.
     */
    private ArrayList<StoreTeacherData.CoursesBean> classList = new ArrayList<>();

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses, container, false);
        // runOnUiThread calls init at once when already on the UI thread and posts it otherwise.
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
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
            txtNoLiveClass = (TextView) view.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With no connection no request is made, so the spinner would never stop
                    // unless it is turned off here.
                    if (Util.hasInternet(Env.currentActivity))
                        getStoreList();
                    else {
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Show the cached course list until the next refresh
            if (!TextUtils.isEmpty(Config.getStoreTeacher())) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the generic List type; a malformed cache is caught
                    // below and the list stays empty until a refresh.
                    List<StoreTeacherData.CoursesBean> courses = gson.fromJson(Config.getStoreTeacher(), new TypeToken<List<StoreTeacherData.CoursesBean>>() {
                    }.getType());
                    setAdapter(courses);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter(List<StoreTeacherData.CoursesBean> courses) {
        try {
            // A null list throws here and is caught, leaving the screen as it was.
            if (courses.size() > 0) {
                // A non-empty list is saved so the next init can show it before any network call.
                Config.setStoreTeacher(new Gson().toJson(courses));

                // Both lists are cleared first so a refresh replaces entries instead of appending;
                // classList copies filterArrayList so it keeps the full set while search edits the
                // other.
                filterArrayList.clear();
                classList.clear();
                filterArrayList.addAll(courses);
                classList.addAll(filterArrayList);

                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);

                // A fresh adapter resets the scroll position, which is why setLayout follows.
                storeListAdapter = new StoreListTeacherAdapter(Env.currentActivity, onClickListener, filterArrayList);
                recycler_view.setAdapter(storeListAdapter);
                setLayout();

            }
            else {

                // An empty result clears the cache so old courses are not shown on the next start.
                Config.setStoreTeacher("");
                txtNoLiveClass.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getStoreList() {
        // Placeholder rows cover the list while loading; storeListAdapter is still null here if
        // nothing was cached.
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreTeacherData> call = apiInterface.getStoreListTeacher(Config.getJwtToken());
        call.enqueue(new Callback<StoreTeacherData>() {
            @Override
            public void onResponse(Call<StoreTeacherData> call, Response<StoreTeacherData> response) {
                // Both indicators are stopped before parsing so they end even if parsing throws.
                skeletonScreen.hide();
                swipeRefresh.setRefreshing(false);
                try {
                    StoreTeacherData data = response.body();
                    if (data != null) {
                        // A non-success status keeps the current list and shows nothing; only a
                        // missing body shows the error snackbar.
                        if (data.getStatus().equals("success")) {
                            setAdapter(data.getCourses());
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreTeacherData> call, Throwable t) {
                // On failure only the indicators stop; the displayed courses remain.
                System.out.println(t.getCause());
                skeletonScreen.hide();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // layoutManager is null if init has not run yet.
            state = layoutManager.onSaveInstanceState();
        }
    }

    // Restores the saved scroll position of the list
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
    public void onClick(View view) {
        // Only taps on a row's llMain view open details, and its tag must hold the course.
        if (view.getId() == R.id.llMain) {
            StoreTeacherData.CoursesBean data = (StoreTeacherData.CoursesBean) view.getTag();
            Intent intent = new Intent(Env.currentActivity, StoreDetailsTeacherActivity.class);
            // putExtra accepts the course, so CoursesBean is Parcelable or Serializable.
            intent.putExtra("data", data);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }

    public void closeSearch() {
        try {
            // If no list was ever loaded, storeListAdapter is null and the exception is caught.
            filterArrayList.clear();
            filterArrayList.addAll(classList);
            storeListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void doSearch(String query) {
        try {
            // With no courses loaded the search does nothing and the shown list is unchanged.
            if (classList.size()>0)
            {
                filterArrayList.clear();

                for (StoreTeacherData.CoursesBean items : classList)
                {
                    // The name is lowercased and trimmed but the query only lowercased: for name
                    // "Intro to Java" and query "JAVA", "intro to java" contains "java", so the
                    // course is added and continue skips the tag check, keeping it from being
                    // added twice.
                    if (items.getName().toLowerCase().trim().contains(query.toLowerCase()))
                    {
                        filterArrayList.add(items);
                        continue;
                    }
                    // Tags are checked only when the name misses, and break stops at the first
                    // matching tag, so each course appears at most once.
                    if (items.getTags()!=null && items.getTags().size()>0)
                    {
                        for (String search : items.getTags())
                        {
                            if (search.toLowerCase().trim().contains(query.toLowerCase()))
                            {
                                filterArrayList.add(items);
                                break;
                            }
                        }
                    }
                }
                // The adapter holds filterArrayList itself, so this redraws the filtered rows.
                storeListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
