/*
 * Shows one course's store page: its picture, description and like state, plus rows and buttons
 * that open ContentDetailsStudentActivity for the free or the paid sections. The course comes from
 * the "data" extra, or else the "mydata" extra. Its id is used to fetch the details, and
 * setDataOnUI draws them. setDataOnUI also copies the server's liked flag onto that same course
 * object. A later like click reads that flag and sends it to likeCourse, which flips both the icon
 * and the flag once the request succeeds. The course object is also passed on to the content
 * screen and used to build the share text.
 */
package com.melderio.example.student.view.activity.store;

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
import com.melderio.example.dao.GenericData;
import com.melderio.example.student.dao.StoreDetailStudentData;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.student.dao.StudentMyPurchaseData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDetailsStudentV2Activity extends BaseActivity {

    private View.OnClickListener onClickListener;
    private ImageButton imbBack;
    private Toolbar toolbar;
    private MaterialButton mbShare, mbLike;

    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;

    private ShapeableImageView image_view;
    /**
     * Built once in init and reused for every displayImage call. It caches in memory and on disk
     * and applies the EXIF orientation.
     */
    private DisplayImageOptions options;
    private TextView txtDescription, txtBasePrice, txtDiscount, txtValidity, txtTillNow,
            txtTotalAmount;
    private RelativeLayout rlDiscount, rlPurachseValid, rlPurachseNow, rlPurachseAmount,
            rlIntro, rlSetup, rlBasics, rlAdvance;
    private MaterialButton mbAdvance, mbBasics, mbSetup, imvRight;
    /**
     * Only one of the two course fields drives the screen. Every branch checks coursesBean first,
     * so it wins when both are set.
     */
    private StoreStudentV2Data.CoursesBean coursesBean = null;
    private StudentMyPurchaseData.CoursesBean coursesMyBean = null;
    private LinearLayout llMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coursesBean = (getIntent().hasExtra("data")) ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        // The key read here is "mydata", while onClick writes this object under "dataMy" when it
        // opens the content screen.
        coursesMyBean = (getIntent().hasExtra("mydata")) ? (StudentMyPurchaseData.CoursesBean) getIntent().getSerializableExtra("mydata") : null;
        setContentView(R.layout.activity_store_details_student_v2);
        // Runs init at once, because onCreate is already on the UI thread; it must follow
        // setContentView so the views exist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        try {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            onClickListener = this;
            imbBack = findViewById(R.id.imbBack);
            rlPurachseValid = findViewById(R.id.rlPurachseValid);
            rlPurachseNow = findViewById(R.id.rlPurachseNow);
            rlPurachseAmount = findViewById(R.id.rlPurachseAmount);

            imbBack.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);
            mbShare = findViewById(R.id.mbShare);
            image_view = findViewById(R.id.image_view);
            // The dimension resource gives the radius in pixels. toBuilder keeps the view's other
            // shape settings and rounds all four corners.
            float corner = getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(
                    image_view.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, corner)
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
            mbLike = findViewById(R.id.mbLike);
            // Every view given `this` here is handled by a case in onClick, except that imbBack is
            // registered through a method reference above.
            mbLike.setOnClickListener(this);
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

            // Same choice as the content screen: a missing connection gives a toast and no
            // request; no course at all gives the retry error.
            if (coursesBean != null) {
                toolbar.setTitle(coursesBean.getName());
                if (Util.hasInternet(Env.currentActivity))
                    getStoreDetails(coursesBean.get_id());
                else
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else if (coursesMyBean != null) {
                toolbar.setTitle(coursesMyBean.getName());
                if (Util.hasInternet(Env.currentActivity))
                    getStoreDetails(coursesMyBean.get_id());
                else
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the course details shown on this screen
     */

    private void getStoreDetails(String course) {
        // The placeholder covers llMain until either callback hides it.
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreDetailStudentData> courseCall = apiInterface.storeDetailsTeacherV2(Config.getJwtToken(), course);
        courseCall.enqueue(new Callback<StoreDetailStudentData>() {
            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                // Hidden first so the placeholder never stays up, even if reading the body throws.
                skeletonScreen.hide();
                try {
                    StoreDetailStudentData data = response.body();

                    if (data != null) {
                        // The decision rests on the code in the body; a null body or any other
                        // code shows the retry error.
                        if (data.getCode() == 200) {
                            setDataOnUI(data.getCourse());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreDetailStudentData> call, Throwable t) {
                // The failure is printed, the placeholder is hidden and a general server error is
                // shown; the page keeps its layout defaults.
                System.out.println(t.getCause());
                skeletonScreen.hide();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * A null course makes the first call throw, and the catch below swallows it, leaving every
     * view as the layout set it.
     */
    private void setDataOnUI(StoreDetailStudentData.CourseBean course) {
        try {
            /*
             * Set course thumbnail
             * */
            if (!TextUtils.isEmpty(course.getPicture()))
                ImageLoader.getInstance().displayImage("https://api.store.example/" + course.getPicture(), image_view, options);

            /*
             * Set course description
             * */
            if (!TextUtils.isEmpty(course.getDescription())) {
                // An empty description leaves whatever text the layout gave txtDescription.
                txtDescription.setText(course.getDescription());
            }

            // The icon follows the server's liked flag, and so does the flag of the course passed
            // in the intent, which a like request sends.
            if (coursesBean != null) coursesBean.setLiked(course.isLiked());
            else if (coursesMyBean != null) coursesMyBean.setLiked(course.isLiked());
            // The icon is set in both cases, so it always matches the server's flag after a load.
            if (!course.isLiked()) {
                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
            } else {
                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // The advance, basics and setup entries all open the same screen with the paid
            // sections (isFree false).
            case R.id.rlAdvance:
            case R.id.mbAdvance:
                i = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                // The course travels under "data" or "dataMy", matching the keys the content
                // screen reads; "isBuy" is never set here, so that screen returns no result code
                // 105 to this one.
                if (coursesBean != null) i.putExtra("data", coursesBean);
                else if (coursesMyBean != null) i.putExtra("dataMy", coursesMyBean);
                i.putExtra("isFree", false);
                startActivity(i);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.rlBasics:
            case R.id.mbBasics:
                i = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                if (coursesBean != null) i.putExtra("data", coursesBean);
                else if (coursesMyBean != null) i.putExtra("dataMy", coursesMyBean);
                i.putExtra("isFree", false);
                startActivity(i);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.rlSetup:
            case R.id.mbSetup:
                i = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                if (coursesBean != null) i.putExtra("data", coursesBean);
                else if (coursesMyBean != null) i.putExtra("dataMy", coursesMyBean);
                i.putExtra("isFree", false);
                startActivity(i);
                Util.startAct(Env.currentActivity);
                break;
            // Only the intro row and the right arrow open the free sections.
            case R.id.imvRight:
            case R.id.rlIntro:
                i = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                if (coursesBean != null) i.putExtra("data", coursesBean);
                else if (coursesMyBean != null) i.putExtra("dataMy", coursesMyBean);
                i.putExtra("isFree", true);
                startActivity(i);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbLike:
                if (Util.hasInternet(Env.currentActivity)) {
                    // The progress dialog is dismissed in both of likeCourse's callbacks.
                    Util.showProDialog(Env.currentActivity);
                    // The liked flag sent is the one setDataOnUI copied from the server. Before
                    // the details load, it is whatever the passed course carried.
                    if (coursesBean != null)
                        likeCourse(coursesBean.get_id(), coursesBean.isLiked());
                    else if (coursesMyBean != null)
                        likeCourse(coursesMyBean.get_id(), coursesMyBean.isLiked());
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.mbShare:
                // A plain-text share sheet with the institute name as the subject.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
                // The name falls back to an empty string when no course was passed, and the
                // message is still sent.
                String courseName = coursesBean != null ? coursesBean.getName()
                        : (coursesMyBean != null ? coursesMyBean.getName() : "");
                // The message is the greeting with the institute name on the first line, then a
                // store-listing line for the app, a blank line, and the course-name label followed
                // by the name.
                String downloadLink = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() + " \n", message = downloadLink
                        + "https://play.google.com/store/apps/details?id="
                        + "com.example.courses"
                        + "\n\n"
                        + getResources().getString(R.string.Course_name) + " " +
                        courseName;
                sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
                Env.currentActivity.startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.Choose_one)));
                break;
        }
    }

    /**
     * The request carries only the course id. The liked value captured at click time decides the
     * new state: true becomes false with an empty heart, and false becomes true with a filled
     * heart.
     */
    private void likeCourse(String courseID, boolean liked) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.storeLike(Config.getJwtToken(), courseID);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                // Needs both an HTTP success status and a body. The body's own code is not read
                // here, unlike the details request.
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data = response.body();
                    if (data != null && response.isSuccessful()) {
                        if (liked) {
                            mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
                            if (coursesBean != null) coursesBean.setLiked(false);
                            else if (coursesMyBean != null) coursesMyBean.setLiked(false);
                        } else {
                            mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart));
                            if (coursesBean != null) coursesBean.setLiked(true);
                            else if (coursesMyBean != null) coursesMyBean.setLiked(true);
                        }
                    }
                } else {
                    // An HTTP error or an empty body leaves the icon and the stored flag as they
                    // were.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A failed call only closes the dialog. No message is shown and the like state
                // does not change.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }
}
