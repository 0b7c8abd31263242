/*
 * Shows the server list screen by inflating activity_server_list on creation; there is no other
 * state or logic here.
 */
package com.soltarix.mktv.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soltarix.mktv.R;

/**
 * server list
 */

public class ServerListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
    }
}
