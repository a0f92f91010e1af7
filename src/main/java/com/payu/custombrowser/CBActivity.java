/*
 * Hosts a CBFragment in a FrameLayout built in code. On a fresh start it builds the fragment from
 * the launch intent's extras; after recreation it finds the fragment the manager restored. Back
 * presses and new intents then go to that fragment.
 */
package com.payu.custombrowser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/** The custom browser in a screen of its own (CustomBrowser.addCustomBrowser). */
public class CBActivity extends AppCompatActivity {
    private CBFragment cbFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.cb_container);
        setContentView(container);
        // Only a fresh start adds the fragment. After recreation the manager has already put it
        // back in the container, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            cbFragment = CBFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.cb_container, cbFragment).commit();
        } else {
            cbFragment = (CBFragment) getSupportFragmentManager().findFragmentById(R.id.cb_container);
        }
        // An enabled callback replaces the default finish on back, so the fragment decides whether
        // to leave.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (cbFragment != null) cbFragment.onBackButtonClicked();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (cbFragment != null) cbFragment.onNewIntent(intent);
    }
}
