/*
 * Loads the student's purchased courses from the API once, when the view is set up and a
 * connection is present, and shows them in a list or an empty-state message. There is no cache and
 * no refresh, so the list changes only when the fragment's view is created again. Tapping a row
 * opens the course details screen with the purchase record attached. The search hooks exist but do
 * nothing.
 */
package com.melderio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.student.adapter.store.StorePurchasesStudentAdapter;
import com.melderio.example.student.dao.StudentMyPurchaseData;
import com.melderio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseStudentFragment extends BaseFragment {

    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener onClickListener;
    private TextView txtNoLiveClass;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;

    private StorePurchasesStudentAdapter storeListAdapter;

    @Override
    public View onCreateViewPost(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_purchase_student, container, false);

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
            // The fragment serves as the click listener given to the adapter, so row taps reach
            // onClick.
            onClickListener = this;
            coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);

            txtNoLiveClass = v.findViewById(R.id.txtNoLiveClass);

            recycler_view = v.findViewById(R.id.recycler_view);

            txtNoLiveClass = v.findViewById(R.id.txtNoLiveClass);

            layoutManager = new LinearLayoutManager(getContext());
            recycler_view.setLayoutManager(layoutManager);

            // Without a connection only a toast is shown and the list is never requested.
            if(Util.hasInternet(Env.currentActivity)){
                getStoreDetails();
            }
            else{
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llMain) {
            // The row's tag holds the purchase record the adapter bound to it.
            StudentMyPurchaseData.CoursesBean course = (StudentMyPurchaseData.CoursesBean) v.getTag();
            Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentV2Activity.class);
            // Passed under "mydata", while the store list passes its course under "data", so the
            // details screen can tell which kind it received.
            intent.putExtra("mydata",course);
            startActivity(intent);
            Util.startAct(Env.currentActivity);

        }
    }

    /**
     * Empty, so closing a search leaves the list as it is.
     */
    public void closeSearch() {

    }

    /**
     * Empty, so the query has no effect on the shown purchases.
     */
    public void doSearch(String s) {

    }

    private void getStoreDetails(){
        // Shows placeholder rows from item_skeleton while the request runs. On the first load the
        // adapter passed here has not been created yet.
        skeletonScreen = Skeleton.bind(recycler_view)
                .adapter(storeListAdapter)
                .load(R.layout.item_skeleton)
                .show();
        Call<StudentMyPurchaseData> call = APIClient.getClient().create(APIInterface.class).getStudentPurchase(Config.getJwtToken()
        );
        call.enqueue(new Callback<StudentMyPurchaseData>() {
            @Override
            public void onResponse(Call<StudentMyPurchaseData> call, Response<StudentMyPurchaseData> response) {
                skeletonScreen.hide();
                try {
                    StudentMyPurchaseData purchaseData = response.body();
                    if (purchaseData != null) {
                        // Success is judged by the body's code field being 200, not by the HTTP
                        // status alone. Any other code shows the server-error snackbar.
                        if(purchaseData.getCode()==200){
                            setAdapter(purchaseData.getCourses());
                        }
                        else{
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        // Retrofit leaves the body null for non-2xx responses, which also land
                        // here.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StudentMyPurchaseData> call, Throwable t) {
                // A network failure only hides the placeholders, and no message is shown to the
                // user.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void setAdapter(List<StudentMyPurchaseData.CoursesBean> courses) {
        try{
            // A null list throws inside the try and is only logged, leaving both views as they
            // were.
            if (courses.size() > 0) {
                txtNoLiveClass.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);

                // The response list is handed straight to a new adapter. No copy is kept in this
                // fragment.
                storeListAdapter = new StorePurchasesStudentAdapter(Env.currentActivity, onClickListener, courses);
                recycler_view.setAdapter(storeListAdapter);

            } else {
                // An empty purchase list swaps the recycler view for the empty-state text.
                txtNoLiveClass.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
