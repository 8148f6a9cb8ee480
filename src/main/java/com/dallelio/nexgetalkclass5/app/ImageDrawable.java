/*
 * Turns the display names the screens pass into drawable resource IDs through one string switch,
 * for example the dial keys' "One" to "Zero", "Star" and "Hash" that CallDialClass looks up by
 * keyImages index. The class keeps no state, and its single static method is its whole interface,
 * so any screen can call it without setup.
 */
package com.dallelio.nexgetalkclass5.app;

import com.dallelio.nexgeplatinum.R;

/**
 * Maps the image names the screens use to drawable resources. An unknown name gives 0.
 */
public class ImageDrawable {
    /**
     * Matching is exact and case-sensitive: "answer call", or a name with a trailing space, falls
     * to the default. A null name throws NullPointerException, since a switch on a String calls
     * hashCode on it.
     */
    public static int getDrawable(String name) {
        // Cases are sorted by character code, which is why "CMS" comes before "Call Log"; the
        // order has no effect on matching and only helps a reader find a name.
        switch (name) {
            case "About":
                return R.drawable.about;
            case "About Logo":
                return R.drawable.about_logo;
            case "Account Activity":
                return R.drawable.account_activity;
            case "Add Call":
                return R.drawable.add_call;
            case "Add Call After Connect":
                return R.drawable.add_call_after_connect;
            case "Add Call Disable":
                return R.drawable.add_call_disable;
            // CallDialClass uses this image for its call button and "Erase" for its erase button.
            case "Answer Call":
                return R.drawable.answer_call;
            case "Back Button":
                return R.drawable.back_button;
            // The resource name is shortened here ("Background Dialpad" gives bg_dialpad), so a
            // drawable cannot always be found by searching for the words of its key.
            case "Background Dialpad":
                return R.drawable.bg_dialpad;
            case "Billing":
                return R.drawable.billing;
            case "CMS":
                return R.drawable.cms;
            case "Call Log":
                return R.drawable.call_log;
            case "Call Log Grey":
                return R.drawable.call_log_grey;
            case "Call Record Off":
                return R.drawable.call_record_off;
            case "Call Record On":
                return R.drawable.call_record_on;
            case "Call Recordings":
                return R.drawable.call_recordings;
            case "Call Transfer":
                return R.drawable.call_transfer;
            // Call control images come in one key per state, such as the plain name, "After
            // Connect" and "Disable". A caller picks the state by the exact name it passes.
            case "Call Transfer After Connect":
                return R.drawable.call_transfer_after_connect;
            case "Call Transfer Disable":
                return R.drawable.call_transfer_disable;
            case "Cdr Call":
                return R.drawable.cdr_call;
            case "Contact Green":
                return R.drawable.contact_green;
            case "Contacts":
                return R.drawable.contacts;
            case "Contacts Grey":
                return R.drawable.contacts_grey;
            case "Custom White Round Corner":
                return R.drawable.custom_white_round_corner;
            case "Customer Service":
                return R.drawable.customer_service;
            // Shape backgrounds such as the round-corner drawables are looked up the same way as
            // icons, and the method treats every kind of drawable alike.
            case "Dallelio Dark Blue Round Corner":
                return R.drawable.dallelio_dark_blue_round_corner;
            case "Dialpad":
                return R.drawable.dialpad;
            case "Dialpad Close":
                return R.drawable.dialpad_close;
            case "Dialpad Grey":
                return R.drawable.dialpad_grey;
            case "Dialpad Logo":
                return R.drawable.dialpad_logo;
            case "Dialpad Open":
                return R.drawable.dialpad_open;
            case "Dialpad Open After Connect":
                return R.drawable.dialpad_open_after_connect;
            case "Down Arrow":
                return R.drawable.down_arrow;
            case "Down Arrow Billing":
                return R.drawable.down_arrow_billing;
            case "Down Arrow Conference":
                return R.drawable.down_arrow_conference;
            case "Drop":
                return R.drawable.drop;
            // Digit names map to resources named by the same word. CallDialClass passes each of
            // its twelve keyImages names here, and a name with no case would give that key 0.
            case "Eight":
                return R.drawable.eight;
            case "End Call":
                return R.drawable.end_call;
            case "End Call After Connect":
                return R.drawable.end_call_after_connect;
            // The key and the resource name differ here: "Erase" gives erase_button.
            case "Erase":
                return R.drawable.erase_button;
            case "Five":
                return R.drawable.five;
            case "Four":
                return R.drawable.four;
            case "Fund Transfer":
                return R.drawable.fund_transfer;
            case "Hash":
                return R.drawable.hash;
            // Not every state has every variant: there is "Hold Off After Connect" but no "Hold On
            // After Connect", so that name would get 0. A caller that builds names from a state
            // must keep to the names listed.
            case "Hold Off":
                return R.drawable.hold_off;
            case "Hold Off After Connect":
                return R.drawable.hold_off_after_connect;
            case "Hold Off Disable":
                return R.drawable.hold_off_disable;
            case "Hold On":
                return R.drawable.hold_on;
            case "Incoming Call Arrow":
                return R.drawable.incoming_call_arrow;
            case "International Calling Package":
                return R.drawable.international_calling_package;
            case "Large Icon":
                return R.drawable.large_icon;
            case "Left Arrow":
                return R.drawable.left_arrow;
            case "Logo":
                return R.drawable.logo;
            case "Logout":
                return R.drawable.logout;
            case "Merge Call":
                return R.drawable.merge_call;
            case "Merge Disabled":
                return R.drawable.merge_disabled;
            case "Missed Call Arrow":
                return R.drawable.missed_call_arrow;
            case "Money":
                return R.drawable.money;
            case "Mute Off":
                return R.drawable.mute_off;
            case "Mute Off After Connect":
                return R.drawable.mute_off_after_connect;
            case "Mute Off Disable":
                return R.drawable.mute_off_disable;
            case "Mute On":
                return R.drawable.mute_on;
            case "Mute On After Connect":
                return R.drawable.mute_on_after_connect;
            case "My Plans":
                return R.drawable.my_plans;
            case "Nine":
                return R.drawable.nine;
            case "Not Connected Arrow":
                return R.drawable.not_connected_arrow;
            case "Notification Icon":
                return R.drawable.notification_icon;
            case "One":
                return R.drawable.one;
            case "Outgoing Call Arrow":
                return R.drawable.outgoing_call_arrow;
            case "Recharge":
                return R.drawable.recharge;
            case "Record Off Dark":
                return R.drawable.record_off_dark;
            case "Record On Dark":
                return R.drawable.record_on_dark;
            case "Right":
                return R.drawable.right;
            case "Right Arrow":
                return R.drawable.right_arrow;
            case "Save":
                return R.drawable.save;
            case "Settings":
                return R.drawable.settings;
            case "Settings Grey":
                return R.drawable.settings_grey;
            case "Seven":
                return R.drawable.seven;
            // The slash is part of the key, so callers must pass "Show/Hide Password" character
            // for character.
            case "Show/Hide Password":
                return R.drawable.show_hide_password;
            case "Six":
                return R.drawable.six;
            case "Speaker Off":
                return R.drawable.speaker_off;
            case "Speaker Off After Connect":
                return R.drawable.speaker_off_after_connect;
            case "Speaker On":
                return R.drawable.speaker_on;
            case "Speaker On After Connect":
                return R.drawable.speaker_on_after_connect;
            case "Splash":
                return R.drawable.splash;
            case "Split":
                return R.drawable.split;
            case "Star":
                return R.drawable.star;
            case "Swap Disabled":
                return R.drawable.swap_disabled;
            case "Swap On":
                return R.drawable.swap_on;
            case "Three":
                return R.drawable.three;
            case "Two":
                return R.drawable.two;
            case "Unknown Contact":
                return R.drawable.unknown_contact;
            case "Up Arrow":
                return R.drawable.up_arrow;
            case "Up Arrow Billing":
                return R.drawable.up_arrow_billing;
            case "Up Arrow Conference":
                return R.drawable.up_arrow_conference;
            case "User Account":
                return R.drawable.user_account;
            case "Voicemail":
                return R.drawable.voicemail;
            case "Voicemail Delete":
                return R.drawable.voicemail_delete;
            case "Zero":
                return R.drawable.zero;
            // Android resource IDs are never 0, so a caller can test for 0 to tell an unknown name
            // from a real drawable; for a non-null name the method never throws.
            default:
                return 0;
        }
    }
}
