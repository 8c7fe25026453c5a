/*
 * Keeps the service base URLs in CommonConstants in step with a server-supplied list of
 * project-name and URL pairs, which is saved in the private "domain" SharedPreferences file.
 * setDomainUrl saves the list, or a failure marker, and applies it at once by overwriting named
 * CommonConstants fields through reflection. getDomainUrl later replays the saved values so the
 * constants can be restored without the list. Both use the same keys: the project names plus
 * "SUCCESS", which is "Y" after a usable list and "N" after an empty one.
 */
package com.jaldevo.lib.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.service.CommonConstants;

import java.lang.reflect.Field;
import java.util.List;

public final class DomainUrlUtil {

    /**
     * Sets the field named fieldName on a new CommonConstants instance by reflection. Any
     * exception, such as an unknown field name, is caught and ignored, so the constant keeps its
     * old value.
     */
    public static void changeValue(String fieldName, String newVal) {
        try {
            CommonConstants currencyConstants = new CommonConstants();
            Field f = currencyConstants.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            f.set(currencyConstants, newVal);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false and changes no constant when no list was ever saved or the last save had an
     * empty list ("SUCCESS" missing or "N"). Otherwise it applies every saved URL and returns
     * true. A key that is absent or empty uses its built-in default host, so a partial saved list
     * still sets all seven constants.
     */
    public static boolean getDomainUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("domain", context
                .MODE_PRIVATE);
        String success = sharedPreferences.getString("SUCCESS", null);
        if (StringUtils.isEmpty(success)) {
            return false;
        }
        if (!StringUtils.isEmpty(success) && success.equals("N")) {
            return false;
        }
        String base = sharedPreferences.getString("gateway", null);
        if (!StringUtils.isEmpty(base)) {
            changeValue("BASE_URL", base + "/tng-boot/md/emsg/");
            changeValue("BASE_URL_V2", base + "/zqt/");
            changeValue("BASE_URL_OTHER", base + "/");
        } else {
            changeValue("BASE_URL", "https://gateway.vendor-cloud.example/tng-boot/md/emsg/");
            changeValue("BASE_URL_V2", "https://gateway.vendor-cloud.example/zqt/");
            changeValue("BASE_URL_OTHER", "https://gateway.vendor-cloud.example/");
        }

        // The other hosts only get a trailing "/" appended, so a saved value that already ends in
        // "/" ends up with two.
        String base_MSG = sharedPreferences.getString("message.app", null);
        if (!StringUtils.isEmpty(base_MSG)) {
            changeValue("BASE_URL_MESSAGE_APP", base_MSG + "/");
        } else {
            changeValue("BASE_URL_MESSAGE_APP", "https://message.app.portal.example/");
        }

        String base_GOVAUTH = sharedPreferences.getString("gov.auth", null);
        if (!StringUtils.isEmpty(base_GOVAUTH)) {
            changeValue("BASE_URL_GOV_AUTH", base_GOVAUTH + "/");
        } else {
            changeValue("BASE_URL_GOV_AUTH", "https://gov-authorize.vendor-cloud.example/");
        }

        String base_DETAILS = sharedPreferences.getString("details.app", null);
        if (!StringUtils.isEmpty(base_DETAILS)) {
            changeValue("BASE_URL_DETAILS_APP", base_DETAILS + "/");
        } else {
            changeValue("BASE_URL_DETAILS_APP", "https://details.app.portal.example/");
        }

        String base_API_EFS = sharedPreferences.getString("api.efs", null);
        if (!StringUtils.isEmpty(base_API_EFS)) {
            changeValue("BASE_URL_API_EFS", base_API_EFS + "/");
        } else {
            changeValue("BASE_URL_API_EFS", "https://api-efs.vendor-cloud.example/");
        }
        return true;
    }

    /**
     * A null or empty list resets all seven constants to defaults and marks the file "N".
     * Otherwise the file's contents are replaced by the list's entries.
     */
    public static void setDomainUrl(Context context, List<DomainUrlData> list) {
        if (list != null && list.size() > 0) {
            SharedPreferences sharedPreference = context.getSharedPreferences("domain", context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            // clear() drops every earlier key, so a project missing from this list is no longer
            // saved and getDomainUrl will later use its default. The value already in memory for
            // that constant is left as it was.
            editor.clear();
            for (int i = 0; i < list.size(); i++) {
                // Entries with a null or empty name, or with a null URL, are skipped. Names other
                // than the five handled below are saved but change no constant. If a name appears
                // twice, the later entry wins both in the file and in the constants.
                if (list.get(i).getProjectName() != null && !StringUtils.isEmpty(list.get(i)
                        .getProjectName())) {
                    if (list.get(i).getProjectUrl() != null) {
                        editor.putString(list.get(i).getProjectName(), list.get(i).getProjectUrl());
                        if (list.get(i).getProjectName().equals("gateway")) {
                            changeValue("BASE_URL", list.get(i).getProjectUrl() + "/tng-boot/md/emsg/");
                            changeValue("BASE_URL_V2", list.get(i).getProjectUrl() + "/zqt/");
                            changeValue("BASE_URL_OTHER", list.get(i).getProjectUrl() + "/");
                        } else if (list.get(i).getProjectName().equals("message.app")) {
                            changeValue("BASE_URL_MESSAGE_APP", list.get(i).getProjectUrl() + "/");
                        } else if (list.get(i).getProjectName().equals("gov.auth")) {
                            changeValue("BASE_URL_GOV_AUTH", list.get(i).getProjectUrl() + "/");
                        } else if (list.get(i).getProjectName().equals("details.app")) {
                            changeValue("BASE_URL_DETAILS_APP", list.get(i).getProjectUrl() + "/");
                        } else if (list.get(i).getProjectName().equals("api.efs")) {
                            changeValue("BASE_URL_API_EFS", list.get(i).getProjectUrl() + "/");
                        }
                    }
                }
            }
            // The "Y" marker is written even if every entry was skipped, so getDomainUrl will then
            // apply defaults and return true. commit() writes synchronously, so the values are on
            // disk when this method returns.
            editor.putString("SUCCESS", "Y");
            editor.commit();
        } else {
            changeValue("BASE_URL", "https://gateway.vendor-cloud.example/tng-boot/md/emsg/");
            changeValue("BASE_URL_V2", "https://gateway.vendor-cloud.example/zqt/");
            changeValue("BASE_URL_OTHER", "https://gateway.vendor-cloud.example/");
            changeValue("BASE_URL_MESSAGE_APP", "https://message.app.portal.example/");
            changeValue("BASE_URL_GOV_AUTH", "https://gov-authorize.vendor-cloud.example/");
            changeValue("BASE_URL_DETAILS_APP", "https://details.app.portal.example/");
            changeValue("BASE_URL_API_EFS", "https://api-efs.vendor-cloud.example/");
            SharedPreferences sharedPreference = context.getSharedPreferences("domain", context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.clear();
            // "N" makes getDomainUrl return false until a non-empty list is saved.
            editor.putString("SUCCESS", "N");
            editor.commit();
        }
    }
}
