/*
 * Resolves the header color, header caps setting and font names: a value stored in
 * PersistentManager wins, otherwise a string or boolean resource supplies the default. Font names
 * are then looked up in CachingManager's font map. getTypeface loads a font file from the Archive
 * folder that FileManager.saveFont writes into.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.HashMap;

public class FontManger {

    public static String getHeaderColor(Context context){
        String headerColor;
        if(!AppUtils.isEmpty(PersistentManager.getHeaderColor())){
            headerColor = PersistentManager.getHeaderColor();
        }else{
            headerColor = context.getResources().getString(R.string.kFeedItemHeaderColor);
        }
        return headerColor;
    }

    public static String getHeaderFontName(Context context) {
        String headerFont;
        if(!AppUtils.isEmpty(PersistentManager.getHeaderFont())){
            headerFont = PersistentManager.getHeaderFont();
        }else{
            headerFont = context.getResources().getString(R.string.kFeedItemHeaderFontName);
        }
        // Returns "" when the map is empty, and null when the resolved name has no entry.
        HashMap<String, String> fontMap = CachingManager.getFontsMap();
        if(AppUtils.isEmpty(fontMap)) return "";

        return fontMap.get(headerFont);
    }

    public static String getPrimaryFontName(Context context) {
        String fontName;
        if(!AppUtils.isEmpty(PersistentManager.getPrimaryFont())){
            fontName = PersistentManager.getPrimaryFont();
        }else{
            fontName = context.getResources().getString(R.string.kPrimaryAppFontName);
        }
        HashMap<String, String> fontMap = CachingManager.getFontsMap();
        if(AppUtils.isEmpty(fontMap)) return "";

        return fontMap.get(fontName);

    }
    public static String getSecondaryFontName(Context context) {
        String fontName;
        if(!AppUtils.isEmpty(PersistentManager.getSecondaryFont())){
            fontName = PersistentManager.getSecondaryFont();
        }else{
            // With no stored secondary font, this uses the same resource as the header font name.
            fontName = context.getResources().getString(R.string.kFeedItemHeaderFontName);

        }
        HashMap<String, String> fontMap = CachingManager.getFontsMap();
        if(AppUtils.isEmpty(fontMap)) return "";

        return fontMap.get(fontName);

    }

    public static Typeface getTypeface(String name) {
        try {
            if (!AppUtils.isEmpty(name)) {

                // Existence is checked first because getFolderOnExternalDirectory would otherwise
                // create an empty folder at that path; an empty name, a missing file or a load
                // failure returns null.
                if (FileManager.checkIfFolderExistsOnExternalDirectory("Archive/" + name)) {
                    return Typeface.createFromFile(FileManager.getFolderOnExternalDirectory("Archive/" + name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isHeaderCaps(Context context){
        boolean isHeaderCaps;
        // The stored caps flag is read only when a header font is stored; otherwise the resource
        // default applies.
        if(!AppUtils.isEmpty(PersistentManager.getHeaderFont())){
            isHeaderCaps = PersistentManager.isHeaderCaps();
        }else{
             isHeaderCaps = context.getResources().getBoolean(R.bool.kFeedItemHeaderAllCaps);
        }
        return isHeaderCaps;
    }
}
