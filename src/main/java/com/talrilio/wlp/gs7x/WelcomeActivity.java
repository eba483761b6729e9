/*
 * Builds the home screen: a six-card grid whose taps open wallpapers, a store listing, other apps,
 * a social page, an email chooser, or exit, plus a floating button that opens settings. onCreate
 * fills shared state in order: the analytics tracker, appData, the first-run check, then ads, so
 * that adInterstitial exists before any exit path reads it. The grid's Adapter pairs the resource
 * arrays by position, so their order must match the branch order in the click listener. onStart
 * and onStop send screen-view hits, and onBackPressed needs a second press within two seconds to
 * leave.
 */
package com.talrilio.wlp.gs7x;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrilio.lib.helpers.AdsHelper;
import com.talrilio.lib.helpers.NotificationHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Exit through the grid's last card or a double back press shows the loaded interstitial first,
 * and only finishes directly when no ad is ready.
 */
public class WelcomeActivity extends AppCompatActivity {

    // Declare variables
    private SharedPreferences appPreferences;
    private ApplicationData appData;
    private Tracker mTracker;

    private InterstitialAd adInterstitial;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at zero,
     * so the first press never exits.
     */
    private long appExit;

    private FloatingActionButton fabSettings;

    private GridView gridView;
    private Adapter gridAdapter;
    private Intent gridOnClickIntent;

    private String[] gridTitles;
    private String[] gridDescriptions;
    private String[] gridColors;

    /**
     * Indexed by grid position, so entry order must match the click branches (0 wallpapers through
     * 5 exit) and the titles and descriptions arrays.
     */
    private int[] gridIcons = {
            R.drawable.home_view_wallpapers,
            R.drawable.home_rate_this,
            R.drawable.home_view_other,
            R.drawable.home_join_facebook,
            R.drawable.home_email_dev,
            R.drawable.home_exit
    };

    private String devEmail[] = {"developer@mail.example"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status bars are only requested on KitKat and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.grid_view);

