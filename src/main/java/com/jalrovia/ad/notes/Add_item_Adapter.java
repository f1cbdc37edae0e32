/*
 * Binds stored notes into home-screen cards and turns taps on a card into editing, bookmark
 * toggles, recolouring and deletion. Each change is written straight through DBHelper, after which
 * both lists are replaced by a fresh getAllNotes read and the whole grid is redrawn. A search
 * filters the full list and swaps only the displayed one. The DBHelper instance is created
 * whenever a view holder is built, so the click paths that use db run only after binding has made
 * one.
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
import android.widget.Filter;
import android.widget.Filterable;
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

/**
 * Adapter for the home-screen note cards. notesModelslist is what is displayed;
 * notesModelslistAll keeps the list given to the constructor and is the source for searches;
 * each change reloads both.
 */
public class Add_item_Adapter extends RecyclerView.Adapter<Add_item_Adapter.MyViewHolder> implements Filterable {

    /**
     * ThemesPostFun casts this to Activity to open the colour picker, so the adapter must be built
     * with an Activity.
     */
    Context context;
    ArrayList<NotesModel> notesModelslist;
    DBHelper db;
    ArrayList<NotesModel> notesModelslistAll;
    /**
     * These eight strings are the swatches offered by the picker; the chosen string is saved as-is
     * and later passed to Color.parseColor when the card is bound.
     */
    ArrayList<String> colors;
    /**
     * Holds the last colour chosen only between the picker click and the database write.
     */
    String ThemeColour;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String input = constraint.toString();
                Log.e("adapter 49", "49: " + input);
                ArrayList<NotesModel> result;
                if (input.isEmpty()) {
                    Log.e("adapter 51", "51: " + input);

                    // Filter runs performFiltering on a worker thread, so the displayed list is only
                    // replaced in publishResults, which runs on the main thread and redraws it.
                    result = notesModelslistAll;
                } else {
                    Log.e("adapter 54", "54: " + input);

                    ArrayList<NotesModel> filtlist = new ArrayList<>();
                    for (NotesModel notesModel : notesModelslistAll) {
                        Log.e("adapter 57", "57: " + input);
                        // A note matches when its body contains the input regardless of case, or
                        // when its title contains the constraint; for example, input "milk"
                        // matches a body of "Buy Milk".
                        if (notesModel.getNote().toLowerCase().contains(input.toLowerCase())
                        || notesModel.getNoteTitle().contains(constraint)) {

                            filtlist.add(notesModel);
                        }


                    }
                    Log.e("adapter 64", "64: " + input);

                    result = filtlist;
                }

