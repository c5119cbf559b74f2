/*
 * Sets up the three-tab header of a login screen. It finds the tabs and their title and underline
 * views by resource name through MResource, and shows or hides the right-hand tip based on
 * SDKAppService.tipLink. It then resets every tab to the unselected look and marks the one given
 * by show_index. It returns the three tab containers in the order phone login, password login,
 * quick register, so the caller can attach its own click handling.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;

public class LoginTopBar {
    /**
     * The current layout must contain all ten ids. show_index 1, 2 or 3 selects a tab; any other
     * value leaves all three unselected.
     */
    public static View[] top_bar(final Activity activity, int show_index) {
        View phone_login = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll1"));
        View pwd_login = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll2"));
        View quick_registe = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll3"));
        View[] vies = {phone_login,pwd_login,quick_registe};
        TextView phone_login_title = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv1"));
        TextView pwd_login_title = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv2"));
        TextView quick_registe_title = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv3"));
        View phone_login_bar = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v1"));
        View pwd_login_bar  = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v2"));
        View quick_registe_bar = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v3"));
        View login_topbar_right_ti = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_right_tip"));

        if (TextUtils.isEmpty(SDKAppService.tipLink)){
            //gone
            login_topbar_right_ti.setVisibility(View.GONE);
        }else {
            // show
            login_topbar_right_ti.setVisibility(View.VISIBLE);
            login_topbar_right_ti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tipLink is read when the tip is tapped, not when the bar is built, so a
                    // later change to it is picked up.
                    FloatWebActivity.Settings webSettings = FloatWebActivity.Settings.create() .orientation("s").isCenter("false");
                    FloatWebActivity.jump(activity, SDKAppService.tipLink+"",webSettings,false);
                }
            });
        }
        // Resetting all three first means that calling this again with another index moves the
        // highlight instead of adding a second one. INVISIBLE rather than GONE keeps each
        // underline's space, so the header does not shift.
        phone_login_bar.setVisibility(View.INVISIBLE);
        pwd_login_bar.setVisibility(View.INVISIBLE);
        quick_registe_bar.setVisibility(View.INVISIBLE);
        phone_login_title.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_result"));
        pwd_login_title.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_result"));
        quick_registe_title.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_result"));
        switch (show_index){
            case 1:
                phone_login_bar.setVisibility(View.VISIBLE);
                phone_login_title.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_title"));
                break;
            case 2:
                pwd_login_bar.setVisibility(View.VISIBLE);
                pwd_login_title.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_title"));
                break;
            case 3:
                quick_registe_bar.setVisibility(View.VISIBLE);
                quick_registe_title.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_title"));
                break;
        }

        return vies;
    }
}
