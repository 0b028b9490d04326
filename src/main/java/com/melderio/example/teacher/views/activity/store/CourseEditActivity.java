/*
 * Lets a teacher edit an existing store course. The course passed in the launching intent fills
 * the name, description, price and discount fields, and the final price is recomputed whenever the
 * price or discount text changes. A new thumbnail can come from the camera or the gallery once
 * permissions are granted. It is cropped with UCrop, shown, and uploaded at once, and the URL
 * returned by the upload replaces imgUrl. Saving checks the text fields and sends them, with the
 * course id and the current imgUrl, to the edit endpoint. The shared fields outputFileUri,
 * imageFile and imageBitmap carry the image from one activity result to the next.
 */
package com.melderio.example.teacher.views.activity.store;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.GenericData;
import com.melderio.example.teacher.dao.StoreTeacherData;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.BaseActivity;
import com.melderio.example.views.BaseView.Env;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the click listener for its own views and for the picker
 * dialog's buttons, so every tap ends in onClick.
 */
public class CourseEditActivity extends BaseActivity {


    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult; it
     * is separate from the activity-result codes even though the gallery also uses 1.
     */
    public static final int RequestPermissionCode = 1;
    private TextInputEditText batch_desc;
    private DisplayImageOptions options;
    private MaterialButton mbEdit;
    private TextInputEditText txtName;
    private Toolbar toolbar;

    private TextInputEditText txtPrice;
    private TextInputEditText txtPercantage;
    private TextView txtFinalPrice, txtSave;
    private ImageButton imbBack;


    private TextView mCamerabtn, mGallerybtn, btnCancel;
    private Dialog dialog, cropDialog;

