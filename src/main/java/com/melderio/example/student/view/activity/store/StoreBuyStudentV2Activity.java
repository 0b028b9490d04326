/*
 * Shows one store course to a student and runs its purchase flow. onCreate reads the course passed
 * in the intent, and init binds the views and fetches the course detail, whose response fills in
 * the content counts, the like icon and the price. The buy row either opens a bill dialog or shows
 * account details, depending on a string resource. The bill dialog and applyCoupon share the
 * fields couponApply, couponAmount, couponId and total, which generateOrder then reads to request
 * an order and open Razorpay checkout. Checkout reports back through onPaymentSuccess, which
 * verifies the payment on the server, or through onPaymentError, which re-fetches the detail to
 * see whether the purchase was recorded anyway.
 */
package com.melderio.example.student.view.activity.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.CouponData;
import com.melderio.example.dao.GenericData;
import com.melderio.example.dao.RazorPayCourseOrderData;
import com.melderio.example.dao.RazorPayVerifyOrderRequest;
import com.melderio.example.student.dao.StoreDetailStudentData;
import com.melderio.example.student.dao.StoreStudentV2Data;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentResultWithDataListener so that the checkout opened in paymentWithRazorPay
 * returns its result to onPaymentSuccess or onPaymentError. The activity is also passed as the
 * click listener for its own views, so every tap on those views goes through the switch in
 * onClick.
 */
public class StoreBuyStudentV2Activity extends BaseActivity implements PaymentResultWithDataListener {

