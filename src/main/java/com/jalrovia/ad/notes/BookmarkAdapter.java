/*
 * Shows bookmarked notes as cards in a RecyclerView, binding each NotesModel's title, text, date,
 * background colour and star icon. Tapping the star flips the note's bookmark flag through
 * DBHelper, and tapping the subtitle area opens a dialog to edit, recolour or delete the note.
 * Each database change reloads the whole list with getBookmarksAllNotes and calls
 * notifyDataSetChanged, so the rows show the latest query result rather than an edited copy. The
 * db field is assigned when a view holder is built, which happens before any bind or click uses
 * it.
 */
package com.jalrovia.ad.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovia.ad.notes.Model.NotesModel;
import com.jalrovia.ad.notes.db.DBHelper;

import java.util.ArrayList;

import petrov.kristiyan.colorpicker.ColorPicker;

public class BookmarkAdapter  extends RecyclerView.Adapter<BookmarkAdapter.MyViewHolder>{

    Context context;
    ArrayList<NotesModel> notesModelslist;
    /**
     * Hex colour last chosen in the theme picker, written to the database for the selected note.
     */
    String ThemeColour;
    /**
     * Palette offered by the picker, rebuilt on each ThemesPostFun call and indexed by the
     * picker's colorPosition.
     */
    ArrayList<String> colors;
    DBHelper  db;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homescreen_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Log.e("val","val"+notesModelslist.get(position).getDate());
        holder.tv_item.setText(notesModelslist.get(position).getNote());
        // The stored theme colour must be a string Color.parseColor accepts, such as "#ffa779";
        // other text throws IllegalArgumentException.
        holder.cardView.setBackgroundColor(Color.parseColor(notesModelslist.get(position).getThemeColour()));
        holder.tv_title.setText(notesModelslist.get(position).getNoteTitle());
        holder.tv_date.setText(notesModelslist.get(position).getDate());

        // The bookmark flag is stored as text; only "false", in any case, shows the empty star,
        // and every other value shows the filled one.
        if (notesModelslist.get(position).getIsBookmark().equalsIgnoreCase("false")){
            holder.star_blank_img.setImageDrawable(context.getDrawable(R.drawable.ic_star_border_black_24dp));
        }else {
            holder.star_blank_img.setImageDrawable(context.getDrawable(R.drawable.ic_star_black_24dp));
        }

        holder.star_blank_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the opposite of the current flag, so "false" becomes "true" and anything
                // else becomes "false".
                if (notesModelslist.get(position).getIsBookmark().equalsIgnoreCase("false")){
                    db.updateBookmark("true",notesModelslist.get(position).getId());
                }else {
                    db.updateBookmark("false",notesModelslist.get(position).getId());

                }
                // Replaces the adapter's list with a fresh database query before redrawing,
                // keeping rows in step with stored data.
                notesModelslist = db.getBookmarksAllNotes();
                notifyDataSetChanged();
            }
        });

        holder.ll_notesubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] items = new String[] {
                        "Edit", "Themes", "Delete" };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select Here");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The tapped row index picks a label from items, and the label decides
                        // which action runs.
                        if (items[which].equalsIgnoreCase("Edit")){
                            EditPostFun(position);
                        }

                        if (items[which].equalsIgnoreCase("Delete")){
                            DeletePostFun(position);
                        }

                        if (items[which].equalsIgnoreCase("Themes")){
                            ThemesPostFun(position);
                        }


                    }
                });
                builder.create().show();

            }
        });

    }
    public void EditPostFun(int i) {
        // AddNoteActivity receives the note's text, id and title, and "update" in AddnoteType
        // marks the launch as an edit of an existing note.
        Intent backIntent = new Intent(context,AddNoteActivity.class);
        backIntent.putExtra("note",notesModelslist.get(i).getNote());
        backIntent.putExtra("noteID",notesModelslist.get(i).getId());
        backIntent.putExtra("noteTi",notesModelslist.get(i).getNoteTitle());
        backIntent.putExtra("AddnoteType","update");
        context.startActivity(backIntent);
    }

    public void DeletePostFun(int i) {
        db.deleteNote(notesModelslist.get(i));
        // This log reads from the list loaded before the delete, since the reload comes after it.
        Log.e("delete fun","delete"+i+"::"+notesModelslist.get(i).getNote());

        notesModelslist = db.getBookmarksAllNotes();
        notifyDataSetChanged();
    }

    public void ThemesPostFun(final int position) {
        colors = new ArrayList<>();
        colors.add("#D4C8E1");
        colors.add("#ffa779");
        colors.add("#B0E4EA");
        colors.add("#ffe458");
        colors.add("#f9c5c6");
        colors.add("#a991c3");
        colors.add("#bbccdd");
        colors.add("#5d9c6d");
        // ColorPicker needs an Activity, so the adapter's context must be one or this cast throws
        // ClassCastException; the eight colours in five columns lay out as a row of five and a row
        // of three, with default buttons off so only "Select" remains.
        final ColorPicker colorPicker = new ColorPicker((Activity) context);
//on below line, add a listener and add action to perform on click of button.
        colorPicker.addListenerButton("Select", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int colorPosition, int color) {
                Log.e("colour select","coloer val:  "+color);

                // colorPosition indexes colors, so the saved value is a hex string, e.g. position
                // 1 gives "#ffa779".
                ThemeColour = colors.get(colorPosition);
                db.updateThemecolorData(ThemeColour,notesModelslist.get(position).getId());

                colorPicker.dismissDialog();
                notesModelslist = db.getBookmarksAllNotes();
                notifyDataSetChanged();
            }
        }).disableDefaultButtons(true)
                .setColors(colors)
                .setColumns(5)
                .show();

    }
    /**
     * Keeps the caller's list until the first database change swaps in a fresh query result.
     */
    public BookmarkAdapter(Context context,ArrayList<NotesModel> notesModelslist){
        this.context = context;
        this.notesModelslist = notesModelslist;
    }



    @Override
    public int getItemCount() {
        // Counts the current list, which after any change is the latest getBookmarksAllNotes
        // result.
        return notesModelslist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title,tv_item,tv_date;
        ImageView star_blank_img;
        CardView cardView;
        LinearLayout ll_notesubtitle;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_item = itemView.findViewById(R.id.tv_item);
            tv_date = itemView.findViewById(R.id.tv_date);

            star_blank_img = itemView.findViewById(R.id.star_blank_img);
            cardView = itemView.findViewById(R.id.cardView);
            ll_notesubtitle = itemView.findViewById(R.id.ll_notesubtitle);

            // Each holder built assigns a new DBHelper to the adapter's shared db field, and the
            // most recent one serves all rows.
            db = new DBHelper(context);

        }
    }
}
