/*
 * Lists three raw-resource images in a three-column grid built in code; a tap opens a dialog that
 * either hands the resource to WallpaperManager or copies its bytes into the Pictures folder. The
 * copy needs write-storage permission, runs on its own thread and reports progress through a
 * notification. ApplicationData supplies the thumbnails' decode options and the permission check.
 */
package com.talrilio.wlp.gs7x;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrilio.lib.helpers.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the bundled wallpapers; a tap offers to set one as the device wallpaper or to save it to
 * the public Pictures folder.
 */
public class WallpapersActivity extends AppCompatActivity {
    /**
     * Id under which the save progress notification is shown and later cleared by completed().
     */
    private final int NOTIFICATION_ID_DOWNLOAD = 34988;

    private ApplicationData appData;

    /**
     * Order here is the grid order and the index the dialog uses; a resource's entry name also
     * becomes the saved file name.
     */
    private Integer[] wallpapers = {
            R.raw.wallpaper_1,
            R.raw.wallpaper_2,
            R.raw.wallpaper_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appData = new ApplicationData(this);

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        setContentView(gridView);

        // The layout resource 0 is never inflated, because getView is overridden and builds its
        // own ImageView.
        gridView.setAdapter(new ArrayAdapter<Integer>(this, 0, wallpapers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused, but the bitmap is decoded again on every call,
                // with no cache.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageBitmap(BitmapFactory.decodeResource(getResources(), wallpapers[position], appData.getBitmapOptions()));
                return image;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(WallpapersActivity.this);
                // Item order fixes the action: 0 sets the wallpaper, any other index saves.
                alertDialog.setItems(new String[] {"Set as wallpaper", "Save"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            setWallpaper(wallpapers[position]);
                        } else {
                            saveWallpaper(wallpapers[position]);
                        }
                    }
                }).show();
            }
        });
    }

    private void setWallpaper(int wallpaper) {
        try {
            // On IOException only a stack trace is printed, and no toast appears.
            WallpaperManager.getInstance(this).setResource(wallpaper);
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveWallpaper(final int wallpaper) {
        // Without the permission only the request is made; the user taps Save again once granted.
        if (!appData.isStoragePermissionGranted()) {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }

        new Thread() {
            public void run() {
                NotificationHelper noti = new NotificationHelper(WallpapersActivity.this);
                noti.createNotification(NOTIFICATION_ID_DOWNLOAD, appData.getPackageName());

                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The result of mkdirs is not checked; an existing folder makes it return false
                // and the copy goes ahead.
                pictures.mkdirs();

                try (InputStream in = getResources().openRawResource(wallpaper);
                     OutputStream out = new FileOutputStream(new File(pictures, getResources().getResourceEntryName(wallpaper) + ".png"))) {
                    // total is the stream's available() estimate; with total 4096 and 1024-byte
                    // reads, the progress goes 25, 50, 75, 100.
                    int total = in.available(), copied = 0, read;
                    byte[] buffer = new byte[1024];

                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        copied += read;
                        noti.progressUpdate(copied * 100 / total);
                    }

                    // Reached only after the whole copy, so the notification is cleared only for a
                    // finished save.
                    noti.completed();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
