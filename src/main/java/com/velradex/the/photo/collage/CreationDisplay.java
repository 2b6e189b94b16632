/*
 * Shows a grid of saved images from the "The Photo Collage" folder on external storage, filtered
 * by a filename prefix chosen from LauncherActivity.selectedCategory. loadFiles fills the static
 * files array and then either shows the empty view or attaches an ImageAdapter. Tapping an image
 * shows an interstitial ad, and once it closes, ShareActivity opens for that file with request
 * code 54. When ShareActivity returns RESULT_OK with a non-empty deleted_path, the list is
 * reloaded so the grid matches the folder.
 */
package com.velradex.the.photo.collage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.velradex.the.photo.collage.ads.InterstitialAds;

import java.io.File;
import java.io.FilenameFilter;

public class CreationDisplay extends AppCompatActivity {

	public static ActionBar actionBar;
	static File files[];
	ImageAdapter adapter;
	File folder;

	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creation_display);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("CREATIONS");
		actionBar = getSupportActionBar();

		// The banner is loaded only when the layout contains the ad view.
		AdView adView = (AdView) findViewById(R.id.adView);
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("CCCFFF8D69DD3B6BDBC7FB0AF4C8BE96").build();
		if (adView != null) {
			adView.loadAd(adRequest);
		}

		emptyView = findViewById(R.id.no_images);
		folder = new File(Environment.getExternalStorageDirectory().toString()
				+ "/The Photo Collage");
		loadFiles();
	}

	/**
	 * Categories 1 to 4 select the prefixes c, f, s and b. The extension test is case sensitive,
	 * so "f12.png" matches category 2, but "f12.PNG" and "c12.png" do not. Any other category
	 * leaves files as set by an earlier call.
	 */
	private void loadFiles() {
		if (LauncherActivity.selectedCategory == 1) {
			files = folder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("c") && (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png"));
				}
			});
		} else if (LauncherActivity.selectedCategory == 2) {
			files = folder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("f") && (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png"));
				}
			});
		} else if (LauncherActivity.selectedCategory == 3) {
			files = folder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("s") && (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png"));
				}
			});
		} else if (LauncherActivity.selectedCategory == 4) {
			files = folder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("b") && (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png"));
				}
			});
		}

		// listFiles returns null when the folder is missing or is not a directory, so null and an
		// empty result are treated alike.
		if (files == null || files.length == 0) {
			Toast.makeText(getApplicationContext(),
					"You have not saved any Images to show", Toast.LENGTH_SHORT).show();
			emptyView.setVisibility(View.VISIBLE);
			// after deleting the last creation, the grid must not keep showing it
			((GridView) findViewById(R.id.gridview)).setAdapter(null);
		} else {
			emptyView.setVisibility(View.GONE);
			GridView gridview = (GridView) findViewById(R.id.gridview);
			adapter = new ImageAdapter(this);
			gridview.setAdapter(adapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
										final int position, long id) {
					// position is captured at the tap, but files[position] is read only after the
					// ad closes.
					InterstitialAds.show(CreationDisplay.this, new InterstitialAds.Callback() {
						@Override
						public void onClosed() {
							Intent i = new Intent(getApplicationContext(),
									ShareActivity.class);
							i.putExtra("share_path", files[position]
									.getAbsolutePath());
							i.putExtra("isFrom", true);
							i.putExtra("pos", position);
							// Request code 54 is matched in onActivityResult to detect a deletion
							// made in ShareActivity.
							startActivityForResult(i, 54);
						}
					});
				}
			});
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set after super, so the closing activity animates with left_in and
		// right_out.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only on a successful return for code 54 with a non-empty deleted_path;
		// exceptions inside the reload are printed rather than rethrown.
		if (resultCode == RESULT_OK) {
			System.out.println("AAAA 1111");
			if (requestCode == 54) {
				System.out.println("AAAA 22222");
				Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						String del_id = extras.getString("deleted_path");

						if (del_id != null && del_id.length() > 0) {
							System.out.println("AAAA 3333");

							loadFiles();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
