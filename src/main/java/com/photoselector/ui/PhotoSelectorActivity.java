package com.photoselector.ui;

import com.bralevo.activity.TitleActivity;

public class PhotoSelectorActivity extends TitleActivity {
}
