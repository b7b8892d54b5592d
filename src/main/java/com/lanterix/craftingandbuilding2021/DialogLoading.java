/*
 * Builds a loading dialog entirely in code: a large spinner with a white "Loading Ads..." label
 * centred below it, with all sizes given in dp and converted to pixels.
 */
package com.lanterix.craftingandbuilding2021;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogLoading extends Dialog {
    Context context;
    private RelativeLayout rootView;
    private ProgressBar progress;
    private TextView txtLoad;

    /**
     * requestFeature has to come before setContentView, which initViewDialog calls, or the window
     * throws.
     */
    public DialogLoading(Context context) {
        super(context, android.R.style.Theme_Dialog);
        this.context = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViewDialog(context);
    }

    /**
     * Scales by the display density and rounds; for example, 40 dp at density 2.0 gives 80 px, and
     * 41 dp at 1.5 gives 61.5, rounded to 62.
     */
    private int dpToPx(int dp) {
        Resources r = this.context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics()));
    }

    private void initViewDialog(Context context) {
        try {

            rootView = new RelativeLayout(context);
            ViewGroup.LayoutParams paramsroot = new ViewGroup.LayoutParams(dpToPx(40), dpToPx(40));
            rootView.setLayoutParams(paramsroot);

            progress = new ProgressBar(context,null, android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams paramprogress = new RelativeLayout.LayoutParams(dpToPx(41), dpToPx(41));
            paramprogress.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progress.setLayoutParams(paramprogress);
            // The fixed id 11 is what lets the label's BELOW rule point at the spinner.
            progress.setId(11);
            rootView.addView(progress);

            txtLoad = new TextView(context);
            RelativeLayout.LayoutParams paramstxtLoad = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label is centred in the parent and also placed under the spinner, with a 5 dp
            // top margin.
            paramstxtLoad.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            paramstxtLoad.addRule(RelativeLayout.BELOW, 11);
            paramstxtLoad.setMargins(0, dpToPx(5), 0, 0);
            txtLoad.setLayoutParams(paramstxtLoad);
            txtLoad.setText("Loading Ads...");
            txtLoad.setTextColor(Color.parseColor("#FFFFFF"));
            txtLoad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            rootView.addView(txtLoad);
            // If any step above throws, the empty catch skips this call and the dialog shows
            // without content.
            setContentView(rootView);
        }catch (Exception e){}
    }
}
