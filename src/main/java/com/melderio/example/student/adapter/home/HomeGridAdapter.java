/*
 * A RecyclerView grid of home tiles built from two parallel lists: titles and image paths. Tapping
 * a tile switches on its title string to open a screen. Most screens are allowed only when Config
 * reports batch enrollment and a non-empty selected batch id; otherwise an OK dialog from Util
 * explains why. "Downloaded" also passes device checks in openStudyMaterial before opening study
 * material. Successful launches go through mContext.startActivity, and
 * Util.startAct(Env.currentActivity) is called right after.
 */
package com.melderio.example.student.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.config.Config;
import com.melderio.example.student.view.activity.AttendanceV2StudentActivity;
import com.melderio.example.student.view.activity.MoneyStudentActivity;
import com.melderio.example.student.view.activity.NotificationStudentActivity;
import com.melderio.example.student.view.activity.OnBoardingStudentActivity;
import com.melderio.example.student.view.activity.StudentAnnouncementListActivity;
import com.melderio.example.student.view.activity.assignment.AssignmentStudentActivity;
import com.melderio.example.student.view.activity.chat.ChatListStudentActivity;
import com.melderio.example.student.view.activity.doubt.DoubtStudentActivity;
import com.melderio.example.student.view.activity.download.StudyMaterialStudentDonwloadActivity;
import com.melderio.example.student.view.activity.enquiry.CreateNewStudentEnquiryActivity;
import com.melderio.example.student.view.activity.gallery.GalleryViewStudentActivity;
import com.melderio.example.utils.Util;
import com.melderio.example.views.BaseView.Env;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.HomeGridAdapterViewHolders> {

    private Context mContext;
    /**
     * imageID and title are read at the same position. The item count comes from imageID, so title
     * needs at least as many entries.
     */
    private List<String> imageID;
    private List<String> title;
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;
    private Activity activity;

    public HomeGridAdapter(Context context, View.OnClickListener onClickListener, List<String> title, List<String> imageID, Activity activity) {
        this.mContext = context;
        this.imageID = imageID;
        this.onClickListener = onClickListener;
        this.title = title;
        this.activity = activity;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Holds each tile's views, found once per inflated layout.
     */
    public class HomeGridAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private ImageView imvIcon;
        private BlurView blurView;
        private RelativeLayout rlMain;

        public HomeGridAdapterViewHolders(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imvIcon = (ImageView) itemView.findViewById(R.id.imvIcon);
            blurView = (BlurView) itemView.findViewById(R.id.blurView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
        }

    }

    @Override
    public HomeGridAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stundet_home_gridview_layout, parent, false);
        // Replaces the inflated params with full width and wrap-content height, so each tile fills
        // its grid column.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HomeGridAdapterViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final HomeGridAdapterViewHolders holder, final int position) {
        // Any exception while binding, for example title having fewer entries than imageID, is
        // printed, and the row keeps whatever was set before it.
        try {
            holder.txtTitle.setText(title.get(position));
            ImageLoader.getInstance().displayImage("https://media.example/" + imageID.get(position), holder.imvIcon, options);
            // A new listener is made on every bind and captures this position. At click time it
            // looks up the title again at that position.
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Matching is exact and case-sensitive on the title text. A title not listed
                    // here does nothing when tapped.
                    switch (title.get(position)) {
                        case "Fees":
                            // Fees opens with no enrollment or batch check.
                            mContext.startActivity(new Intent(Env.currentActivity, MoneyStudentActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Assignment":
                            // The order of checks is enrollment first, then a non-empty selected
                            // batch id, with a separate dialog for each failure.
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent intent = new Intent(mContext, AssignmentStudentActivity.class);
                                    intent.putExtra("batchId", Config.getSelectedBatchId());
                                    mContext.startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }
                            break;
                        case "Attendance":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent intent = new Intent(mContext, AttendanceV2StudentActivity.class);
                                    intent.putExtra("batchId", Config.getSelectedBatchId());
                                    // Attendance passes today's date from Util.getTodayDate and
                                    // the batch name along with the batch id.
                                    intent.putExtra("date", Util.getTodayDate());
                                    intent.putExtra("batchName", Config.getSelectedBatchName());
                                    mContext.startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }
                            break;
                        case "Doubt Sessions":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent intent = new Intent(mContext, DoubtStudentActivity.class);
                                    // This screen gets the batch under the key "batch_id" rather
                                    // than "batchId", and the key must match what
                                    // DoubtStudentActivity reads.
                                    intent.putExtra("batch_id", Config.getSelectedBatchId());
                                    intent.putExtra("batchName", Config.getSelectedBatchName());
                                    mContext.startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }
                            break;
                        case "Downloaded":
                            // With emulator mode on in Config, an emulator is turned away here
                            // first. In both branches openStudyMaterial runs its own emulator
                            // check as well.
                            if (Config.getEmulatorMode()) {
                                if (Util.isEmulatorDetect()) {
                                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                                } else {
                                    openStudyMaterial(mContext);
                                }
                            } else {
                                openStudyMaterial(mContext);
                            }
                            break;
                        case "Enquiry":
                            // Enquiry opens with no batch check. The intent is built from
                            // Env.currentActivity but started through mContext.
                            Intent intent = new Intent(Env.currentActivity, CreateNewStudentEnquiryActivity.class);
                            mContext.startActivity(intent);
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Chats":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    // Chats requires enrollment and a selected batch but passes no
                                    // extras.
                                    Intent intent1 = new Intent(mContext, ChatListStudentActivity.class);
                                    mContext.startActivity(intent1);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }
                            break;
                        case "Announcement":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent intent1 = new Intent(mContext, StudentAnnouncementListActivity.class);
                                    // Announcement passes the selected batch id under "batchId".
                                    intent1.putExtra("batchId", Config.getSelectedBatchId());
                                    mContext.startActivity(intent1);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }
                            break;
                        case "Share App":
                            // Sharing is handled entirely by Util.shareApplication, with no checks
                            // here.
                            Util.shareApplication();
                            break;
                        case "Notifications":
                            // Notifications opens with no batch check.
                            mContext.startActivity(new Intent(mContext, NotificationStudentActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Gallery":
                            // Gallery opens with no batch check.
                            Intent intent2 = new Intent(Env.currentActivity, GalleryViewStudentActivity.class);
                            mContext.startActivity(intent2);
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Batch Request":
                            Intent batchIntent = new Intent(Env.currentActivity, OnBoardingStudentActivity.class);
                            // The "request" flag set to true is what this
                            // OnBoardingStudentActivity launch adds to the intent.
                            batchIntent.putExtra("request", true);
                            mContext.startActivity(batchIntent);
                            Util.startAct(Env.currentActivity);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts from imageID, not title, so imageID decides how many tiles appear.
        return this.imageID.size();
    }

    /**
     * Runs gates in a fixed order before opening study material: developer options on shows a
     * permission-denied message, an emulator gets a dialog, and a non-empty message from
     * Util.appInstalledOrNot is shown in a settings dialog. Only after these does it check the
     * selected batch, where a missing batch gets a toast rather than a dialog. Enrollment is not
     * checked on this path. The mContext parameter shadows the field of the same name, and any
     * exception is printed and the tap does nothing further.
     */
    private void openStudyMaterial(Context mContext) {
        try {
            if (!Util.isDeveloperOption()) {
                if (!Util.isEmulatorDetect()) {
                    String installOrNotMessage = Util.appInstalledOrNot();
                    if (TextUtils.isEmpty(installOrNotMessage)) {
                        if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                            Intent intent1 = new Intent(Env.currentActivity, StudyMaterialStudentDonwloadActivity.class);
                            // The batch id and name are passed under "batchid_view" and
                            // "batch_name", keys that differ from the other screens' extras.
                            intent1.putExtra("batchid_view", Config.getSelectedBatchId());
                            intent1.putExtra("batch_name", Config.getSelectedBatchName());
                            mContext.startActivity(intent1);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showToast("Please select your batch first");
                        }
                    } else {
                        Util.showOKSettingIntentDialog(installOrNotMessage);
                    }
                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }
            } else {
                Util.showPermissionDenied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