                Log.e("adapter 67", "67: " + input);
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence cons, FilterResults filterResult) {

                // values always holds the ArrayList built in performFiltering, either the full
                // list or filtlist, so this cast matches.
                notesModelslist = (ArrayList<NotesModel>) filterResult.values;
                Log.e("adapter 76", "76: " + notesModelslist.size());
                notifyDataSetChanged();


            }
        };
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Log.e("val", "val" + notesModelslist.get(position).getDate());
        holder.tv_item.setText(notesModelslist.get(position).getNote());
        // The stored colour string is parsed on every bind; a string that Color.parseColor rejects
        // throws here.
        holder.cardView.setBackgroundColor(Color.parseColor(notesModelslist.get(position).getThemeColour()));
        holder.tv_title.setText(notesModelslist.get(position).getNoteTitle());
        holder.tv_date.setText(notesModelslist.get(position).getDate());

        // Bookmarks are stored as the strings "true" and "false"; any value other than "false",
        // ignoring case, shows the filled star.
        if (notesModelslist.get(position).getIsBookmark().equalsIgnoreCase("false")) {
            holder.star_blank_img.setImageDrawable(context.getDrawable(R.drawable.ic_star_border_black_24dp));
        } else {
            holder.star_blank_img.setImageDrawable(context.getDrawable(R.drawable.ic_star_black_24dp));

        }
        holder.star_blank_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Flips the stored flag based on the note's current value; the star icon changes
                // only through the reload and redraw that follow.
                if (notesModelslist.get(position).getIsBookmark().equalsIgnoreCase("false")) {

                    db.updateBookmark("true", notesModelslist.get(position).getId());
                } else {
                    db.updateBookmark("false", notesModelslist.get(position).getId());

                }

                // Reloading from getAllNotes replaces the displayed list and the search source with
                // every note, so any active search result is dropped.
                notesModelslist = notesModelslistAll = db.getAllNotes();
                notifyDataSetChanged();

            }
        });
        holder.ll_notesubtitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog passes the index of the chosen item, and the handler compares its
                // label, so each entry runs its own action whatever the order of the array.
                final String[] items = {"Edit", "Themes", "Delete"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Set the dialog title
                builder.setTitle("Select Here")

                        // Specifying a list of items to be selected by the user.
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (items[which].equalsIgnoreCase("Edit")) {
                                    EditPostFun(position);
                                }
                                if (items[which].equalsIgnoreCase("Delete")) {

                                    DeletePostFun(position);
                                }
                                if (items[which].equalsIgnoreCase("Themes")) {

                                    ThemesPostFun(position);
                                }
                            }
                        });

                // Create the alert dialog
                AlertDialog dialog = builder.create();

                // Finally, display the dialog
                dialog.show();

                return true;
            }
        });
        // A plain tap opens the editor, the same as choosing Edit from the long-press menu.
        holder.ll_notesubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPostFun(position);
            }
        });
    }

    /**
     * Starts AddNoteActivity in update mode with the body, id and title, which it loads into its
     * editors and later writes back through updateData.
     */
    public void EditPostFun(int position) {
        Intent intent = new Intent(context,AddNoteActivity.class);
        intent.putExtra("note",notesModelslist.get(position).getNote());
        intent.putExtra("noteID",notesModelslist.get(position).getId());
        intent.putExtra("noteTi",notesModelslist.get(position).getNoteTitle());
        intent.putExtra("AddnoteType","update");
        context.startActivity(intent);

    }

    public void DeletePostFun(final int position) {

        db.deleteNote(notesModelslist.get(position));

        Log.e("delete fun", "delete" + position + "::" + notesModelslist.get(position).getNote());
        // After deleting, the whole list and the search source are reloaded instead of removing one
        // item.
        notesModelslist = notesModelslistAll = db.getAllNotes();
        notifyDataSetChanged();
    }

    /**
     * Opens a picker over colors; the note's colour changes only when one of the two buttons below
     * is pressed.
     */
    public void ThemesPostFun(final int position) {
        final ColorPicker colorPicker = new ColorPicker((Activity) context);
        colorPicker.addListenerButton("Select", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int colorPosition, int color) {
                Log.e("colour select", "coloer val:  " + colorPosition);
                // colorPosition is -1 when no swatch is selected; in that case nothing is saved and
                // the dialog stays open. Any other value indexes colors, the same list passed to
                // setColors.
                if (colorPosition > -1) {
                    ThemeColour = colors.get(colorPosition);
                    db.updateThemecolorData(ThemeColour, notesModelslist.get(position).getId());
                    colorPicker.dismissDialog();
                    notesModelslist = notesModelslistAll = db.getAllNotes();
                    notifyDataSetChanged();
                }
            }
        }).addListenerButton("Default", new ColorPicker.OnButtonListener() {
            @Override
            public void onClick(View v, int colorPosition, int color) {
                // "Default" ignores any selected swatch and always stores "#ffffff".
                ThemeColour = "#ffffff";
                db.updateThemecolorData(ThemeColour, notesModelslist.get(position).getId());
                colorPicker.dismissDialog();
                notesModelslist = notesModelslistAll = db.getAllNotes();

                notifyDataSetChanged();
            }
        }).disableDefaultButtons(true)
                .setColors(colors)
                .setColumns(5)
                .show();


    }

    public void CheckColour()
    {


    }

    /**
     * Both fields start as the same list object; later reloads assign one fresh list to both at
     * once.
     */
    public Add_item_Adapter(Context context, ArrayList<NotesModel> notesModelslist) {
        this.context = context;
        this.notesModelslist = notesModelslist;
        this.notesModelslistAll = notesModelslist;
        colors = new ArrayList<>();
        colors.add("#D4C8E1");
        colors.add("#ffa779");
        colors.add("#B0E4EA");
        colors.add("#ffe458");
        colors.add("#f9c5c6");
        colors.add("#a991c3");
        colors.add("#bbccdd");
        colors.add("#FFA2EDA5");




    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homescreen_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so during a search this is the number of matches.
        return notesModelslist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView star_blank_img;
        TextView tv_item;
        TextView tv_date;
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
            // Each new holder replaces the adapter's db with a new DBHelper on the same context.
            db = new DBHelper(context);
        }

    }
}
