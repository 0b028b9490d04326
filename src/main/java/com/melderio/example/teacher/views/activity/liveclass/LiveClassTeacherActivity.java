/*
 * Fetches the selected batch's live classes in one request and shows them in three vertical lists:
 * upcoming, scheduled and streamed. Each list has its own adapter, and each adapter gets this
 * activity as its click listener. onCreate sets the layout, init binds the lists and starts the
 * request, and the callback then fills all three lists together or shows an error. A tapped item
 * opens the title screen named after it.
 */
package com.melderio.example.teacher.views.activity.liveclass;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.adapter.liveclass.ScheduledAdapter;
import com.melderio.example.teacher.adapter.liveclass.StreamedAdapter;
import com.melderio.example.teacher.adapter.liveclass.UpComingClassAdapter;
import com.melderio.example.teacher.dao.LiveClassData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.TitleActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live classes of the selected batch: the upcoming, the scheduled and the streamed ones. Edit,
 * Go Live and View open the class's title screen: those screens are not part of this program.
 */
public class LiveClassTeacherActivity extends BaseActivity {

    /**
     * One response fills all three lists, so they are always loaded, and fail, together.
     */
    private RecyclerView rvUpcoming, rvScheduled, rvStreamed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_teacher);
        init();
    }

    private void init() {
        rvUpcoming = findViewById(R.id.rvUpcoming);
        rvScheduled = findViewById(R.id.rvScheduled);
        rvStreamed = findViewById(R.id.rvStreamed);
        // Each list gets its layout manager before the request starts, so the adapters set later
        // in the callback can lay out at once.
        rvUpcoming.setLayoutManager(new LinearLayoutManager(this));
        rvScheduled.setLayoutManager(new LinearLayoutManager(this));
        rvStreamed.setLayoutManager(new LinearLayoutManager(this));
        getLiveClasses();
    }

    private void getLiveClasses() {
        // The progress dialog opens before the call is queued. Both callbacks close it first, so
        // it closes whether the server answers or not.
        Util.showProDialog(this);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getLiveClasses(Config.getJwtToken(), Config.getSelectedBatchId()).enqueue(new Callback<LiveClassData>() {
            @Override
            public void onResponse(Call<LiveClassData> call, Response<LiveClassData> response) {
                Util.dismissProDialog();
                LiveClassData liveClassData = response.body();
                // The lists are filled only when the status is 2xx and the body parsed. A non-2xx
                // status or an empty body shows the "try again" message, and a call that got no
                // answer at all shows the plain server_error message instead.
                if (response.isSuccessful() && liveClassData != null) {
                    rvUpcoming.setAdapter(new UpComingClassAdapter(LiveClassTeacherActivity.this, LiveClassTeacherActivity.this, liveClassData.getUpcoming()));
                    rvScheduled.setAdapter(new ScheduledAdapter(LiveClassTeacherActivity.this, LiveClassTeacherActivity.this, liveClassData.getScheduled()));
                    rvStreamed.setAdapter(new StreamedAdapter(LiveClassTeacherActivity.this, LiveClassTeacherActivity.this, liveClassData.getStreamed()));
                } else {
                    Util.showErrorSnackBar(null, getString(R.string.server_error_try), LiveClassTeacherActivity.this);
                }
            }

            @Override
            public void onFailure(Call<LiveClassData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(null, getString(R.string.server_error), LiveClassTeacherActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag of the tapped view is always cast to streamedBean, whichever of the three lists
        // holds the item. A tag of any other type throws ClassCastException here.
        TitleActivity.open(this, ((LiveClassData.streamedBean) v.getTag()).getName());
    }
}
