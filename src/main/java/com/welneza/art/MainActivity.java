package com.welneza.art;

import android.content.Intent;
import android.os.Bundle;

import com.welneza.art.ui.BassActivity;

/**
 * The launcher and the notification-tap target: opens the search screen and closes itself.
 */
public class MainActivity extends BassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ActivitySearch.class));
        finish();
    }
}
