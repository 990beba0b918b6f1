/*
 * Holds one language's promotion texts read from JSON and chooses which entry fits a language. A
 * caller builds one instance per entry of the list and calls pick with the wanted and default
 * language. If the result is not null, applyTo copies that entry's non-null texts over the item's
 * texts.
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * An item's texts in one language, from the item's "languages" list:
 * {"lan":"en","pro_name":..,"title":..,"subtitle":..,"button_txt":..,"button_txt2":..}.
 */
public class PromoLanguage {
    private final String lan;
    private final String proName;
    private final String title;
    private final String subtitle;
    private final String buttonTxt;
    private final String buttonTxt2;

    public PromoLanguage(JSONObject json) {
        lan = json.optString("lan");
        // The null fallback keeps a missing key as null, which applyTo reads as "keep the item's
        // text". lan uses the one-argument form, so a missing key gives an empty string, and a
        // non-empty language never matches it.
        proName = json.optString("pro_name", null);
        title = json.optString("title", null);
        subtitle = json.optString("subtitle", null);
        buttonTxt = json.optString("button_txt", null);
        buttonTxt2 = json.optString("button_txt2", null);
    }

    /**
     * The texts for language, else for defaultLanguage, else null.
     */
    public static PromoLanguage pick(List<PromoLanguage> list, String language, String defaultLanguage) {
        PromoLanguage fallback = null;
        for (PromoLanguage item : list) {
            // An exact match returns at once, so it wins even when a default-language entry came
            // earlier. For example, with list [en, fr], language "fr" and default "en", the loop
            // returns fr. Case is ignored, so "EN" matches "en".
            if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase(item.lan)) {
                return item;
            }
            // Only the first default-language entry is kept. Later ones are skipped while the loop
            // goes on looking for the wanted language.
            if (fallback == null && !TextUtils.isEmpty(defaultLanguage) && defaultLanguage.equalsIgnoreCase(item.lan)) {
                fallback = item;
            }
        }
        return fallback;
    }

    /**
     * Puts the texts it has on the item.
     */
    public void applyTo(PromoItem item) {
        if (proName != null) item.setProName(proName);
        if (title != null) item.setTitle(title);
        if (subtitle != null) item.setSubtitle(subtitle);
        if (buttonTxt != null) item.setButtonTxt(buttonTxt);
        if (buttonTxt2 != null) item.setButtonTxt2(buttonTxt2);
    }
}
