/*
 * Shows one row per attachment path, with only the file name as the row's text. The full path goes
 * on the name view as its plain tag. All rows share the caller's single listener, which tells the
 * files apart by reading v.getTag().
 */
package com.melderio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;

import java.util.List;

/** The files of one timeline entry, each by its name; a tapped file goes to the listener as its tag. */
public class AssignmentAdaptorTeacher extends RecyclerView.Adapter<AssignmentAdaptorTeacher.MyViewHolder> {
    private List<String> attachments;
    private View.OnClickListener onClickListener;

    public AssignmentAdaptorTeacher(Context context, List<String> attachments, View.OnClickListener onClickListener) {
        // Keeps the caller's list object itself, so rows added to it appear only after the caller
        // notifies the adapter.
        this.attachments = attachments;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_attachment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String attachment = attachments.get(position);
        // The name is the text after the last slash, so "uploads/a/notes.pdf" shows "notes.pdf".
        // With no slash, lastIndexOf returns -1, the substring starts at 0, and the whole string
        // is shown.
        holder.txtFileName.setText(attachment.substring(attachment.lastIndexOf('/') + 1));
        // The tag holds the full path rather than the shown name, so the listener gets enough to
        // open the file.
        holder.txtFileName.setTag(attachment);
        holder.txtFileName.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtFileName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtFileName = itemView.findViewById(R.id.txtFileName);
        }
    }
}
