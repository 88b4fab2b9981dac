/*
 * Declares a class holding a private View field, with a constructor that takes a View.
 */
package com.example.android.easyrecharge;

import android.view.View;

public class ShareApp {
    private View view;

    public ShareApp (final View view) {
    }
}
