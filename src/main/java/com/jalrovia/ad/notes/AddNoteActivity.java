/*
 * Screen for writing a new note or editing an existing one, chosen by the "AddnoteType" extra:
 * "update" fills the editors from the note, noteID and noteTi extras, while "add" makes onSave
 * insert a row instead of rewriting one. Every exit path (the toolbar back arrow, the save button
 * and system back) first advances the shared ad counter kept by InitApplication, then calls
 * onSave, which writes through DBHelper and finishes the activity. Both ads are requested from
 * initViews, so onCreate runs initViews before functionalities, whose handlers use those views and
 * the interstitial.
 */
package com.jalrovia.ad.notes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.jalrovia.ad.notes.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddNoteActivity extends AppCompatActivity {


    ImageView back_text, btn_save, copy_text, share_text;
    EditText noteED, title_ed;
    TextView wordcountTV;
    String note, id, noteTi;
    DBHelper dbHelper;
    String noteST,noteTitle, type;
    int ThemeColour;
    ArrayList<String> colors;
    InitApplication initApplication;
    InterstitialAd mInterstitialAd;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        initApplication = new InitApplication(getApplicationContext());
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, not only while an
        // editor has focus.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // initViews must come first: functionalities attaches listeners to the views it looks up,
        // and the exit handlers need mInterstitialAd to exist.
        initViews();
        functionalities();
        // dbHelper and type are set after the listeners are attached, which works because they are
        // read only when a handler runs.
        dbHelper = new DBHelper(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("AddnoteType");
        // type is read again in onSave, where only "add" (ignoring case) inserts; every other
        // value, "update" included, takes the update branch there.
        if (type.equalsIgnoreCase("update")) {
            note = intent.getStringExtra("note");
            id = intent.getStringExtra("noteID");
            noteTi = intent.getStringExtra("noteTi");
            update();
        }

    }

    /**
     * functionalities has already attached the TextWatcher, so these setText calls also fill the
     * character counter for the loaded note.
     */
    private void update() {
        noteED.setText(note);
        title_ed.setText(noteTi);


    }

    public void initViews() {
        back_text = findViewById(R.id.back_text);
        copy_text = findViewById(R.id.copy_text);
        mAdView = findViewById(R.id.adView);
        share_text = findViewById(R.id.share_text);
        btn_save = findViewById(R.id.btn_save);
        noteED = findViewById(R.id.ed_addnote);
        wordcountTV = findViewById(R.id.wordcountTV);
        title_ed = findViewById(R.id.title_ed);

        // The banner and the interstitial are both requested while the views are set up. The click
        // handlers later show this same interstitial, or attach a listener that shows it once loaded.
        loadAds();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Does nothing while the interstitial is still loading, which is why the exit handlers also
     * set an AdListener that calls this again from onAdLoaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void functionalities() {
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter is shared through InitApplication. Counts 0 to 4 are raised by one.
                // At 5 the interstitial shows if it has loaded, else the ad listener shows it once
                // it loads, and the count goes back to 0, so every sixth exit shows one.
                if (initApplication.countClicks() < 5) {

                    initApplication.saveCount(initApplication.countClicks() + 1);
                }else   if (initApplication.countClicks() >= 5) {
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdLoaded(){
                            showInterstitial();
                        }
                    });
                    showInterstitial();
                    initApplication.saveCount(0);
                }
                // Saves whatever is typed, blank fields included, before the screen closes.
                onSave();
                finish();
            }
        });
        // The save button uses the same counter rule as the back arrow; since onSave finishes the
        // activity, saving also closes the screen.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (initApplication.countClicks() < 5) {

                    initApplication.saveCount(initApplication.countClicks() + 1);
                }else   if (initApplication.countClicks() >= 5) {
                    mInterstitialAd.setAdListener(new AdListener(){
                        public void onAdLoaded(){
                            showInterstitial();
                        }
                    });
                    showInterstitial();
                    initApplication.saveCount(0);
                }
                onSave();

            }
        });
        copy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the note body is copied; the title is left out.
                noteST = noteED.getText().toString();
                Log.e("limpid", "text selected");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", noteST);
                clipboard.setPrimaryClip(clip);
                if (noteST.length()>0) {
                    Toast.makeText(AddNoteActivity.this, "text copied", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddNoteActivity.this, "Blank note cannot be copied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the body text only, through the system chooser, which lists the apps that
                // accept plain text.
                noteST = noteED.getText().toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, noteST);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        noteED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("size", String.valueOf(s.length()));
                // This counts characters, not words, against 1200: for example, a body 37
                // characters long shows "37/1200".
                wordcountTV.setText(String.valueOf(s.length())+"/1200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Reads both editors at the moment of the call, so whichever handler calls it stores the text
     * as it stands then.
     */
    public void onSave() {
        noteST = noteED.getText().toString();
        noteTitle = title_ed.getText().toString();
        // Pattern gives a two-digit day, short month name, four-digit year, then 12-hour time with
        // an AM/PM marker, in the default locale.
        String currentDateTimeString = new SimpleDateFormat("dd MMM, yyyy hh:mm a").format(new Date());

        // Blank fields are stored as placeholders: a note with no body is saved as "Empty", and
        // one with no title as "Untitled".
        if(noteST.length()<1)
        {
            noteST = "Empty";
        }
        if(noteTitle.length()<1)
        {
            noteTitle = "Untitled";
        }
        // The update branch rewrites the row whose id came from the noteID extra with the new
        // body, title and a fresh timestamp.
        if (type.equalsIgnoreCase("add")) {
            dbHelper.insertNote(noteST, currentDateTimeString,noteTitle);

        } else {
            dbHelper.updateData(noteST, currentDateTimeString, id,noteTitle);

        }

        // Because finishing happens here, every caller of onSave leaves the screen.
        finish();
    }

    /**
     * Requests the banner into mAdView; its listener only logs each ad event, so a failed load
     * leaves the banner empty while note editing goes on.
     */
    void loadAds() {


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Code to be executed when an ad finishes loading.
                Log.e("ad loded", "loded");
                try {

                    Log.e("ad loded", "loded");
                    Log.e("ad loded", "loded");
                } catch (Exception e) {
                    Log.e("ad loded", "loded" + e.toString());
                }


            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.e("ad loded", "loded err: " + adError);
                Log.e("ad loded", "loded err: " + adError.getMessage());

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.e("ad loded", "loded 109");
            }

            @Override
            public void onAdClicked() {
                Log.e("ad loded", "loded 117");
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("ad loded", "loded 125");
            }

            @Override
            public void onAdClosed() {
                Log.e("ad loded", "loded 132");
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }


    /**
     * System back follows the same counter rule and save as the toolbar back arrow, then hands
     * over to super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (initApplication.countClicks() < 5) {

            initApplication.saveCount(initApplication.countClicks() + 1);
        }else   if (initApplication.countClicks() >= 5) {

            mInterstitialAd.setAdListener(new AdListener(){
                public void onAdLoaded(){
                    showInterstitial();
                }
            });
            showInterstitial();

            initApplication.saveCount(0);
        }
        onSave();
        super.onBackPressed();
    }

}
