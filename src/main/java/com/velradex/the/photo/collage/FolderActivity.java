package com.velradex.the.photo.collage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * The image folder grid of the collage flow. Opened from the launcher, a tapped folder opens the
 * multi-pick gallery (request 90); opened by an editor with "from" (the slot to replace), it opens
 * BackupActivity for that slot (request 100). An OK result closes this screen with OK too.
 */
public class FolderActivity extends scrapBookFolderActivity {

    Class<?> gallery = CustomPhotoGalleryActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launcher opens this screen without "from", the editors with it
        LauncherActivity.openedFromCategory = !getIntent().hasExtra("from");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i;
                if (LauncherActivity.openedFromCategory) {
                    i = new Intent(FolderActivity.this, gallery);
                    i.putExtra("folderLocation", position);
                    startActivityForResult(i, 90);
                } else {
                    i = new Intent(FolderActivity.this, BackupActivity.class);
                    i.putExtra("from", getIntent().getIntExtra("from", 0));
                    i.putExtra("folderLocation", position);
                    startActivityForResult(i, 100);
                }
            }
        });
    }
}
