/*
 * Reads a UTF-8 properties-style stream line by line and copies the values of recognised keys into
 * the static fields of Strings, so the overrides apply to every later reader of those fields in
 * the process. The constructor does all the work: it splits each line into a key and a value and
 * hands them to updateUIStrings, which matches the trimmed key against a fixed set of names and
 * ignores any other key.
 */
package com.dorvofen.phunpromo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Overrides default strings with resources defined in the provided assets properties file. 
 */
class AssetStrings {
    
    /**
     * The caller owns the stream, which is read to its end but not closed here. Any exception,
     * such as a read failure, is printed and stops reading at that point; overrides already
     * applied stay in place.
     */
    public AssetStrings(InputStream stream) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String currentLine;
            
            while ((currentLine = bufferedReader.readLine()) != null) {
                if (currentLine.startsWith("#") && currentLine.trim().length() == 0) {
                    continue;
                }

                // The limit of 2 splits only at the first equals sign, so the line a=b=c gives the
                // key a and the value b=c.
                String[] uiStringLine = currentLine.split("=", 2);
                updateUIStrings(uiStringLine);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Update all String resources Strings.java with the string values found 
     * in the properties file.
     * 
     * @param uiStringLine the key and value of one line of the properties file
     */
    private void updateUIStrings(String[] uiStringLine) {
        // Only the key is trimmed and the value is stored as written, so the line
        // "info_page_share_item = Share" stores " Share" with its leading space. A later line with
        // the same key overwrites the earlier value.
        if (uiStringLine[0].trim().equals("menu_tab_info_page")) {
            Strings.menu_info = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("menu_tab_settings_page")) {
            Strings.menu_settings = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("menu_tab_moreapps_page")) {
            Strings.menu_more_apps = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("info_page_update_button")) {
            Strings.item_update = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("info_page_rate_item")) {
            Strings.item_rate_this_app = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("info_page_feedback_item")) {
            Strings.item_send_feedback = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("info_page_share_item")) {
            Strings.item_share = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("info_page_about_item")) {
            Strings.item_about = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("info_page_legal_item")) {
            Strings.item_legal = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("about_page_facebook_item")) {
            Strings.item_facebook = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("about_page_twitter_item")) {
            Strings.item_twitter = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("about_page_website_item")) {
            Strings.item_website = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("legal_page_termofuse_item")) {
            Strings.item_term_of_use = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("legal_page_privacypolicy_item")) {
            Strings.item_privacy_policy = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("legal_page_copyright_item")) {
            Strings.item_copy_right = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("settings_page_section")) {
            Strings.item_settingcategory = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("moreapp_share_item")) {
            Strings.item_share_moreapp = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("moreapp_share_subject")) {
            Strings.moreapp_share_subject = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("moreapp_share_body1")) {
            Strings.moreapp_share_body1 = uiStringLine[1];
        } else if (uiStringLine[0].trim().equals("moreapp_share_body2")) {
            Strings.moreapp_share_body2 = uiStringLine[1];
        } 
    }
    
}
