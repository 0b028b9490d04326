package com.melderio.example.views.BaseView;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.GenericData;
import com.melderio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen that opens with its title and lists what the server holds, for the selected batch
 * unless the subclass's call names something else: the subclass names the call and fills the
 * list; an empty answer shows the no-data text.
 */
public abstract class BatchListActivity<T extends GenericData> extends BaseActivity {
    protected RecyclerView recycler_view;
    private TextView txtNoData;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        txtNoData = findViewById(R.id.txtNoData);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // When offline, only a toast appears. There is no retry, and the no-data text stays in its
        // layout state.
        if (Util.hasInternet(Env.currentActivity)) {
            getListFromServer();
        } else {
            Util.showNoInternetToast();
        }
    }

    /** The call that fetches the batch's records. */
    protected abstract Call<T> request(APIInterface apiInterface, String batchId);

    /** Shows the answer in recycler_view and returns how many records it holds. */
    protected abstract int setDataOnUI(T data);

    private void getListFromServer() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The selected batch is read at the moment the request is made.
        request(apiInterface, Config.getSelectedBatchId()).enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T data = response.body();
                // Success needs a body and a code of 200 inside it. Retrofit gives no body for an
                // HTTP error status, so that case falls to the else branch.
                if (data != null && data.getCode() == 200) {
                    // A count of zero shows the no-data text, and any other count hides it.
                    txtNoData.setVisibility(setDataOnUI(data) == 0 ? View.VISIBLE : View.GONE);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();
                // The call never reached an answer, so this uses a different message from the one
                // above.
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
            }
        });
    }
}
