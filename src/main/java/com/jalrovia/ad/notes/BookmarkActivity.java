/*
 * Shows only bookmarked notes in a two-column staggered grid, reading them from DBHelper each time
 * the screen resumes, so bookmark toggles made on other screens appear on return. When no
 * bookmarks exist, it removes the adapter and shows a "No Data" label and toast.
 */
package com.jalrovia.ad.notes;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrovia.ad.notes.Model.NotesModel;
import com.jalrovia.ad.notes.db.DBHelper;

import java.util.ArrayList;

public class BookmarkActivity extends AppCompatActivity {

    Context ctx;
    DBHelper dbHelper;
    RecyclerView recyclerView;
    BookmarkAdapter mAdapter;
    View view;
    boolean isAdd = false;
    ArrayList<NotesModel> notesModelArrayList = new ArrayList<>();
    FloatingActionButton floatingActionButton;
    ImageView back_text_book;
    TextView nodataTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        dbHelper = new DBHelper(this);
        recyclerView = findViewById(R.id.recycler_view);
        back_text_book = findViewById(R.id.back_text_book);
        nodataTV = findViewById(R.id.nodataTV);
        back_text_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves exactly like the system back button.
                onBackPressed();
            }
        });





    }

    public void SetList() {
        // This logs the size from the previous load, before the list is read again.
        Log.e("list size", "list size54: " + notesModelArrayList.size());
        // Reloaded on every resume: a new adapter is created each time the list is non-empty, and
        // the old one is removed when it is empty.
        notesModelArrayList = dbHelper.getBookmarksAllNotes();
        if (notesModelArrayList.size() > 0) {
            Log.e("list size", "list size56: " + notesModelArrayList.size());
            mAdapter = new BookmarkAdapter(BookmarkActivity.this, notesModelArrayList);
            // Two columns fill vertically, and each card's height follows its own content.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            nodataTV.setVisibility(View.GONE);
        } else {
            // Clearing the adapter removes cards left from an earlier resume once the last
            // bookmark has gone.
            recyclerView.setAdapter(null);
            nodataTV.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate rebuilds the list after returning from other
        // screens as well.
        SetList();
    }

}
