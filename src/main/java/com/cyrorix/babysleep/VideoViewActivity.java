package com.cyrorix.babysleep;

import android.content.Intent;
import android.os.Bundle;

/**
 * The player: Main2Activity showing VideoView (type 1) for the "videos" and "response" extras that
 * its callers pass.
 */
public class VideoViewActivity extends Main2Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("type", 1);
        intent.putExtra("video", intent.getSerializableExtra("videos"));
        intent.putExtra("rs", intent.getSerializableExtra("response"));
        super.onCreate(savedInstanceState);
    }
}
