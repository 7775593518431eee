package com.photoselector.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bralevo.activity.TitleActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.PhotoCommonUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Picks photos through the device's picker (ACTION_GET_CONTENT, image/*), copies each into the app's cache and
 * returns RESULT_OK with the Serializable list "photos" of PhotoModel (at most 9, what WriteDynamicActivity's grid
 * holds); RESULT_CANCELED when the user backs out or nothing could be read.
 */
public class PhotoSelectorActivity extends TitleActivity {

    /** How many photos come back at most. */
    protected int max = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After a restore the picker is already open and its
        // result still arrives here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Several picks arrive as ClipData and a single one as getData. With neither, the
            // count is zero and the result is RESULT_CANCELED.
            int count = clip != null ? clip.getItemCount() : data.getData() != null ? 1 : 0;
            try {
                // This stops at max even when the picker returned more, so extra picks are
                // dropped.
                for (int i = 0; i < count && photos.size() < max; i++) {
                    Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
                    photos.add(new PhotoModel(PhotoCommonUtils.copyToCache(this, uri)));
                }
            } catch (IOException e) {
                // One unreadable file discards every pick, so the caller gets RESULT_CANCELED
                // rather than a partial list.
                photos.clear();
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, result(photos));
        }
        finish();
    }

    /** The result intent for the copied photos. */
    protected Intent result(ArrayList<PhotoModel> photos) {
        return new Intent().putExtra("photos", photos);
    }
}
