/*
 * Lists the audio files in the app's "recorded" folder under its external files directory, newest
 * first, and plays a tapped one with a MediaPlayer. The file list and the name list given to the
 * adapter are built in the same order, so a list position is also an index into files. Only one
 * player is kept, together with the index it plays. Tapping the playing row stops it, tapping
 * another row replaces it, and leaving the screen releases it.
 */
package com.mitaro.fm.radio.ukraine;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordedActivity extends AppCompatActivity {
    /**
     * Matched against the lower-cased file name. The break adds a file at most once even if
     * several endings match.
     */
    private static final String[] EXTS = {".mp3", ".m4a", ".aac", ".ogg", ".wav", ".3gp"};
    private final List<File> files = new ArrayList<>();
    private MediaPlayer player;
    private int playingIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_recorded);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listFiles returns null when the folder is missing or unreadable. The list then stays
        // empty and the no-data text shows.
        File[] all = new File(getExternalFilesDir(null), "recorded").listFiles();
        if (all != null) {
            for (File f : all) {
                String name = f.getName().toLowerCase();
                for (String ext : EXTS) {
                    if (f.isFile() && name.endsWith(ext)) {
                        files.add(f);
                        break;
                    }
                }
            }
        }
        // Newest first, because b is compared before a.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }

        ListView listView = findViewById(R.id.list_recorded);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> onItemTap(position));
        TextView tvNoResult = findViewById(R.id.tv_no_result);
        tvNoResult.setText(R.string.title_no_data);
        tvNoResult.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onItemTap(int position) {
        // Read before stopPlayer resets playingIndex to -1.
        boolean same = position == playingIndex;
        stopPlayer();
        if (same) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(files.get(position).getAbsolutePath());
            // prepare is synchronous. If it or start throws, the half-built player is released and
            // no row is marked as playing.
            player.prepare();
            player.start();
            playingIndex = position;
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayer();
        }
    }

    private void stopPlayer() {
        if (player != null) {
            try {
                // stop can throw in some player states. The error is only logged, so release still
                // runs.
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        playingIndex = -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }
}
