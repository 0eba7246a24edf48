/*
 * Binds each ListItem of a shared list to a row with five text fields and a delete button.
 * onCreateViewHolder inflates list_item, and the ViewHolder looks its views up once;
 * onBindViewHolder fills them and attaches two click handlers. Both handlers read the row's
 * position when clicked rather than when bound. A row tap starts EditActivity with the note's
 * fields and file body as extras, while the delete button drops the entry, tells the RecyclerView
 * and deletes the note's file by title.
 */
package com.quanotix.interviewnoter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the notes screen. It works on the very list NotesActivity holds: a delete removes the
 * item here and NotesActivity's putlist, run when the row detaches, stores the change.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private List<ListItem> listItems;
    /**
     * Builds the edit Intent and starts EditActivity from row taps.
     */
    private Context context;

    public MyAdapter(List<ListItem> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row XML's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ListItem item = listItems.get(position);
        holder.tvTitle.setText(item.getNtitle());
        holder.tvInterviewer.setText(item.getNinterviewer());
        holder.tvInterviewee.setText(item.getNinterviewee());
        holder.tvDate.setText(item.getNdate());
        holder.tvLang.setText(item.getNlang());

        // open the note in the editor for an edit session
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the position captured in onBindViewHolder goes stale
                // after earlier rows are deleted: with rows 0, 1 and 2, deleting row 0 makes the
                // row bound as 2 report 1 here.
                int pos = holder.getAdapterPosition();
                ListItem note = listItems.get(pos);
                Intent i = new Intent(context, EditActivity.class);
                // 1 is the value sent for an opened note; a fresh editor gets 0.
                i.putExtra("startStatus", 1);
                i.putExtra("intweeName", note.getNinterviewee());
                i.putExtra("intwerName", note.getNinterviewer());
                i.putExtra("noteLang", note.getNlangCode());
                i.putExtra("noteTitle", note.getNtitle());
                // ListItem holds no body, so the note file named by the title is read on each tap.
                i.putExtra("noteContent", new FileOperation().readFileE(note.getNtitle()));
                i.putExtra("pos", pos);
                context.startActivity(i);
            }
        });

        // delete the note from the list and its file
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // The list shrinks before notifyItemRemoved, so getItemCount already matches; the
                // returned item still supplies the title for the file delete.
                ListItem note = listItems.remove(pos);
                notifyItemRemoved(pos);
                new FileOperation().delFileE(note.getNtitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Left package-private so onBindViewHolder sets them directly; each holder keeps them
         * while it is recycled for other rows.
         */
        TextView tvTitle, tvInterviewer, tvInterviewee, tvDate, tvLang;
        Button btDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_item_title);
            tvInterviewer = itemView.findViewById(R.id.tv_item_interviewer);
            tvInterviewee = itemView.findViewById(R.id.tv_item_interviewee);
            tvDate = itemView.findViewById(R.id.tv_item_date);
            tvLang = itemView.findViewById(R.id.tv_item_lang);
            btDelete = itemView.findViewById(R.id.bt_item_delete);
        }
    }
}
