// Stand-in for the host runtime's main activity, which loads CustomPDF and is served by no registry.
// It keeps only the member CustomPDF calls: the application context, kept when the activity is created.
package com.konylabs.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class KonyMain extends Activity {

    private static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
