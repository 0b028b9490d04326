/*
 * Gathers static helpers used across screens: messages such as toasts, snack bars and dialogs, one
 * shared progress dialog, date and amount formatting, picture loading and rotation, opening videos
 * and documents, reporting viewing time, and device checks. Several helpers take no activity and
 * use Env.currentActivity, which BaseActivity sets in onCreate and onResume, so they act on the
 * screen last created or resumed. The progress dialog lives in one static field: showing a new one
 * first dismisses the old one, so at most one is open. Closing a full-screen picture feeds its
 * viewing time to updateReport.
 */
package com.melderio.example.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.android.material.snackbar.Snackbar;
import com.melderio.example.R;
import com.melderio.example.api_package.APIClient;
import com.melderio.example.api_package.APIInterface;
import com.melderio.example.config.Config;
import com.melderio.example.dao.GenericData;
import com.melderio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.melderio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.melderio.example.views.BaseView.Env;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Static helpers every screen shares: messages, dialogs, dates, pictures and device checks. */
public class Util {

    /**
     * Finds the 11-character video id that follows a short-link host, a v= query, an /embed/ path
     * or a /shorts/ path. Group 1 holds the id that getThumbnailUrl uses.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|v=|/embed/|/shorts/)([A-Za-z0-9_-]{11})");
    /** Screen recorders that could copy downloaded material. */
    private static final String[][] RECORDERS = {
            {"com.hecorat.screenrecorder.free", "AZ Screen Recorder"},
            {"com.kimcy929.screenrecorder", "Screen Recorder"},
            {"com.duapps.recorder", "DU Recorder"},
            {"com.mobizen.mirroring.uigen", "Mobizen"},
    };
    /**
     * The only progress dialog. showProMessageDialog replaces it and dismissProDialog nulls it, so
     * callers never keep a reference of their own.
     */
    private static ProgressDialog progressDialog;

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(String message) {
        // Needs a BaseActivity to have been created first, since the toast's context is
        // Env.currentActivity and not an argument.
        Toast.makeText(Env.currentActivity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoInternetToast() {
        showToast(Env.currentActivity.getString(R.string.no_internet));
    }

    public static void showErrorSnackBar(View view, String message, Activity activity) {
        showSnackBar(view, message, activity, Color.parseColor("#C62828"));
    }

    public static void showSuccessSnackBar(View view, String message, Activity activity) {
        showSnackBar(view, message, activity, Color.parseColor("#2E7D32"));
    }

    private static void showSnackBar(View view, String message, Activity activity, int color) {
        // A null view anchors the bar to the activity's content root, as LiveClassTeacherActivity
        // does.
        View parent = view != null ? view : activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    public static void showOKDialog(String message) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(Env.currentActivity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A message whose button opens the device settings, where the cause can be changed. */
    public static void showOKSettingIntentDialog(String message) {
        new AlertDialog.Builder(Env.currentActivity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> Env.currentActivity.startActivity(new Intent(Settings.ACTION_SETTINGS)))
                .show();
    }

    public static void showPermissionDenied() {
        // Shows the developer_options_on message; its OK button opens the device settings.
        showOKSettingIntentDialog(Env.currentActivity.getString(R.string.developer_options_on));
    }

    public static void showProDialog(Activity activity) {
        showProMessageDialog(activity, activity.getString(R.string.please_wait));
    }

    public static void showProMessageDialog(Activity activity, String message) {
        // Dismissing first means a second call replaces the dialog instead of stacking one. An old
        // dialog would otherwise stay on screen with no reference left to close it.
        dismissProDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Not cancelable, so the back key cannot close it. Only dismissProDialog or a later show
        // removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProDialog() {
        // Dismissing can throw once the dialog's window is gone. The exception is printed and the
        // field is still cleared below, so the next show starts fresh.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void startAct(Activity activity) {
        // overridePendingTransition applies to the transition right after startActivity or finish.
        // So startAct must be called just after starting a screen and endAct just after finishing
        // one; both use the same fade.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void endAct(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void hideKeyboard(Activity activity, View view) {
        // The view must be attached to a window, since its window token identifies which window
        // loses the keyboard.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void shareApplication() {
        Activity activity = Env.currentActivity;
        // The subject is the institute name and the body a store-page link built from this app's
        // package name. The chooser lets the user pick the app that shares it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.Hey_Check_out_this_amazing_app) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.Choose_one)));
    }

    public static String showInCurrency(String amount) {
        try {
            // Keeps at most two decimals with grouping: "1234.5" becomes "1,234.5" and
            // "1234567.891" becomes "1,234,567.89". A null or non-numeric amount throws inside the
            // try and is returned as given.
            return new DecimalFormat("#,##,##0.##").format(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    /** The YouTube thumbnail of a video link, or "" when the link names no YouTube video. */
    public static String getThumbnailUrl(String url) {
        // A null or empty url returns "" without running the pattern.
        if (TextUtils.isEmpty(url)) return "";
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // find takes the first match anywhere in the link. The thumbnail address is built from
        // that id alone, so other query parameters are dropped.
        return matcher.find() ? "https://img.youtube.com/vi/" + matcher.group(1) + "/0.jpg" : "";
    }

    /** Re-formats a server date (UTC when the pattern ends in 'Z') in this device's time zone. */
    public static String changeDateFormatLocal(String inPattern, String outPattern, String date) {
        try {
            // Locale.ENGLISH keeps month names and digits the same whatever the device language.
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            // Only an input pattern ending in the quoted literal 'Z' is read as UTC; any other is
            // read in the device zone. The output keeps the device zone, so 10:00 UTC prints as
            // 15:30 on a device set to UTC+5:30. Any failure, including a null date or a bad
            // pattern, gives "".
            if (inPattern.endsWith("'Z'")) in.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(in.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    /** Re-formats a date typed on this device; a pattern ending in 'Z' writes it in UTC. */
    public static String parseDateFormat(String date, String inPattern, String outPattern) {
        try {
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            // Works the other way from changeDateFormatLocal: the input is read in the device zone
            // and shifted to UTC only for an output pattern ending in 'Z'. So 15:30 typed at
            // UTC+5:30 is written as 10:00.
            if (outPattern.endsWith("'Z'")) out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    public static long convertDateTimeToMilliSeconds(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // A 'Z' pattern is read as UTC and any other in the device zone. An unparseable date,
            // null or a bad pattern returns 0.
            if (pattern.endsWith("'Z'")) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTodayDate() {
        // Uses the device's zone, so the date rolls over at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    public static String getDayOfMonthSuffix(int day) {
        // 11, 12 and 13 are checked before the last digit so they all get "th". Otherwise the last
        // digit decides: 1 gives st, 22 gives nd, 23 gives rd, and 24 gives th.
        if (day >= 11 && day <= 13) return "th";
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /** A date picker up to today that writes the picked day as dd/MM/yyyy into the view. */
    public static void showDatePickerMaxToday(TextView textView) {
        // The picker opens on today's day.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(Env.currentActivity, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // The picker's month is zero-based, as Calendar.set expects, so it passes through
            // unchanged.
            picked.set(year, month, day);
            textView.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days after now are disabled in the picker.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /** A file path for the picture behind the uri; content the device has no path for is copied. */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        // A file: uri already names its path.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Some providers expose a file path in the media data column. It is used only when it is
        // non-empty and the file exists; query errors are printed and fall through to copying.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The current milliseconds in the name keep repeated picks from overwriting each
            // other. The copy always gets a .jpg name, whatever the content.
            File copy = new File(activity.getCacheDir(), "picked" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, so the loop stops at any count that is
                // not positive.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Null when the content cannot be opened or copied.
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight, Activity activity) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // stream is then opened again for the real decode, because this first read used it up.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample while the halved image still meets both requested sides. For
            // example, 4000×3000 with 1000×750 wanted: 2000×1500 and 1000×750 both fit, so the
            // sample goes to 2 and then 4. At 500×375 the check fails, so decoding uses 4 and
            // gives about 1000×750.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
                sample *= 2;
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null when the uri cannot be opened or decoded.
            return null;
        }
    }

    /** Turns the bitmap upright as the picture file's EXIF orientation says. */
    public static Bitmap rotateImageBitmap(String path, Bitmap bitmap) {
        try {
            // A missing orientation tag reads as normal, so no rotation is applied.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Mirrored or transposed orientations give
            // 0 degrees and return the bitmap as it was.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Filtering smooths the rotated pixels. The result is a new bitmap; the passed one is
            // not recycled here.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // An unreadable file falls back to the unrotated bitmap.
            return bitmap;
        }
    }

    /** Plays a video material (its link) in the video screen; id is the material's. */
    public static void watchVideo(Activity activity, String link, String id) {
        Intent intent = new Intent(activity, WatchVideoActivity.class);
        // The whole link travels under the videoId key, and the material id under id.
        intent.putExtra("videoId", link);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        startAct(activity);
    }

    /** Opens the file at url: a PDF in the in-app viewer, anything else is downloaded under name. */
    public static void viewDocument(Activity activity, String url, String name, String id) {
        // Lower-casing the url lets ".PDF" match too. Below Lollipop, PDFs are downloaded like any
        // other file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {

            Intent intent = new Intent(activity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", id);
            activity.startActivity(intent);
            startAct(activity);

        } else {

            DownloadManager downloadmanager = (DownloadManager) activity.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));
            // The title shows in the system notification, which stays after completion. The
            // download is hidden from the Downloads app list.
            request.setTitle(name);
            request.setDescription(activity.getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // From API 26 on, the file is saved to the app's own Documents folder. On older levels
            // it goes to the public Downloads folder. In both cases it keeps the link's file name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
            }
            downloadmanager.enqueue(request);

            // The receiver closes the progress dialog shown below. It does not compare download
            // ids, so any download-complete broadcast it receives closes the dialog.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    dismissProDialog();
                }
            };

            // A new receiver is registered on the activity for every download started here, and
            // is never unregistered.
            activity.registerReceiver(onComplete, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The dialog is not cancelable, so it stays up until the completion broadcast arrives.
            showProMessageDialog(activity, activity.getResources().getString(R.string.downloading));

        }
    }

    /**
     * Shows the picture at url full screen, to pinch and drag. On close, the viewing time of the
     * material with this id is reported; a picture that is no material (id null) reports none.
     */
    public static void showFullScreenImage(Activity activity, String url, String id) {
        try {

            // Timing starts before the dialog is built, so the reported time includes loading the
            // picture.
            long startTime = System.currentTimeMillis();

            final Dialog nagDialog = new Dialog(activity,
                    R.style.dialogTheme);
            nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back presses and outside taps are ignored. Closing must go
            // through the close button, where the report is sent.
            nagDialog.setCancelable(false);
            nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            nagDialog.setContentView(R.layout.preview_image);
            ImageView btnClose = nagDialog.findViewById(R.id.btnIvClose);
            ImageView ivPreview = nagDialog.findViewById(R.id.iv_preview_image);
            // The touch handler lets the user pinch to zoom and drag the picture.
            ivPreview.setOnTouchListener(new ImageMatrixTouchHandler(activity));

            // Cached in memory and on disk, and turned by its EXIF orientation.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // Loads the picture asynchronously, so the dialog can show before the picture appears.
            ImageLoader.getInstance()
                    .displayImage(url, ivPreview, options);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nagDialog.dismiss();

                    // Viewing time from a close while offline is dropped, not queued for later.
                    if (id != null && hasInternet(activity)) {

                        long endTime = System.currentTimeMillis();

                        // Integer division truncates the seconds: 2999 ms reports 2, and under one
                        // second reports 0.
                        long totalTime = endTime - startTime;

                        // Viewing time is reported in seconds
                        long second = totalTime / 1000;

                        updateReport(Config.getUserType(), 2, second, id);
                    }
                }
            });
            nagDialog.show();
        } catch (Exception e) {
            // Errors while building the dialog are printed, and nothing is shown.
            e.printStackTrace();
        }
    }

    /** Tells the server how long the user spent on a piece of material (type 2: a picture). */
    public static void updateReport(String userType, int type, long seconds, String materialId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Fire and forget: a reply is ignored and a failure is only printed, so a lost report is
        // not retried.
        apiInterface.updateReport(Config.getJwtToken(), userType, type, seconds, materialId).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static boolean isEmulatorDetect() {
        // Returns true as soon as any one build property matches a known emulator image value.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
    }

    public static boolean isDeveloperOption() {
        // A missing setting reads as 0, meaning off.
        return Settings.Global.getInt(Env.currentActivity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** "" when no screen recorder is installed, else the message that names the one found. */
    public static String appInstalledOrNot() {
        PackageManager packageManager = Env.currentActivity.getPackageManager();
        // Checks packages in table order and returns on the first installed one. getPackageInfo
        // throws NameNotFoundException for an absent package, which moves on to the next.
        for (String[] recorder : RECORDERS) {
            try {
                packageManager.getPackageInfo(recorder[0], 0);
                // The message names the recorder by the display name in the table's second column.
                return Env.currentActivity.getString(R.string.uninstall_recorder, recorder[1]);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return "";
    }
}