    /**
     * Last decoded image, replaced at each step of the camera, gallery or crop flow.
     */
    private Bitmap imageBitmap = null;
    private MaterialButton btnCrop, btnUseOrignal;
    /**
     * Points first to the camera target file or the resolved gallery file, then to the cropped
     * output that gets uploaded; the crop step only starts while it is non-null.
     */
    private File imageFile;
    private String selectedImagePath;
    /**
     * Holds the camera output URI or the picked gallery URI, which cropPopmenu reads as its
     * source, and afterwards the crop result URI.
     */
    private Uri outputFileUri;
    private CoordinatorLayout coordinatorLayout;
    private ImageView imvThumbNail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_edit);

        // Without the extra the bean stays null. setDataOnUI then throws on its first getter, the
        // exception is caught and printed, and the form stays empty.
        coursesBean = getIntent().hasExtra("courseData") ?
                (StoreTeacherData.CoursesBean) getIntent().getSerializableExtra("courseData") : null;

        // onCreate already runs on the UI thread, so this runnable runs at once and the views are
        // bound before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });


    }

    private void init() {
        try {
            imvThumbNail = findViewById(R.id.imvThumbNail);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            mbEdit = findViewById(R.id.mbEdit);
            txtName = findViewById(R.id.txtName);
            toolbar = findViewById(R.id.toolbar);
            txtPrice = findViewById(R.id.txtPrice);
            txtPercantage = findViewById(R.id.txtPercantage);
            txtFinalPrice = findViewById(R.id.txtFinalPrice);
            txtSave = findViewById(R.id.txtSave);
            batch_desc = findViewById(R.id.batch_desc);
            imbBack = findViewById(R.id.imbBack);


            // All three views route their taps to onClick, which tells them apart by view id.
            mbEdit.setOnClickListener(this);
            txtSave.setOnClickListener(this);
            imbBack.setOnClickListener(this);


            // The fields are filled before the text watchers are attached, so these setText calls
            // do not trigger setTotalPrice; setDataOnUI computes the first final price itself.
            setDataOnUI(coursesBean);


            // Each edit to the price recomputes the final price; the watcher below does the same
            // for the discount.
            txtPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    setTotalPrice();

                }
            });


            txtPercantage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    setTotalPrice();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the discount percentage to the price. For example, price 500 with discount 15 gives
     * 15/100f*500 = 75, so the result is 425. An empty field returns early, and non-integer text
     * such as "12.5" throws NumberFormatException, which is caught; in both cases the previous
     * final price stays on screen.
     */
    private void setTotalPrice() {
        try {
            if (TextUtils.isEmpty(txtPrice.getText().toString().trim()))
                return;
            if (TextUtils.isEmpty(txtPercantage.getText().toString().trim()))
                return;


            int total = Integer.parseInt(txtPrice.getText().toString().trim());

            // Dividing by 100f keeps the fraction; with integer division 15/100 would be 0 and no
            // discount would apply. The product is rounded to the nearest whole amount.
            int discount = Math.round(Integer.parseInt(txtPercantage.getText().toString().trim()) / 100f * total);

            // A zero or negative percentage leaves the total unchanged.
            if (discount > 0) {
                total = total - discount;
            }

            txtFinalPrice.setText(Util.showInCurrency(String.valueOf(total)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set in onCreate from the intent extra; read by setDataOnUI and, for the course id, by
     * editCourse.
     */
    private StoreTeacherData.CoursesBean coursesBean = null;

    /**
     * Picture path sent with every save. It starts empty, takes the course's existing picture, and
     * is replaced when an upload reports success.
     */
    private String imgUrl = "";

    /**
     * Fills the form from the course. The whole body sits in one try, so a null bean or a failing
     * getter stops at that point and leaves the later fields unset.
     */
    private void setDataOnUI(StoreTeacherData.CoursesBean coursesBean) {

        try {

            // The stored picture is a relative path; it is appended to a fixed base host to load
            // the thumbnail.
            if (!TextUtils.isEmpty(coursesBean.getPicture())) {
                imgUrl = coursesBean.getPicture();
                ImageLoader.getInstance().displayImage
                        ("https://api2.campusapp.example/" + coursesBean.getPicture(),
                                imvThumbNail, options);
            }


            if (!TextUtils.isEmpty(coursesBean.getName())) {
                txtName.setText(coursesBean.getName());
                toolbar.setTitle(coursesBean.getName());
            }


            batch_desc.setText(coursesBean.getDescription());

            // A course counts as paid only when its type is set, is not "free" in any letter case,
            // and has a cost object; every other case shows zeros.
            if (!TextUtils.isEmpty(coursesBean.getType())) {
                if (!coursesBean.getType().equalsIgnoreCase("free") &&
                        coursesBean.getCost() != null
                ) {
                    txtPrice.setText("" + coursesBean.getCost().getBase());
                    txtPercantage.setText("" + coursesBean.getCost().getDiscount());

                    float mainPrice = coursesBean.getCost().getBase();
                    // For example, base 999 with discount 10 gives round(99.9) = 100, so 899 is
                    // shown. Because mainPrice is a float, the text reads with a trailing ".0",
                    // unlike the formatted zero branches.
                    float discount = Math.round(coursesBean.getCost().getDiscount() / 100f * mainPrice);

                    if (discount > 0) {
                        mainPrice = mainPrice - discount;
                    }

                    txtFinalPrice.setText("₹" + mainPrice);
                } else {
                    txtPrice.setText("0");
                    txtPercantage.setText("0");
                    txtFinalPrice.setText(Util.showInCurrency(String.valueOf(0)));
                }
            } else {
                txtPrice.setText("0");
                txtPercantage.setText("0");
                txtFinalPrice.setText(Util.showInCurrency(String.valueOf(0)));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps from the activity's own views and from the picker dialog built in
        // showPopmenu.
        switch (v.getId()) {


            // Closes the crop dialog if it is open and shows the last decoded bitmap as it is.
            case R.id.btnUseOrignal:
                if (cropDialog != null && cropDialog.isShowing()) {
                    cropDialog.cancel();
                }
                if (imageBitmap != null) {
                    imvThumbNail.setImageBitmap(imageBitmap);
                }
                break;
            case R.id.cameradialogbtn:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a new timestamped file in app-private storage, so each
                // capture gets its own file.
                imageFile = new File(Env.currentActivity.getFilesDir(), "campusapp" + System.currentTimeMillis() + ".jpg");
                outputFileUri = Uri.fromFile(imageFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    outputFileUri = FileProvider.getUriForFile(
                            Env.currentActivity,
                            Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);

                } else {
                    outputFileUri = Uri.fromFile(imageFile);
                }

                Log.d("TAG", "outputFileUri intent" + outputFileUri);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // Request code 0 is handled by the camera branch of onActivityResult.
                startActivityForResult(intent, 0);
                dialog.cancel();
                break;
            case R.id.gallerydialogbtn:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                // Request code 1 is handled by the gallery branch of onActivityResult.
                startActivityForResult(galleryIntent, 1);
                dialog.cancel();

                break;
            case R.id.canceldialogbtn:
                dialog.cancel();
                break;
            case R.id.mbEdit:


                // Runtime permissions exist only from Android M; on older versions the picker
                // opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {

                        showPopmenu();
                    } else {
                        requestPermission();
                    }
                } else {

                    showPopmenu();
                }


                break;
            case R.id.txtSave:

                // editCourse runs only when Util reports a connection; otherwise a toast is shown
                // and nothing is sent.
                if (Util.hasInternet(Env.currentActivity)) {
                    editCourse();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }

                break;
            // Unlike onBackPressed, this path finishes without setting a result code.
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    /**
     * Starts UCrop on outputFileUri rather than on the passed bitmap. The output goes to a
     * timestamped file in a subfolder of the files dir, with free-style cropping and at most
     * 1080x1080. The result comes back to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void cropPopmenu(Bitmap bitmap) {

        try {
            final String APP_PATH_SD_CARD = Env.currentActivity.getFilesDir().toString();

            File file = new File(APP_PATH_SD_CARD + "/campusapp");
            file.mkdirs();
            Uri destinationUri = Uri.fromFile(new File(file, System.currentTimeMillis() + "cropped.jpeg"));

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            options.setFreeStyleCropEnabled(true);
            options.setShowCropFrame(true);
            options.setHideBottomControls(true);
            UCrop.of(outputFileUri, destinationUri)
                    .withOptions(options)
                    .withMaxResultSize(1080, 1080)
                    .start(CourseEditActivity.this, UCrop.REQUEST_CROP);

            if (cropDialog != null && cropDialog.isShowing()) {
                cropDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles three results in order: camera (0) and gallery (1) both lead to cropPopmenu, and the
     * crop result shows and uploads the image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera bitmap is decoded only to confirm the capture worked; the crop reads the file
        // through outputFileUri.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "outputFileUri RESULT_OK" + outputFileUri);

                if (outputFileUri != null) {
                    // From N the full image is decoded through the content resolver. Earlier
                    // versions decode a sample sized to the thumbnail view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        InputStream it = null;
                        try {
                            it = Env.currentActivity.getContentResolver().openInputStream(outputFileUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        imageBitmap = BitmapFactory.decodeStream(it);
                        try {
                            if (it != null) it.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        imageBitmap = Util.decodeSampledBitmapFromUri(outputFileUri, imvThumbNail.getWidth(), imvThumbNail.getHeight(), Env.currentActivity);
                    }

                    if (imageBitmap != null && imageFile != null) {
                        selectedImagePath = imageFile.getAbsolutePath();
                        cropPopmenu(imageBitmap);
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // If the real path cannot be resolved, the exception is caught and imageFile keeps
                // its earlier value, which may be null and would then skip the crop below.
                outputFileUri = data.getData();
                try {
                    selectedImagePath = Util.getRealPathFromURI(Env.currentActivity, outputFileUri);
                    imageFile = new File(selectedImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TAG", "datae" + outputFileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    InputStream it = null;
                    try {
                        it = Env.currentActivity.getContentResolver().openInputStream(outputFileUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    imageBitmap = BitmapFactory.decodeStream(it);
                    try {
                        if (it != null) it.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    imageBitmap = Util.decodeSampledBitmapFromUri(outputFileUri, imvThumbNail.getWidth(), imvThumbNail.getHeight(), Env.currentActivity);
                }

                // The crop starts only when both a bitmap was decoded and a file is known.
                if (imageBitmap != null && imageFile != null) {
                    selectedImagePath = imageFile.getAbsolutePath();
                    cropPopmenu(imageBitmap);

                }
            }
        }


        // This check is separate from the chain above. The crop request code differs from 0 and 1,
        // so only this block handles UCrop's result.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            outputFileUri = UCrop.getOutput(data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                InputStream it = null;
                try {
                    it = Env.currentActivity.getContentResolver().openInputStream(outputFileUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                imageBitmap = BitmapFactory.decodeStream(it);


            } else {
                imageBitmap = Util.decodeSampledBitmapFromUri(outputFileUri, imvThumbNail.getWidth(), imvThumbNail.getHeight(), Env.currentActivity);
            }


            if (imageBitmap != null) {

                // The decoded crop is replaced by what Util.rotateImageBitmap returns for the
                // cropped file's path, and that result is checked again for null below.
                if (imageFile != null) {
                    selectedImagePath = Util.getRealPathFromURI(Env.currentActivity, outputFileUri);
                    imageBitmap = Util.rotateImageBitmap(selectedImagePath, imageBitmap);
                }

                if (imageBitmap != null) {

                    imvThumbNail.setImageBitmap(imageBitmap);

                    // imageFile is moved to the cropped file, so the upload sends the cropped
                    // image rather than the original capture.
                    imageFile = new File(Util.getRealPathFromURI(Env.currentActivity, outputFileUri));


                    uploadFile(imageFile);
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    /**
     * The three permissions are asked for in a fixed order; onRequestPermissionsResult reads its
     * grant results by the same indexes.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Index 0 is camera, 1 is write storage and 2 is read storage, matching
                // requestPermission. If any is denied, the request is made again while the system
                // still asks the user; a permission denied for good is not asked for again.
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission && WriteStoragePermission && ReadStoragePermission) {
                        showPopmenu();
                    } else {
                        for (String permission : permissions) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                requestPermission();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The picker opens only when the camera and both storage permissions are already granted; any
     * single missing one leads to requestPermission instead.
     */
    private boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller sees 504 on back and
        // 105 after a successful save.
        setResult(504);
        super.onBackPressed();
    }

    /**
     * Builds a new full-screen dialog with a transparent background on each call. Its camera,
     * gallery and cancel buttons route to onClick, which closes it through the dialog field.
     */
    private void showPopmenu() {
        dialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cameradialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCamerabtn = dialog.findViewById(R.id.cameradialogbtn);
        mGallerybtn = dialog.findViewById(R.id.gallerydialogbtn);
        btnCancel = dialog.findViewById(R.id.canceldialogbtn);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCamerabtn.setOnClickListener(this);
        mGallerybtn.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        dialog.show();
    }


    /**
     * Checks name, description, price and discount in that order and reports only the first empty
     * one in a snackbar; nothing is sent until all four are filled.
     */
    private void editCourse() {
        try {

            String courseName = txtName.getText().toString().trim();
            String description = batch_desc.getText().toString().trim();
            String cost_fee = txtPrice.getText().toString().trim();
            String cost_discount = txtPercantage.getText().toString().trim();

            if (TextUtils.isEmpty(courseName)) {

                txtName.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_course_name), Env.currentActivity);

            } else if (TextUtils.isEmpty(description)) {

                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string._plz_description), Env.currentActivity);

            } else if (TextUtils.isEmpty(cost_fee)) {

                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_price), Env.currentActivity);
            } else if (TextUtils.isEmpty(cost_discount)) {

                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_per), Env.currentActivity);
            } else {


                // The progress dialog is dismissed in both callbacks and in the catch, so a
                // failure while building the call does not leave it showing.
                Util.showProDialog(Env.currentActivity);


                // imgUrl is whatever it holds when Save is tapped; if an upload has not yet
                // returned, the existing picture path is sent.
                Call<GenericData> genericDataCall = APIClient.getClient().create(APIInterface.class).editCourse(Config.getJwtToken(),
                        courseName, coursesBean.get_id(), cost_fee, description, cost_discount, imgUrl);

                genericDataCall.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();


                        if (response.body() != null) {
                            GenericData data = response.body();

                            // Only an HTTP 200 with a body counts as success; other responses just
                            // close the progress dialog with no message.
                            if (response.code() == 200) {


                                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);


                                // A Handler created here uses the main looper. The one-second
                                // delay keeps the snackbar visible before the activity closes with
                                // result 105.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(105);
                                        finish();
                                        Util.endAct(Env.currentActivity);
                                    }
                                }, 1000);

                                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);


                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();

                    }
                });

            }

        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }

    }

    /**
     * Uploads the image as a multipart part named "file". A null file sends an empty part with an
     * empty filename instead.
     */
    private void uploadFile(File file) {
        try {


            MultipartBody.Part body;

            if (file != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            } else {
                body = MultipartBody.Part.createFormData("file", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
            }


            Call<GenericData> genericDataCall = APIClient.getClient().create(APIInterface.class)
                    .uploadFileForStore(Config.getJwtToken(), body);

            genericDataCall.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    if (response.body() != null) {
                        GenericData data = response.body();

                        if (data != null) {

                            // Success is judged by the code inside the response body, not the HTTP
                            // status. The returned URL then becomes imgUrl for the next save.
                            if (data.getCode() == 200) {

                                imgUrl = data.getUrl();

                            }

                        }

                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
