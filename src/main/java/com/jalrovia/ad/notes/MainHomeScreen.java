/*
 * Hosts the app's main screen: a drawer of navigation actions around a fragment, a settings sheet
 * that switches night mode, and backup and restore of the note database to local storage or Google
 * Drive. Backup asks DBHelper to export into a backup directory set in onCreate and, for Drive,
 * uploads the Notes.dat found there. Restore fetches the newest Drive copy of Notes.dat into that
 * same directory, or uses the local one. It then AES-decrypts it to db.csv and replays each line
 * as SQL through DBHelper. A non-null mDriveServiceHelper means sign-in has completed, and the
 * Drive buttons check it before each Drive action. One progress dialog is shared by every long
 * step, and each success or failure path ends by hiding it.
 */
package com.jalrovia.ad.notes;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.jalrovia.ad.notes.db.DBHelper;
import com.jalrovia.ad.notes.helper.AppUtils;
import com.jalrovia.ad.notes.helper.DriveServiceHelper;
import com.jalrovia.ad.notes.helper.GoogleDriveFileHolder;
import com.jalrovia.ad.notes.receiver.DailyAlarmReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class MainHomeScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar appbarlayout_tool_bar;
    private DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it.
     */
    private int PERMISSION_ALL = 1;
    /**
     * Permissions requested before each Drive backup or restore; onRequestPermissionsResult
     * compares the results against this array index by index.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Scratch list of Drive modified times, rebuilt by each restore to pick the newest file; it is
     * cleared before use, so nothing carries over between restores.
     */
    List<Date> dateTimeList = new ArrayList<>();
    /**
     * Used only to format modified times for the log.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    TextView NameTV;
    DBHelper dbHelper;
    /**
     * Backup directory path set in onCreate; Notes.dat and the temporary db.csv are always read
     * and written here.
     */
    String m_chosenDir = "";
    /**
     * Stays null until a Google sign-in succeeds; the Drive buttons treat null as "not signed in"
     * and start sign-in instead.
     */
    private DriveServiceHelper mDriveServiceHelper;
    private static final String TAG = "MainActivity";
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;
    private String mOpenFileId;
    InitApplication initApplication;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved night-mode preference is read through initApplication below, so it must be
        // created before the mode is applied.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home_screen);
        initApplication = new InitApplication(this);
        // Runs on every creation; because the PendingIntent has the same request code and target,
        // each call replaces the earlier alarm and moves it to one day from now.
        registerAlarm(MainHomeScreen.this, 1);
        dbHelper = new DBHelper(this);
        // Replaces the process VM policy with one built without any detections enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // darkModeFun flips this stored flag and restarts the activity, so this branch is what
        // actually applies the new mode.
        if (initApplication.isNightEnable()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // setFrag, initViews and functionalities use views from the content view set above;
        // ProgressSet must run before any showProgress call.
        setFrag();
        initViews();
        functionalities();
        ProgressSet();
        // Backup directory under external storage; every backup, download and restore path below
        // is built from m_chosenDir.
        File mPath = new File(Environment.getExternalStorageDirectory() + "/Notes/Backup");
        if (!mPath.exists()) {
            Log.e("dd", "dd" + mPath.mkdirs());
        }
        m_chosenDir = mPath.getAbsolutePath();
    }

    /**
     * Replaces whatever sits in the frame with a new MainScreenFragment; importData calls this
     * again after a restore so the list is rebuilt from the database.
     */
    public void setFrag() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace(R.id.framelayout, new MainScreenFragment());
        beginTransaction.commit();
    }

    /**
     * Creates the single dialog that showProgress toggles; calling showProgress before this would
     * use a null field.
     */
    public void ProgressSet() {
        progressDialog = new ProgressDialog(MainHomeScreen.this);
        progressDialog.setMessage("Please Wait...");
    }

    /**
     * Showing is unconditional, but hiding only dismisses a dialog that is on screen, so extra
     * false calls from several failure paths do nothing.
     */
    public void showProgress(boolean show) {
        if (show) {
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        // Sign-in results arrive here after requestSignIn; success is handed on, while cancel,
        // failure or missing data hides the progress shown by requestSignIn.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    handleSignInResult(resultData);
                } else {
                    Log.e("ee203", "ee");
                    MainHomeScreen.this.showProgress(false);
                    Toast.makeText(MainHomeScreen.this, "Please Check your network connectivity", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CODE_OPEN_DOCUMENT:
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    resultData.getData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Shows progress before launching sign-in; onActivityResult or one of the listeners in
     * handleSignInResult hides it again.
     */
    private void requestSignIn() {
        MainHomeScreen.this.showProgress(true);
        Log.d(TAG, "Requesting sign-in");
        // Asks only for email and the DRIVE_FILE scope, so the Drive client built later can reach
        // just the files this app creates or opens.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Turns the sign-in intent into an account and, on success, builds the Drive client; the
     * backup or restore the user asked for is not resumed, so the Drive button must be pressed
     * again.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        Log.d(TAG, "Signed in as " + googleSignInAccount.getEmail());
                        // NameTV lives in the drawer header and is set in initViews, which
                        // onCreate runs long before any sign-in result.
                        NameTV.setText("Welcome " + googleSignInAccount.getDisplayName());

                        // The credential is bound to the same single DRIVE_FILE scope requested at
                        // sign-in.
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        MainHomeScreen.this, Collections.singleton(DriveScopes.DRIVE_FILE));
                        credential.setSelectedAccount(googleSignInAccount.getAccount());
                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setApplicationName("Drive API Migration")
                                        .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                                        .build();
                        // Assigning this is what switches the Drive buttons from starting sign-in
                        // to doing the backup or restore.
                        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                        MainHomeScreen.this.showProgress(false);

                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Unable to sign in.", e);
                        MainHomeScreen.this.showProgress(false);
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                MainHomeScreen.this.showProgress(false);
            }
        });
    }

    public void initViews() {
        appbarlayout_tool_bar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(appbarlayout_tool_bar);
        drawer = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu();
        // The first header view of the drawer holds NameTV, the welcome label filled after
        // sign-in.
        View headerView = navigationView.getHeaderView(0);
        NameTV = headerView.findViewById(R.id.NameTV);
        navigationView.setNavigationItemSelectedListener(this);
        // Starts the Mobile Ads SDK; the completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

    }

    /**
     * Flips the stored night-mode flag and restarts this activity without animation, so onCreate
     * applies the new mode from the flag.
     */
    public void darkModeFun() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            Log.e("enabled", "enabled");
            initApplication.setNightenable(false);
            Intent intent = new Intent(MainHomeScreen.this, MainHomeScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // In this branch the activity finishes before the new one starts; the other branch
            // starts it first and finishes after.
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            Log.e("not enabled", "not enabled");
            initApplication.setNightenable(true);
            Intent intent = new Intent(MainHomeScreen.this, MainHomeScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Both sheets offer the same Darkmode action; only the menu resource and the dark sheet theme
     * depend on the current night mode.
     */
    public void OpenBottom() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            new BottomSheet.Builder(MainHomeScreen.this).title("Settings").darkTheme().sheet(R.menu.menudark).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == R.id.Darkmode) {
                        darkModeFun();
                    }

                }
            }).show();
        } else {
            new BottomSheet.Builder(MainHomeScreen.this).title("Settings").sheet(R.menu.menu_app).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == R.id.Darkmode) {
                        darkModeFun();
                    }
                }
            }).show();
        }

    }

    public void functionalities() {
        // Links the toolbar's drawer icon to the drawer; syncState sets the icon for the drawer's
        // current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, appbarlayout_tool_bar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmark:
                Intent intent = new Intent(MainHomeScreen.this, BookmarkActivity.class);
                startActivity(intent);
                break;
            case R.id.BackUp:
                openBackUpBottom();
                break;
            case R.id.calender:
                // Opens the calendar editor with an all-day event that starts now, ends an hour
                // later and repeats yearly.
                Calendar cal = Calendar.getInstance();
                Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
                calendarIntent.setType("vnd.android.cursor.item/event");
                calendarIntent.putExtra("beginTime", cal.getTimeInMillis());
                calendarIntent.putExtra("endTime", cal.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS);
                calendarIntent.putExtra("title", "Sample Event");
                calendarIntent.putExtra(CalendarContract.Events.ALL_DAY, true);
                calendarIntent.putExtra("rule", "FREQ=YEARLY");
                startActivity(calendarIntent);
                break;

            case R.id.theme:
                OpenBottom();
                break;

        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Same backup and restore menu in both branches; the dark sheet theme is applied only in night
     * mode.
     */
    private void openBackUpBottom() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            new BottomSheet.Builder(MainHomeScreen.this).title("Settings").darkTheme().sheet(R.menu.backup_restore_menu).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case R.id.restore:
                            restoreDialog();
                            break;
                        case R.id.backup:
                            backUpdialog();
                            break;
                    }
                }
            }).show();
        } else {
            new BottomSheet.Builder(MainHomeScreen.this).title("Settings").sheet(R.menu.backup_restore_menu).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case R.id.restore:
                            restoreDialog();
                            break;
                        case R.id.backup:
                            backUpdialog();
                            break;
                    }
                }
            }).show();
        }

    }

    //    -----------------------------------------------backup and restore-------------------------------
    public void backUpdialog() {
        View dialogView = LayoutInflater.from(MainHomeScreen.this).inflate(R.layout.backup_restore_ui, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainHomeScreen.this).create();
        alertDialog.setView(dialogView);
        final Button localBT = dialogView.findViewById(R.id.local);
        final Button Drivebt = dialogView.findViewById(R.id.drive);
        localBT.setText("Local Backup");
        Drivebt.setText("Google Drive Backup");
        localBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export runs on the UI thread inside this click, so the progress dialog is shown
                // and hidden within the same call.
                showProgress(true);
                dbHelper.exportDB(MainHomeScreen.this, m_chosenDir);
                Toast.makeText(MainHomeScreen.this, "Backup Created: " + m_chosenDir, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                showProgress(false);
            }
        });

        Drivebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: signed in and online backs up to Drive, online but not signed in
                // starts sign-in, and offline only shows a toast; the dialog closes in every case.
                if (mDriveServiceHelper != null) {
                    if (isNetworkConnected()) {
                        backup();
                    } else {
                        Toast.makeText(MainHomeScreen.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isNetworkConnected()) {
                        Toast.makeText(MainHomeScreen.this, "Please Signin With your Google Account", Toast.LENGTH_SHORT).show();
                        requestSignIn();
                    } else {
                        Toast.makeText(MainHomeScreen.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Mirrors backUpdialog: the local button restores straight from m_chosenDir/Notes.dat, and the
     * Drive button first downloads the newest Drive copy there.
     */
    public void restoreDialog() {
        View dialogView = LayoutInflater.from(MainHomeScreen.this).inflate(R.layout.backup_restore_ui, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(MainHomeScreen.this).create();
        alertDialog.setView(dialogView);
        final Button localBT = dialogView.findViewById(R.id.local);
        final Button Drivebt = dialogView.findViewById(R.id.drive);
        localBT.setText("Local Restore");
        Drivebt.setText("Google Drive Restore");
        localBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData runs synchronously and hides progress itself on its own error paths;
                // this false call covers the success path.
                showProgress(true);
                getData();
                showProgress(false);
                alertDialog.dismiss();
            }
        });

        Drivebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDriveServiceHelper != null) {
                    if (isNetworkConnected()) {
                        restore();
                    } else {
                        Toast.makeText(MainHomeScreen.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isNetworkConnected()) {
                        Toast.makeText(MainHomeScreen.this, "Please Signin With your Google Account", Toast.LENGTH_SHORT).show();
                        requestSignIn();
                    } else {
                        Toast.makeText(MainHomeScreen.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Picks the most recently modified Drive file named Notes.dat, downloads it over the local
     * copy and restores from it.
     */
    private void restore() {
        // The permission request is asynchronous, so the Drive search below starts without waiting
        // for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.hasPermissions(MainHomeScreen.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(MainHomeScreen.this, PERMISSIONS, PERMISSION_ALL);
            }
        }
        showProgress(true);
        // Searches by name and the text/plain type; an empty result ends with a "File Not Found"
        // toast and hidden progress.
        mDriveServiceHelper.searchFile("Notes.dat", "text/plain").addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
            @Override
            public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolderList) {
                Log.e("dd", "dd" + googleDriveFileHolderList.size() + "::");
                if (googleDriveFileHolderList.size() > 0) {
                    dateTimeList.clear();
                    for (int i = 0; i < googleDriveFileHolderList.size(); i++) {
                        Log.e("dd", "dd" + googleDriveFileHolderList.get(i).getModifiedTime().getValue());
                        DateTime value = googleDriveFileHolderList.get(i).getModifiedTime();
                        Log.e("dd", "dd" + sdf.format(value.getValue()));
                        // Each modified time, in milliseconds, is copied into a Date so
                        // Collections.max can compare them.
                        Date dateObj = new Date();
                        dateObj.setTime(value.getValue());
                        dateTimeList.add(dateObj);
                    }
                    Log.e("aa", "" + Collections.max(dateTimeList).getTime() + "::");
                    // download the most recently modified backup
                    long latestDate = Collections.max(dateTimeList).getTime();
                    for (int j = 0; j < googleDriveFileHolderList.size(); j++) {
                        Log.e("dd", "dd" + googleDriveFileHolderList.get(j).getModifiedTime().getValue());
                        if (latestDate == googleDriveFileHolderList.get(j).getModifiedTime().getValue()) {
                            download(googleDriveFileHolderList.get(j));
                            break;
                        }

                    }
                } else {
                    showProgress(false);
                    MainHomeScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainHomeScreen.this, "File Not Found", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("dd", "dd" + e.toString());
                showProgress(false);
            }
        });
    }

    /**
     * Streams the chosen Drive file into m_chosenDir/Notes.dat, replacing any local copy, then
     * decrypts and imports it through getData.
     */
    public void download(GoogleDriveFileHolder googleDriveFileHolder) {
        mDriveServiceHelper.downloadFile(googleDriveFileHolder.getId())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("edown", "err: " + e.toString());
                        showProgress(false);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<InputStream>() {
                    @Override
                    public void onSuccess(InputStream inputStream) {
                        Log.e("donwe", "done" + googleDriveFileHolder.getName() + "::" + googleDriveFileHolder.getId());
                        try {
                            // The local name is fixed as Notes.dat, whatever the Drive file is
                            // called, because getData reads only that path.
                            File file = new File(m_chosenDir + "/Notes.dat");
                            File storagePath = new File(m_chosenDir);
                            if (!storagePath.exists()) {
                                storagePath.mkdirs();
                            }
                            Log.e("7161", "716");
                            FileOutputStream fOut = new FileOutputStream(file.getAbsolutePath());
                            Log.e("7162", "716");
                            // Copies in 1 KB chunks until read returns -1 at end of stream; a
                            // 2500-byte file is written as 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                fOut.write(buf, 0, len);
                            }
                            Log.e("7163", "716");
                            inputStream.close();
                            Log.e("7164", "716");
                            fOut.close();
                            Log.e("7165", "716");
                            // Pauses the callback thread for 200 ms before decrypting.
                            Thread.sleep(200);

                            getData();
                        } catch (Exception e) {
                            showProgress(false);
                            Toast.makeText(MainHomeScreen.this, "Error occurred", Toast.LENGTH_SHORT).show();
                            Log.e("err", "651: " + e.toString());
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("check", "check");
        if (requestCode == PERMISSION_ALL) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(PERMISSIONS[i])) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        Log.e("ee", "ee");
                    }
                }
            }

        }
    }

    /**
     * Exports the database into m_chosenDir and uploads Notes.dat from there, the same path
     * restore downloads to and getData decrypts.
     */
    private void backup() {
        // As in restore, the permission request does not block; the export and upload proceed at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.hasPermissions(MainHomeScreen.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(MainHomeScreen.this, PERMISSIONS, PERMISSION_ALL);
            }
        }

        showProgress(true);
        dbHelper.exportDB(MainHomeScreen.this, m_chosenDir);
        File file = new File(m_chosenDir + "/Notes.dat");
        // Runs only when mDriveServiceHelper is set, since backUpdialog calls backup only in that
        // case.
        mDriveServiceHelper.uploadFile(file, "")
                .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                    @Override
                    public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                        Log.e("donwe", "done" + googleDriveFileHolder.getName());
                        Toast.makeText(MainHomeScreen.this, "Backup Complete", Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(MainHomeScreen.this, "Error occurred", Toast.LENGTH_SHORT).show();
                        Log.e("e", "err: " + e.toString());
                        showProgress(false);
                    }
                });
    }

    /**
     * Decrypts m_chosenDir/Notes.dat with AES into db.csv, then importData replays db.csv into the
     * database; a missing file or any exception hides progress and shows a toast.
     */
    public void getData() {

        try {
            Log.e("716", "716");
            File file = new File(m_chosenDir + "/Notes.dat");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(m_chosenDir + "/Notes.dat");
                FileOutputStream fos = new FileOutputStream(m_chosenDir + "/db.csv");
                // Plain "AES" leaves the mode and padding to the provider's default, so files
                // written with other settings will not decrypt here.
                SecretKeySpec sks = new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, sks);
                CipherInputStream cis = new CipherInputStream(fis, cipher);
                int b;
                // Decrypted bytes are copied eight at a time; read returns -1 once the cipher
                // stream, including its final block, is used up.
                byte[] d = new byte[8];
                while ((b = cis.read(d)) != -1) {
                    fos.write(d, 0, b);
                }
                fos.flush();
                fos.close();
                cis.close();
                // Pauses the current thread for 200 ms before the import starts.
                Thread.sleep(200);
                importData();
            } else {
                showProgress(false);
                Toast.makeText(this, "No Backup File Exists on path: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            showProgress(false);
            Log.e("Dec ex", e.toString());
            Toast.makeText(this, "File Corrupted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Executes each line of db.csv as one SQL statement, deletes db.csv after the last line, and
     * reloads the fragment so restored notes appear.
     */
    public void importData() {
        try {
            FileReader file = new FileReader(m_chosenDir + "/db.csv");
            BufferedReader buffer = new BufferedReader(file);
            String line = "";
            int i = 1;
            try {
                while ((line = buffer.readLine()) != null) {
                    // Rewrites each line before running it: double quotes become single quotes, an
                    // empty field between two commas becomes '' and the ~#@~ marker becomes a
                    // newline; for example 1,"T",,"a~#@~b" becomes 1,'T','','a' then a newline
                    // then 'b'.
                    line = line.replace("\"", "'").replace(",,", ",'',");
                    // Replacement is non-overlapping, so a run of three commas such as a,,,b
                    // becomes a,'',,b and keeps one empty gap.
                    String newtext = line.replace("~#@~", "\n");
                    Log.e("data file " + (i++), newtext);
                    dbHelper.insertSQL(newtext);

                }
                buffer.close();
                File csvFile = new File(m_chosenDir + "/db.csv");
                // db.csv is removed only after every line has been read; on an IOException it
                // stays in the backup directory.
                csvFile.delete();
                Toast.makeText(this, "Restore Complete", Toast.LENGTH_SHORT).show();
                setFrag();
                showProgress(false);
            } catch (IOException e) {
                e.printStackTrace();
                showProgress(false);
                Log.e("error", e.toString());
                Toast.makeText(MainHomeScreen.this, "Error Occurred ", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showProgress(false);
            Log.e("error", e.toString());
            Toast.makeText(MainHomeScreen.this, "Error Occurred ", Toast.LENGTH_SHORT).show();
        }
    }

    //    -----------------------------------------------backup and restore-------------------------------


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets a single wake-up alarm one day ahead for DailyAlarmReceiver; nothing here makes it
     * repeat.
     */
    private void registerAlarm(Context context, int i) {
        Intent intent = new Intent(getApplicationContext(), DailyAlarmReceiver.class);
        PendingIntent alarmIntent =
                PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarmIntent);

    }
}
