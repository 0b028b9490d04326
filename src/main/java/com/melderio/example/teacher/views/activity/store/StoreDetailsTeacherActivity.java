/*
 * Shows a teacher's view of one store course and keeps it in sync with the server. onCreate reads
 * a serialized course from the "data" extra, and init binds the views and click handlers. When a
 * course is present and the device is online, init calls getStoreDetails, which fetches the full
 * details with the stored JWT while a skeleton covers llMain. A response with code 200 replaces
 * coursesBean, and setDataOnUI fills in the picture, price, discount, description and validity.
 * coursesBean is the state every click handler passes on to the content, edit and share screens.
 * Coming back from the edit screen with result code 105 fetches the details again.
 */
package com.melderio.example.teacher.views.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.teacher.dao.StoreDetailsTeacherData;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * setOnClickListener(this) works because the base type takes click events, and onClick below
 * routes every bound view by its id.
 */
public class StoreDetailsTeacherActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageButton imbBack;
    private DisplayImageOptions options;
    private MaterialButton mbShare,imvRight,mbEdit;
    private View.OnClickListener onClickListener;
    private LinearLayout llMain;
    private RelativeLayout rlPurachseValid,rlPurachseNow,rlPurachseAmount;
    private RelativeLayout rlIntro,rlSetup,rlBasics,rlAdvance,rlDiscount;
    private MaterialButton mbAdvance,mbBasics,mbSetup;
    private ShapeableImageView image_view;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Starts as the course from the intent and is replaced by the server's course after a
     * successful fetch; each click handler forwards whatever it holds at that moment.
     */
    private StoreTeacherData.CoursesBean coursesBean = null;
    /**
     * Created in getStoreDetails and hidden by whichever callback runs, so a second fetch binds a
     * new skeleton.
     */
    private SkeletonScreen skeletonScreen;
    private TextView txtDescription,txtBasePrice,txtDiscount,txtValidity,txtTillNow,txtTotalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves coursesBean null, which init turns into an error snackbar instead
        // of a fetch.
        coursesBean = (getIntent().hasExtra("data")) ? (StoreTeacherData.CoursesBean) getIntent().getSerializableExtra("data") : null;

        setContentView(R.layout.activity_store_details_teacher);
        // onCreate already runs on the UI thread, so the runnable runs at once and init finishes
        // before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        // Exceptions are printed and swallowed, so a failure part-way through leaves the screen
        // only partly set up.
        try{
            // Image loader
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            onClickListener = this;
            imbBack = findViewById(R.id.imbBack);
            rlPurachseValid = findViewById(R.id.rlPurachseValid);
            rlPurachseNow = findViewById(R.id.rlPurachseNow);
            rlPurachseAmount = findViewById(R.id.rlPurachseAmount);
            imbBack.setOnClickListener(this::onClick);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            mbShare = findViewById(R.id.mbShare);
            image_view = findViewById(R.id.image_view);
            // The radius comes from a dimension resource in pixels and is applied to all four
            // corners of the picture.
            float radius = getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(image_view.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED,radius)
                    .build());
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            txtDescription = findViewById(R.id.txtDescription);

            rlDiscount = findViewById(R.id.rlDiscount);
            txtBasePrice = findViewById(R.id.txtBasePrice);
            txtDiscount = findViewById(R.id.txtDiscount);
            txtValidity = findViewById(R.id.txtValidity);
            txtTillNow = findViewById(R.id.txtTillNow);

            rlIntro = findViewById(R.id.rlIntro);
            rlSetup = findViewById(R.id.rlSetup);
            rlBasics = findViewById(R.id.rlBasics);
            rlAdvance = findViewById(R.id.rlAdvance);
            mbAdvance = findViewById(R.id.mbAdvance);
            txtTotalAmount = findViewById(R.id.txtTotalAmount);
            mbBasics = findViewById(R.id.mbBasics);
            mbSetup = findViewById(R.id.mbSetup);
            imvRight = findViewById(R.id.imvRight);
            mbEdit = findViewById(R.id.mbEdit);

            mbEdit.setOnClickListener(this);
            mbShare.setOnClickListener(this);
            rlIntro.setOnClickListener(this);
            rlSetup.setOnClickListener(this);
            rlBasics.setOnClickListener(this);
            rlAdvance.setOnClickListener(this);
            mbAdvance.setOnClickListener(this);
            mbBasics.setOnClickListener(this);
            mbSetup.setOnClickListener(this);
            imvRight.setOnClickListener(this);


            llMain = findViewById(R.id.llMain);
            // The title from the intent shows at once; a successful fetch later overwrites it with
            // the server's name.
            if(coursesBean != null) {
                toolbar.setTitle(coursesBean.getName());
                // When offline, only a toast appears and no fetch is made, so the fields keep
                // their layout defaults.
                if(Util.hasInternet(Env.currentActivity)) {
                    getStoreDetails();
                }else{
                    Toast.makeText(Env.currentActivity,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
            }else{
                Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getStoreDetails(){
        // The skeleton layout is drawn over llMain until one of the two callbacks hides it.
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface request = APIClient.getClient().create(APIInterface.class);
        // The call is enqueued asynchronously, and Retrofit on Android delivers both callbacks on
        // the main thread, so they can touch views directly.
        request.storeDetailsTeacher(Config.getJwtToken(),coursesBean.get_id()).enqueue(new Callback<StoreDetailsTeacherData>() {
            @Override
            public void onResponse(Call<StoreDetailsTeacherData> call, Response<StoreDetailsTeacherData> response) {
                // The skeleton is hidden before the body is checked, so it goes away on every
                // response, including error codes.
                skeletonScreen.hide();
                try {
                    final StoreDetailsTeacherData data = response.body();
                    if (data != null) {
                        // Success is decided by the code inside the body; a null body, which
                        // Retrofit gives for non-2xx HTTP replies, and any code other than 200
                        // both show the same retry snackbar.
                        if (data.getCode() == 200) {
                            toolbar.setTitle(data.getCourse().getName());
                            // Replacing coursesBean makes later clicks pass the server's copy of
                            // the course, not the one from the intent.
                            coursesBean = data.getCourse();
                            setDataOnUI(data.getCourse(),data.getPurchases());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<StoreDetailsTeacherData> call, Throwable t) {
                // A network failure logs the cause, removes the skeleton and says so.
                System.out.println(t.getCause());
                skeletonScreen.hide();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }

        });
    }

    /**
     * The picture URL is the media host followed by the picture path. The course type then picks
     * between paid text and free text for price and discount.
     */
    private void setDataOnUI(StoreDetailsTeacherData.CourseBean course, List<?> purchases){
        try {
            if (!TextUtils.isEmpty(course.getPicture())) {
                ImageLoader.getInstance().displayImage("https://media-server.example/" + course.getPicture(), image_view, options);
            }

            // Any non-empty type other than "free", ignoring case, counts as paid; an empty or
            // null type falls to the free branch.
            if(!TextUtils.isEmpty(course.getType()) && !course.getType().equalsIgnoreCase("free")) {
                rlDiscount.setVisibility(View.VISIBLE);

                // The three purchase rows are hidden in both branches, so this screen never shows
                // them.
                rlPurachseAmount.setVisibility(View.GONE);
                rlPurachseNow.setVisibility(View.GONE);
                rlPurachseValid.setVisibility(View.GONE);

                // A missing cost leaves the base price as laid out; the rest is still filled.
                if (course.getCost() != null)
                    txtBasePrice.setText("₹ " + course.getCost().getBase());
                // No cost at all, or a discount of zero or less, shows "₹ 0"; otherwise the
                // discount number is followed by " %".
                if (course.getCost() == null || course.getCost().getDiscount() <= 0.00f) {
                    txtDiscount.setText("₹ 0");
                } else {
                    txtDiscount.setText(course.getCost().getDiscount() + " %");
                }
            }else{
                // The free branch also hides the whole discount row, so the "0 %" text set here is
                // not visible.
                txtBasePrice.setText("Free");
                txtDiscount.setText("0 %");
                rlDiscount.setVisibility(View.GONE);

                rlPurachseAmount.setVisibility(View.GONE);
                rlPurachseNow.setVisibility(View.GONE);
                rlPurachseValid.setVisibility(View.GONE);
            }


            // An empty description leaves the text the layout already holds.
            if (!TextUtils.isEmpty(course.getDescription())) {
                txtDescription.setText(course.getDescription());
            }
            // A validity of 0 leaves the layout text; for example, 6 is shown as "6 Months".
            if (course.getValidity() != 0) {
                txtValidity.setText(course.getValidity() + " Months");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            // The intro row and the right-hand button open the content screen with isFree true;
            // the setup, basics and advance rows and buttons below open it with isFree false.
            case R.id.rlIntro:
            case R.id.imvRight:
                intent = new Intent(Env.currentActivity, ContentDetailsActivity.class);
                intent.putExtra("data",coursesBean);
                intent.putExtra("isFree",true);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.rlSetup:
            case R.id.rlBasics:
            case R.id.rlAdvance:
            case R.id.mbAdvance:
            case R.id.mbBasics:
            case R.id.mbSetup:
                intent = new Intent(Env.currentActivity,ContentDetailsActivity.class);
                intent.putExtra("data",coursesBean);
                intent.putExtra("isFree",false);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.mbEdit :
                Intent in=new Intent(Env.currentActivity, CourseEditActivity.class);
                in.putExtra("courseData", coursesBean);
                // The request code is 103, but onActivityResult checks only the result code.
                startActivityForResult(in, 103);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.mbShare:
                // The plain-text share uses the institute name as subject, and the body holds a
                // greeting, the store link and the current course name.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Config.getInstituteName());
                String shareBody = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() +" \n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody+"https://play.google.com/store/apps/details?id=com.example.placeholder"+"\n\n" + getResources().getString(R.string.Course_name) +" "+ coursesBean.getName());
                Env.currentActivity.startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.Choose_one)));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 105 triggers a refetch, whatever the request code, and that refetch
        // replaces coursesBean again.
        if(resultCode==105){
            if(Util.hasInternet(Env.currentActivity)) {
                getStoreDetails();
            }else{
                Toast.makeText(Env.currentActivity,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