        CommonApplication application = (CommonApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // appData must exist before checkFirstRun(), which reads its package name and notification
        // id.
        appData = new ApplicationData(this);

        checkFirstRun();

        loadAds();

        // Initialize variables
        gridTitles = getResources().getStringArray(R.array.titles);
        gridDescriptions = getResources().getStringArray(R.array.descriptions);
        gridColors = getResources().getStringArray(R.array.colors);
        gridAdapter = new Adapter(WelcomeActivity.this, gridTitles, gridDescriptions, gridIcons, gridColors);
        gridView = findViewById(R.id.gridView);

        // Set GridView Adapter
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are hard-wired to card order; reordering the resource arrays without
                // changing these branches sends taps to the wrong action.
                if(position == 0) {
                    gridOnClickIntent = new Intent(WelcomeActivity.this, WallpapersActivity.class);
                    startActivity(gridOnClickIntent);
                }
                else if (position == 1) {
                    // The store URI from resources has the package name appended.
                    gridOnClickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_this_uri) + appData.getPackageName()));
                    startActivity(gridOnClickIntent);
                }
                else if (position == 2) {
                    gridOnClickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.view_other_apps_uri)));
                    startActivity(gridOnClickIntent);
                }
                else if(position == 3) {
                    String fbUrl = getResources().getString(R.string.join_facebook_url);
                    String fbUri = getResources().getString(R.string.join_facebook_uri);

                    // Element 0 equal to 1 marks the package as present, and element 1 is compared
                    // below as a version number.
                    ArrayList<Integer> fb = appData.isPackageExists("com.facebook.katana", true);

                    if (fb.get(0) == 1) {
                        // At or above this version code the page opens through the app's
                        // facewebmodal link wrapping the web URL; older installed versions get the
                        // plain app URI, and without the app the web URL opens in whatever handles
                        // it.
                        if (fb.get(1) >= 3002850) {
                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + fbUrl);
                            gridOnClickIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                        } else {
                            Uri uri = Uri.parse(fbUri);
                            gridOnClickIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                        }
                    } else {
                        gridOnClickIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(fbUrl));
                    }

                    startActivity(gridOnClickIntent);
                } else if (position == 4) {
                    Intent emailActivity = new Intent(Intent.ACTION_SEND);

                    emailActivity.putExtra(Intent.EXTRA_EMAIL, devEmail);
                    emailActivity.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // The message/rfc822 type keeps the chooser to apps that handle email rather
                    // than any share target.
                    emailActivity.setType("message/rfc822");

                    startActivity(Intent.createChooser(emailActivity, "Complete action using"));
                } else if (position == 5) {
                    // When the ad is shown the activity is not finished here.
                    if(adInterstitial.isLoaded()) {
                        adInterstitial.show();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Set FAB onclick listener method
        fabSettings = findViewById(R.id.floatAction);

        fabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen-view hits carry no screen name, so they rely on whatever the tracker already
        // holds.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
        // Session control "end" closes the analytics session each time the activity stops.
        hit.put("&sc", "end");
        mTracker.send(hit);
    }

    @Override
    public void onBackPressed() {
        // Double-press window: a press at 10000 ms sets appExit; a second press at 11500 ms passes
        // 12000 > 11500 and exits, while one at 12500 ms only shows the toast again and restarts
        // the window.
        if(appExit + 2000 > System.currentTimeMillis()) {
            if(adInterstitial.isLoaded()) {
                adInterstitial.show();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            Toast.makeText(WelcomeActivity.this, getString(R.string.app_exit_click), Toast.LENGTH_SHORT).show();
            appExit = System.currentTimeMillis();
        }
    }

    /**
     * The flag lives in a private file named PREFERENCE, separate from the default preferences
     * read in the other branch.
     */
    private void checkFirstRun() {
        boolean firstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstRun", true);

        if(firstRun) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WelcomeActivity.this);
            alertDialog.setTitle(R.string.first_run_title);
            alertDialog.setMessage(R.string.first_run_desc);
            alertDialog.setIcon(R.drawable.ic_dialog_warning);
            alertDialog.setNeutralButton("Got It!", null).show();

            // The flag is cleared right after the dialog is shown, not when it is dismissed, so
            // the dialog appears on one launch only; commit writes synchronously.
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstRun", false).commit();

            // Notification for rate this
            NotificationHelper noti = new NotificationHelper(this);
            noti.createNotification(appData.getNotificationIdRate(), appData.getPackageName());
        }
        else {
            // appPreferences is only assigned on this branch and stays null after a first run.
            appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if(appPreferences.getBoolean("update", true)) {
                Handler handler = new Handler();
                // The update check runs two seconds after onCreate on the main thread's handler
                // and is skipped when the update setting is false.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appData.checkUpdates(false);
                    }
                }, 2000);
            }
        }
    }

    private void loadAds() {
        AdsHelper adsHelper = new AdsHelper(WelcomeActivity.this);

        // Load a new ad to the banner container
        adsHelper.loadBannerAd(R.id.adView, "");

        // The returned ad may still be loading, which is why both exit paths check isLoaded before
        // showing it.
        adInterstitial = adsHelper.loadInterstitialAd(getString(R.string.ad_unit_id_interstitial));
    }

    /**
     * Card data comes from parallel arrays; the item count follows titles, so descriptions and
     * icons need at least as many entries.
     */
    class Adapter extends ArrayAdapter<String> {

        Context context;
        String titles[];
        String descriptions[];
        String colors[];
        int icons[];
        View row;
        ImageView icon;
        TextView title;
        TextView description;
        LayoutInflater inflater;

        Adapter(Context c, String[] titles, String[] descriptions, int[] icons, String[] titleColor) {
            // Passing titles gives ArrayAdapter its count, while getView below fills every view
            // itself.
            super(c, R.layout.card_layout, R.id.titleText, titles);

            this.context = c;
            this.titles = titles;
            this.descriptions = descriptions;
            this.icons = icons;
            this.colors = titleColor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows skip inflation, but every child is looked up and rewritten each call
            // so no stale data survives reuse.
            row = convertView;

            if(row == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.card_layout, parent, false);
            }

            icon = row.findViewById(R.id.imageView);

            title = row.findViewById(R.id.titleText);
            // Title colors cycle every four cards: position 4 uses colors[0] and position 5 uses
            // colors[1], so colors needs at least four parseable entries.
            title.setBackgroundColor(Color.parseColor(colors[position % 4]));

            description = row.findViewById(R.id.descText);

            icon.setImageResource(icons[position]);
            title.setText(titles[position]);
            description.setText(descriptions[position]);

            return row;
        }
    }
}
