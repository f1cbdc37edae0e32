/*
 * Shows stored notes in a two-column staggered grid and lets the user search them or start a new
 * note. onCreateView builds the views once and wires the add button and the search box. Each
 * onResume reads every note from DBHelper and installs a new Add_item_Adapter, so notes added,
 * edited or deleted on other screens show when the user comes back. The search box always filters
 * whichever adapter is current.
 */
package com.jalrovia.ad.notes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalrovia.ad.notes.Model.NotesModel;
import com.jalrovia.ad.notes.db.DBHelper;

import java.util.ArrayList;

/**
 * The home list: every note as a card, reloaded in onResume, with a search box and an add button.
 */
public class MainScreenFragment extends Fragment {

    RecyclerView recyclerView;
    TextView nodataTV;
    EditText search_ed;
    DBHelper dbHelper;
    /**
     * Null until the first onResume, and replaced by a new instance on every later one.
     */
    Add_item_Adapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_screen, container, false);
        // Created once per view and reused by every onResume read.
        dbHelper = new DBHelper(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        nodataTV = view.findViewById(R.id.nodataTV);
        search_ed = view.findViewById(R.id.search_ed);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        view.findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddNoteActivity.class);
                intent.putExtra("AddnoteType", "add");
                startActivity(intent);
            }
        });
        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the box's text comes back on a recreate before onResume makes the adapter
                if (mAdapter != null) {
                    // Filter.filter works asynchronously, so the grid changes after this call
                    // returns, not inside it.
                    mAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh read each time keeps the grid in step with the database after any change made
        // elsewhere.
        ArrayList<NotesModel> notes = dbHelper.getAllNotes();
        mAdapter = new Add_item_Adapter(getActivity(), notes);
        recyclerView.setAdapter(mAdapter);
        // The empty-state text depends on the full list from the database, not on any search
        // result.
        nodataTV.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
