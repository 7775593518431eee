package com.bralevo.activity.manager;

import android.content.Intent;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

/**
 * Picks one image for ManagerUploadActivity the way PhotoSelectorActivity does, returning the copied file's path
 * as the extra "photo_path".
 */
public class SelectPicActivity extends PhotoSelectorActivity {

    {
        // Runs after the superclass constructor, before onCreate, so the picker allows one photo.
        max = 1;
    }

    @Override
    protected Intent result(ArrayList<PhotoModel> photos) {
        // Reads index 0, so at least one photo must be selected.
        return new Intent().putExtra("photo_path", photos.get(0).getOriginalPath());
    }
}