    private Toolbar toolbar;
    private MaterialButton mbShare;
    private DisplayImageOptions options;
    private MaterialButton imvRight;
    private View.OnClickListener onClickListener;
    private ShapeableImageView image_view;
    private RelativeLayout rlIntro;
    private RelativeLayout rlSetup;
    private RelativeLayout rlBasics;
    private RelativeLayout rlAdvance;
    private TextView txtDescription;
    private MaterialButton mbAdvance;
    private MaterialButton mbBasics;
    private MaterialButton mbSetup;
    private SkeletonScreen skeletonScreen;
    private LinearLayout llMain;
    private CoordinatorLayout coordinatorLayout;
    private TextView txtVideoCount;
    private TextView txtTestCount;
    private TextView txtMaterialCount;
    private TextView txtPrice;
    private ImageButton imbBack;
    private RelativeLayout rlPurachseValid;
    private RelativeLayout rlPurachseNow;
    private RelativeLayout rlPurachseAmount;
    private MaterialButton mbLike;
    private TextView txtAmountTax, txtAmountTotal, txtApply, txtTax;
    /**
     * The course passed in under the extra "data", or null when that extra is absent. Its id,
     * name, cost and purchased and liked flags drive every request and the pricing. The detail
     * response is used only for display.
     */
    private StoreStudentV2Data.CoursesBean coursesBean = null;
    private RelativeLayout rlTax;
    private RelativeLayout rlBuy;
    /**
     * The order most recently handed to checkout. It is set in paymentWithRazorPay.
     */
    private RazorPayCourseOrderData razorPayCourseOrderData = null;
    /**
     * True only after the server accepts a coupon. It makes generateOrder call paymentWithCoupon
     * instead of doPayment. It is reset when a bill opens, when the coupon is removed and on a
     * payment error.
     */
    private boolean couponApply = false;
    /**
     * Payable amount computed by the bill dialog or by a coupon response. generateOrder opens
     * checkout only when this is above zero.
     */
    private float total = 0;
    /**
     * Flat coupon value from the server. It is subtracted from the base cost, not from the already
     * discounted price.
     */
    private float couponAmount = 0.0f;
    /**
     * Coupon id sent with paymentWithCoupon. It only matters while couponApply is true.
     */
    private String couponId = "";
    private TextView txtDiscountOff;
    private TextView txtFinalPrice;
    private RelativeLayout rlDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is cast to CoursesBean when present. If it is missing the field stays null,
        // and init shows a server error snackbar instead of loading details.
        coursesBean = getIntent().hasExtra("data") ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_store_buy_student_v2);
        // onCreate runs on the UI thread, so runOnUiThread executes init at once rather than
        // queueing it. The layout is already set by then, so findViewById can resolve the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * Builds the image options, looks up the views, attaches the listeners and starts the detail
     * request only when a course was passed and the device is online. The whole body sits in one
     * try block, so a failing lookup or cast is only logged and leaves the screen partly bound.
     */
    private void init() {
        try {
            // init universal loader image loading
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // This assignment compiles only because the activity is a View.OnClickListener, which
            // is the same object the views below receive.
            onClickListener = this;

            imbBack = (ImageButton) findViewById(R.id.imbBack);

            rlPurachseValid = (RelativeLayout) findViewById(R.id.rlPurachseValid);
            rlPurachseNow = (RelativeLayout) findViewById(R.id.rlPurachseNow);
            rlPurachseAmount = (RelativeLayout) findViewById(R.id.rlPurachseAmount);
            // The method reference routes the back button to the same onClick switch as the other
            // views.
            imbBack.setOnClickListener(this::onClick);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            mbShare = (MaterialButton) findViewById(R.id.mbShare);
            image_view = (ShapeableImageView) findViewById(R.id.image_view);
            rlBuy = (RelativeLayout) findViewById(R.id.rlBuy);

            // The corner radius comes from a dimension resource and is applied to all four corners
            // of the course image through its shape model.
            float radius = getResources().getDimension(R.dimen._8sdp);
            image_view.setShapeAppearanceModel(image_view.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build());
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            txtDescription = (TextView) findViewById(R.id.txtDescription);

            txtFinalPrice = (TextView) findViewById(R.id.txtFinalPrice);

            rlDiscount = (RelativeLayout) findViewById(R.id.rlDiscount);
            txtVideoCount = (TextView) findViewById(R.id.txtVideoCount);
            txtTestCount = (TextView) findViewById(R.id.txtTestCount);
            txtMaterialCount = (TextView) findViewById(R.id.txtMaterialCount);
            txtDiscountOff = (TextView) findViewById(R.id.txtDiscountOff);
            rlIntro = (RelativeLayout) findViewById(R.id.rlIntro);
            rlSetup = (RelativeLayout) findViewById(R.id.rlSetup);
            rlBasics = (RelativeLayout) findViewById(R.id.rlBasics);
            rlAdvance = (RelativeLayout) findViewById(R.id.rlAdvance);
            mbAdvance = (MaterialButton) findViewById(R.id.mbAdvance);

            txtPrice = (TextView) findViewById(R.id.txtPrice);

            mbBasics = (MaterialButton) findViewById(R.id.mbBasics);
            mbSetup = (MaterialButton) findViewById(R.id.mbSetup);
            imvRight = (MaterialButton) findViewById(R.id.imvRight);
            mbLike = (MaterialButton) findViewById(R.id.mbLike);

            // Like, share, intro, the right arrow and the buy row all land in onClick, where the
            // view id selects the action.
            mbLike.setOnClickListener(this);
            mbShare.setOnClickListener(this);
            rlIntro.setOnClickListener(this);
            imvRight.setOnClickListener(this);
            rlBuy.setOnClickListener(this);
            llMain = (LinearLayout) findViewById(R.id.llMain);
            rlSetup = (RelativeLayout) findViewById(R.id.rlSetup);
            // A null course skips the network call and shows only the error snackbar. With a
            // course but no connection, a toast is shown and the placeholders stay empty.
            if (coursesBean != null) {
                toolbar.setTitle(coursesBean.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    getStoreDetails();
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers llMain with a skeleton layout until the response arrives, then hides it in both
     * callbacks. Only a body with code 200 reaches setDataOnUI. A null body or any other code
     * shows the retry error, and a network failure only hides the skeleton without a message.
     */
    private void getStoreDetails() {
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // Requests the detail by the id of the course from the intent, sending the JWT from
        // Config.
        Call<StoreDetailStudentData> call = api.storeDetailsTeacherV2(Config.getJwtToken(), coursesBean.get_id());
        call.enqueue(new Callback<StoreDetailStudentData>() {
            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                skeletonScreen.hide();
                try {
                    StoreDetailStudentData data = response.body();
                    if (data != null) {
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
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Fills the image, description, like icon, content counts and price. Any exception, such as a
     * null sections list, is caught and logged, so fields set before the failure keep their values
     * and later ones stay at their layout defaults.
     */
    private void setDataOnUI(StoreDetailStudentData.CourseBean courseBean) {
        try {
            if (!TextUtils.isEmpty(courseBean.getPicture())) {
                // The picture value from the response is appended to a fixed base address to form
                // the image URL. Nothing is loaded when it is empty.
                ImageLoader.getInstance().displayImage("https://api.store.example/" + courseBean.getPicture(), image_view, options);
            }
            if (!TextUtils.isEmpty(courseBean.getDescription())) {
                txtDescription.setText(courseBean.getDescription());
            }
            // The initial like icon follows the server's liked flag. After that, likeCourse flips
            // the icon from the liked flag of the intent's course.
            if (!courseBean.isLiked()) {
                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
            } else {
                mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart));
            }
            int videoCount = 0;
            int testCount = 0;
            int materialCount = 0;
            // Counts across sections and their subsections. For example, section content [test,
            // material of type 2, material of type 1] plus one subsection item with a test_id
            // gives 1 video, 2 tests and 1 material.
            for (StoreDetailStudentData.CourseBean.SectionsBean section : courseBean.getSections()) {
                if (section.getContent().size() > 0) {
                    for (StoreDetailStudentData.CourseBean.SectionsBean.ContentBean content : section.getContent()) {
                        // In top-level content a test is recognised by its type string. Any other
                        // entry is expected to carry a material_id.
                        if (content.getType().equalsIgnoreCase("test")) {
                            testCount++;
                        } else {
                            // Material type 2 counts as a video lecture. Every other material type
                            // counts as study material.
                            if (content.getMaterial_id().getType() == 2) {
                                videoCount++;
                            } else {
                                materialCount++;
                            }
                        }
                    }
                }
                if (section.getSubsections().size() > 0) {
                    for (StoreDetailStudentData.CourseBean.SectionsBean.SubsectionsBean subsectionsBean : section.getSubsections()) {
                        if (subsectionsBean.getContent().size() > 0) {
                            for (StoreDetailStudentData.CourseBean.SectionsBean.SubsectionsBean.ContentBeanX contentBeanX : subsectionsBean.getContent()) {
                                // Subsection content marks a test by a non-null test_id instead of
                                // a type string.
                                if (contentBeanX.getTest_id() != null) {
                                    testCount++;
                                } else {
                                    if (contentBeanX.getMaterial_id().getType() == 2) {
                                        videoCount++;
                                    } else {
                                        materialCount++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            txtVideoCount.setText(videoCount + " Video Lectures");
            txtTestCount.setText(testCount + " Test Papers");
            txtMaterialCount.setText(materialCount + " Study Materials");
            // The discount badge reads the detail response's cost, for example "20% OFF", and is
            // hidden when the discount is zero or lower.
            if (courseBean.getCost().getDiscount() > 0) {
                txtDiscountOff.setVisibility(View.VISIBLE);
                txtDiscountOff.setText(courseBean.getCost().getDiscount() + "% OFF");
            } else {
                txtDiscountOff.setVisibility(View.GONE);
            }
            // Prices come from the intent's course, not the detail response. With base 500 and
            // discount 20, disOf is 0.2 × 500 = 100, so txtPrice shows the currency symbol
            // followed by 400.0, and txtFinalPrice shows the symbol and 500 struck through.
            if (coursesBean.getCost() != null && coursesBean.getCost().getBase() > 0) {
                float disOf = (coursesBean.getCost().getDiscount() / 100f) * coursesBean.getCost().getBase();
                float fixAmunt = coursesBean.getCost().getBase() - disOf;
                String costFinal = getResources().getString(R.string.rupee_symbol) + fixAmunt;
                String costActual = getResources().getString(R.string.rupee_symbol) + coursesBean.getCost().getBase();
                SpannableString spannableString = new SpannableString(costActual);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The span covers the second character to the end, so the leading character is not
                // struck through.
                spannableString.setSpan(strikethroughSpan, 1, costActual.length(), 0);
                txtFinalPrice.setText(spannableString);
                txtPrice.setText(costFinal);
            } else {
                txtPrice.setText(getResources().getString(R.string.Free));
                txtFinalPrice.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Ids without a case do nothing.
        switch (view.getId()) {
            case R.id.imbBack:
                // finish is called first and Util.endAct then handles the exit transition.
                finish();
                Util.endAct(Env.currentActivity);
                break;
            // The right arrow and the intro row open the content screen in free mode with the same
            // course object.
            case R.id.imvRight:
            case R.id.rlIntro:
                Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                intent.putExtra("data", coursesBean);
                intent.putExtra("isFree", true);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.mbLike:
                // A progress dialog is shown before the like request. Both likeCourse callbacks
                // dismiss it.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    likeCourse(coursesBean);
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            // Builds a plain-text share with the institute name as subject and the app store link
            // plus the course name as text, then opens the system chooser. The braces only scope
            // sharingIntent.
            case R.id.mbShare: {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
                String app = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() + " \n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, app + "https://play.google.com/store/apps/details?id=com.example.app" + "\n\n" + getResources().getString(R.string.Course_name) + " " + coursesBean.getName());
                Env.currentActivity.startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.Choose_one)));
            }
            break;
            case R.id.rlBuy:
                // A payment flag resource equal to "0" selects the in-app bill, which opens only
                // for a course not yet purchased. Any other value fetches and shows account
                // details instead of taking payment.
                if (getResources().getString(R.string.isPayment).equalsIgnoreCase("0")) {
                    if (!coursesBean.isPurchased()) {
                        showCourseBill(coursesBean);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.You_already_purchase_this_course), Env.currentActivity);
                    }
                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        getAccountDetails();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
                break;
        }
    }

    /**
     * Fetches account details and shows them in a dialog that can only be closed with OK. The
     * progress dialog opened in onClick is dismissed on both callbacks. An unsuccessful or empty
     * response shows the server error snackbar.
     */
    private void getAccountDetails() {
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = api.getAccountDetils(Config.getJwtToken());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null && response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null && response.isSuccessful()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                            builder.setTitle("Account Details:");
                            builder.setMessage("Phone Number: " + data.getPhone_number() + "\nDetails: " + data.getDetails()).setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Shows the bill as a full-screen dialog. The window attributes are copied and widened to
     * MATCH_PARENT before show. The total, tax-row and apply views are kept in fields because the
     * applyCoupon callback updates them after this method returns. The parameter supplies only the
     * name, and all amounts come from the coursesBean field.
     */
    private void showCourseBill(StoreStudentV2Data.CoursesBean data) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle("");
            final View dialogLayout = getLayoutInflater().inflate(R.layout.pop_up_course_bill, null);
            builder.setView(dialogLayout);
            final AlertDialog billDialog = builder.create();
            WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
            Window window = billDialog.getWindow();
            // copyFrom starts from the dialog's existing window attributes, so only the width and
            // height change.
            layoutParam.copyFrom(window.getAttributes());
            layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParam.height = WindowManager.LayoutParams.MATCH_PARENT;
            billDialog.getWindow().setAttributes(layoutParam);
            billDialog.show();
            MaterialButton btnCancel = dialogLayout.findViewById(R.id.btnCancel);
            MaterialButton btnOk = dialogLayout.findViewById(R.id.btnOk);
            TextView txtBatchName = dialogLayout.findViewById(R.id.txtBatchName);
            TextView txtAmount = dialogLayout.findViewById(R.id.txtAmount);
            txtAmountTotal = dialogLayout.findViewById(R.id.txtAmountTotal);
            TextView txtPromo = dialogLayout.findViewById(R.id.txtPromo);
            txtApply = dialogLayout.findViewById(R.id.txtApply);
            txtTax = dialogLayout.findViewById(R.id.txtTax);
            RelativeLayout rlPromo = dialogLayout.findViewById(R.id.rlPromo);
            EditText edtCoupen = dialogLayout.findViewById(R.id.edtCoupen);
            // The AllCaps filter uppercases codes as they are typed, so the server always receives
            // upper-case coupon codes.
            edtCoupen.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            rlTax = dialogLayout.findViewById(R.id.rlTax);
            txtAmountTax = dialogLayout.findViewById(R.id.txtAmountTax);
            txtBatchName.setText(data.getName());
            // A new bill starts without a coupon.
            couponApply = false;
            couponAmount = 0.0f;
            couponId = "";
            // With base 500 and discount 20, the discount row shows "- 100.0" and total becomes
            // 400.0. Without a discount the row is hidden and total equals the base.
            float disOf = (coursesBean.getCost().getDiscount() / 100f) * coursesBean.getCost().getBase();
            txtAmount.setText("\u20B9 " + coursesBean.getCost().getBase());
            if (coursesBean.getCost().getDiscount() > 0) {
                rlTax.setVisibility(View.VISIBLE);
                txtTax.setText("Discount");
                txtAmountTax.setText("- \u20B9" + disOf);
                total = coursesBean.getCost().getBase() - disOf;
                txtAmountTotal.setText("\u20B9" + total);
            } else {
                rlTax.setVisibility(View.GONE);
                total = coursesBean.getCost().getBase();
                txtAmountTotal.setText("\u20B9 " + total);
            }
            // Rewrites the total text once more after either branch, with a space after the
            // currency sign.
            txtAmountTotal.setText("\u20B9 " + total);
            // The promo link reveals the coupon entry row and hides itself. The remove path below
            // reverses this.
            txtPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlPromo.setVisibility(View.VISIBLE);
                    txtPromo.setVisibility(View.GONE);
                }
            });
            txtApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(StoreBuyStudentV2Activity.this, edtCoupen);
                    // The button's own label holds the state. "Apply" sends the code, and
                    // applyCoupon switches the label to "Remove" on success. An empty code shows a
                    // toast. With no connection nothing happens and no message is shown.
                    if (txtApply.getText().toString().trim().equalsIgnoreCase("Apply")) {
                        String code = edtCoupen.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            Util.showToast("Please enter your coupon code");
                        } else {
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                applyCoupon(code, coursesBean.get_id());
                            }
                        }
                    } else {
                        // Removing a coupon restores the entry state and recomputes the bill
                        // without it.
                        rlPromo.setVisibility(View.GONE);
                        txtPromo.setVisibility(View.VISIBLE);
                        txtApply.setText("Apply");
                        edtCoupen.setText("");
                        couponApply = false;
                        // With a percentage discount the total is rebuilt from the base, for
                        // example base 500 and discount 20 back to 400.0. Otherwise the coupon is
                        // added back, so a total of 450 with a coupon of 50 returns to 500, and
                        // couponAmount is zeroed.
                        if (coursesBean.getCost().getDiscount() > 0) {
                            rlTax.setVisibility(View.VISIBLE);
                            txtTax.setText("Discount");
                            float disOf1 = (coursesBean.getCost().getDiscount() / 100f) * coursesBean.getCost().getBase();
                            txtAmountTax.setText("- \u20B9" + disOf1);
                            total = coursesBean.getCost().getBase() - disOf1;
                            txtAmountTotal.setText("\u20B9" + total);
                        } else {
                            rlTax.setVisibility(View.GONE);
                            total = total + couponAmount;
                            txtAmountTotal.setText("\u20B9 " + total);
                            couponAmount = 0.0f;
                            txtAmountTax.setText("-\u20B9 " + couponAmount);
                        }
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the order request. The order uses whatever
                    // coupon state is current at the moment of the tap.
                    billDialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        generateOrder(coursesBean.get_id());
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to validate the code for this course. On code 200 it stores the coupon
     * amount and id and sets total to base minus the coupon, which replaces the percentage
     * discount rather than stacking with it. For example, with base 500, discount 20 and a coupon
     * of 50, the total is 450, not 350. A non-200 code shows the server's error text, and the
     * progress dialog is always dismissed first.
     */
    private void applyCoupon(String code, String courseId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<CouponData> call = apiInterface.applyCoupan(Config.getJwtToken(), code, courseId);
        call.enqueue(new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null && response.isSuccessful()) {
                        CouponData data = response.body();
                        if (data != null && response.isSuccessful()) {
                            if (data.getCode() == 200) {
                                Toast.makeText(Env.currentActivity, "Coupon Applied", Toast.LENGTH_LONG).show();
                                couponApply = true;
                                couponAmount = data.getCoupon().getAmount();
                                couponId = data.getCoupon().get_id();
                                total = coursesBean.getCost().getBase() - couponAmount;
                                rlTax.setVisibility(View.VISIBLE);
                                txtTax.setText("Coupon Discount");
                                txtAmountTax.setText("-\u20B9 " + couponAmount);
                                txtAmountTotal.setText("\u20B9 " + total);
                                txtApply.setText("Remove");
                            } else {
                                Toast.makeText(Env.currentActivity, data.getErr(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Chooses the coupon order endpoint when a coupon is applied and the plain one otherwise, both
     * for the same course. Checkout opens only when the order body is present, a course exists and
     * total is above zero. For example, base 100 with a coupon of 100 gives total 0, and only the
     * payable-is-zero message is shown. A non-success response shows the retry error.
     */
    private void generateOrder(String course_id) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<RazorPayCourseOrderData> call = null;
        if (couponApply) {
            call = apiInterface.paymentWithCoupon(Config.getJwtToken(), couponId, course_id);
        } else {
            call = apiInterface.doPayment(Config.getJwtToken(), course_id);
        }
        call.enqueue(new Callback<RazorPayCourseOrderData>() {
            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData orderData = response.body();
                    if (orderData != null) {
                        if (coursesBean != null) {
                            if (total > 0) {
                                paymentWithRazorPay(orderData, total);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.Payable_amount_is_zero), Env.currentActivity);
                            }
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Keeps the server order, then opens checkout with the name, course description, and the
     * currency, amount and order id from that order. The amount charged is therefore the server's
     * value. The form is prefilled with the user's email and phone number, and the purchase id is
     * attached in the notes. Results arrive at onPaymentSuccess or onPaymentError.
     */
    private void paymentWithRazorPay(RazorPayCourseOrderData razorPayCourseOrderData, float total) {
        try {
            final Activity activity = StoreBuyStudentV2Activity.this;
            final Checkout checkout = new Checkout();
            this.razorPayCourseOrderData = razorPayCourseOrderData;
            // -------Set your logo here--------
            try {
                // The launcher icon is used as the checkout logo, separately from the image URL in
                // the options.
                checkout.setImage(R.mipmap.ic_launcher);
                JSONObject options = new JSONObject();
                options.put("name", Env.currentActivity.getResources().getString(R.string.CoachingName));
                options.put("description", "Course Name: " + coursesBean.getName());
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                options.put("currency", razorPayCourseOrderData.getOrder().getCurrency());
                options.put("amount", razorPayCourseOrderData.getOrder().getAmount());
                options.put("order_id", razorPayCourseOrderData.getOrder().getId());
                JSONObject preFill = new JSONObject();
                preFill.put("email", razorPayCourseOrderData.getUser().getEmail());
                preFill.put("contact", razorPayCourseOrderData.getUser().getPhone_number());
                options.put("prefill", preFill);
                JSONObject notes = new JSONObject();
                notes.put("purchase_id", razorPayCourseOrderData.getOrder().getNotes().getPurchase_id());
                options.put("notes", notes);
                // Setting backdropclose to false in the modal options keeps a tap outside the form
                // from closing checkout.
                JSONObject extraData = new JSONObject();
                extraData.put("backdropclose", false);
                options.put("modal", extraData);
                checkout.setFullScreenDisable(true);
                checkout.open(activity, options);
            } catch (Exception e) {
                // A failure while building or opening checkout is shown to the user together with
                // the exception message.
                Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a success message, then verifies the payment with the server, which needs the order
     * id, payment id and signature carried by paymentData. Offline, only a toast is shown and the
     * purchase stays unverified.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        Util.showSuccessSnackBar(coordinatorLayout, "Payment has been successfully made.", Env.currentActivity);
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            verifyRazorPayment(paymentData, razorpayPaymentID);
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * The error response is parsed as JSON, and the snackbar shows error.description, or an empty
     * message when that is absent. couponApply is cleared, and the detail is re-fetched to check
     * whether the purchase was recorded anyway. A response that is not valid JSON throws before
     * any of this, so nothing is shown and nothing is re-fetched.
     */
    @Override
    public void onPaymentError(int i, String response, PaymentData paymentData) {
        try {
            JSONObject jsonRes = new JSONObject(response);
            JSONObject error = null;
            if (jsonRes.has("error")) {
                error = jsonRes.getJSONObject("error");
            }
            String msg = "";
            if (error != null && error.has("description")) {
                msg = error.getString("description");
            }
            Util.showErrorSnackBar(coordinatorLayout, msg, Env.currentActivity);
            couponApply = false;
            if (Util.hasInternet(Env.currentActivity)) {
                getStoreDetailsBuy();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the payment id, order id, payment id and signature for server-side verification.
     * purchase_id is filled with the payment id passed in. On code 200 the content screen opens in
     * bought mode with request code 110. A 200 response carrying another code shows nothing. A
     * network failure schedules another attempt.
     */
    private void verifyRazorPayment(PaymentData paymentData, String razorpayPaymentID) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        RazorPayVerifyOrderRequest request = new RazorPayVerifyOrderRequest();
        request.setPurchase_id(razorpayPaymentID);
        request.setRazorpay_order_id(paymentData.getOrderId());
        request.setRazorpay_payment_id(paymentData.getPaymentId());
        request.setRazorpay_signature(paymentData.getSignature());
        Call<GenericData> call = apiInterface.verifyOrder(Config.getJwtToken(), request);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData orderData = response.body();
                    if (orderData != null && orderData.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                        intent.putExtra("data", coursesBean);
                        intent.putExtra("isFree", false);
                        intent.putExtra("isBuy", true);
                        startActivityForResult(intent, 110);
                        Util.startAct(Env.currentActivity);
                    }
                } else {
                    try {
                        // An unsuccessful response is read from its error body. The "error" field
                        // is used first, then "message", and an empty message is shown when
                        // neither exists. A body that is not JSON is only logged.
                        JSONObject errorResponse = new JSONObject(response.errorBody().string());
                        String err = "";
                        if (errorResponse.has("error")) {
                            err = errorResponse.getString("error");
                        }
                        if (TextUtils.isEmpty(err)) {
                            if (errorResponse.has("message")) {
                                err = errorResponse.getString("message");
                            } else {
                                err = "";
                            }
                        }
                        Util.showErrorSnackBar(coordinatorLayout, err, Env.currentActivity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                // Each network failure schedules another verification 2000 ms later. This repeats
                // for as long as failures continue, and each retry checks connectivity again and
                // shows a progress dialog.
                if (paymentData != null) {
                    // retry verification after a short delay
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                verifyRazorPayment(paymentData, razorpayPaymentID);
                            } else {
                                Util.showToast(getResources().getString(R.string.no_internet));
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Repeats the detail fetch after a payment error, but checks the response's top-level
     * purchased flag. If the purchase was recorded, the content screen opens in bought mode with
     * request code 110. Otherwise, or on a non-200 code, the retry error is shown.
     */
    private void getStoreDetailsBuy() {
        skeletonScreen = Skeleton.bind(llMain)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Call<StoreDetailStudentData> call = api.storeDetailsTeacherV2(Config.getJwtToken(), coursesBean.get_id());
        call.enqueue(new Callback<StoreDetailStudentData>() {
            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                skeletonScreen.hide();
                try {
                    StoreDetailStudentData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            if (data.isPurchased()) {
                                Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                                intent.putExtra("data", coursesBean);
                                intent.putExtra("isFree", false);
                                intent.putExtra("isBuy", true);
                                startActivityForResult(intent, 110);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                            }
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
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * Whatever request started the child screen, a result code of 105 makes this screen report 104
     * to its caller and close. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 105:
                setResult(104);
                finish();
                break;
        }
    }

    /**
     * The server call toggles the like. On success the local flag and the icon flip according to
     * the course object's current flag, so a second tap reverses the first. This parameter is the
     * coursesBean field passed from onClick, so the flag change persists for later taps. A network
     * failure only closes the progress dialog.
     */
    private void likeCourse(StoreStudentV2Data.CoursesBean coursesBean) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.storeLike(Config.getJwtToken(), coursesBean.get_id());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data = response.body();
                    if (data != null && response.isSuccessful()) {
                        if (coursesBean.isLiked()) {
                            mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart_unfill));
                            coursesBean.setLiked(false);
                        } else {
                            mbLike.setIcon(getResources().getDrawable(R.drawable.ic_heart));
                            coursesBean.setLiked(true);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }
}
