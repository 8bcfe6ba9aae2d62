/*
 * Wraps a given banner view in a full-size RelativeLayout and lays a small clickable badge over
 * its bottom-left corner, 5dp in from each edge. The badge is a 16dp icon followed by a short
 * caption. Tapping anywhere on the badge asks the SDK's external app intent handler to open a
 * fixed privacy policy page. The method returns the new wrapper, not the view it was given.
 */
package com.zalnelia.sdk.ads.privacypolicy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnelia.sdk.ads.R;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;

public class PrivacyPolicyViewCreator {
    public View createPolicyViewForBanner(Context context, View view){

        final RelativeLayout relativeLayout = new RelativeLayout(context);

        // The banner is set to MATCH_PARENT, so it fills whatever size the wrapper gets, and the
        // badge sits on top of its lower-left area.
        ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(view, relativeParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // dpToPx converts 5dp to pixels for the screen density, so the offset looks the same on
        // every screen.
        params.leftMargin = SDKDependencyProvider.getDensityUtil().dpToPx(5f);
        params.bottomMargin = SDKDependencyProvider.getDensityUtil().dpToPx(5f);

        RelativeLayout adReportLayout = new RelativeLayout(context);
        adReportLayout.setLayoutParams(params);

        // A generated id is needed because the caption's END_OF rule below can only point at a
        // view by id; without it the caption would sit on top of the icon.
        int imageViewID = View.generateViewId();

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(SDKDependencyProvider.getDensityUtil().dpToPx(16f), SDKDependencyProvider.getDensityUtil().dpToPx(16f));
        ImageView imageButton = new ImageView(context);
        imageButton.setId(imageViewID);
        imageButton.setLayoutParams(imageViewParams);

        // The caption's height matches the icon's 16dp, and the bottom gravity below puts its text
        // along the icon's bottom edge.
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SDKDependencyProvider.getDensityUtil().dpToPx(16f));
        textViewParams.addRule(RelativeLayout.END_OF, imageViewID);
        textViewParams.leftMargin = SDKDependencyProvider.getDensityUtil().dpToPx(5f);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(Color.WHITE);
        // The dark shadow keeps the white 10sp text readable over light banner content.
        textView.setShadowLayer(2, 1.5f, 1.3f, Color.BLACK);
        textView.setGravity(Gravity.BOTTOM);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        textView.setLayoutParams(textViewParams);
        textView.setText("Ads by Northwind");

        imageButton.setBackground(context.getResources().getDrawable(R.drawable.ic_improve_digital));

        // The listener sits on the badge container, so a tap on either the icon or the caption
        // opens the page. A null handler or a device with no app for the URL only prints a stack
        // trace instead of crashing.
        adReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String improvedigital = "https://www.bluefield-media.example/privacy-policy/";
                    SDKDependencyProvider.getExternalAppIntentHandler().openUrl(context, improvedigital);
                } catch (NullPointerException | ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        });
        adReportLayout.addView(imageButton);
        adReportLayout.addView(textView);

        // Added after the banner, so RelativeLayout draws the badge above it.
        relativeLayout.addView(adReportLayout);
        return relativeLayout;
    }
}
