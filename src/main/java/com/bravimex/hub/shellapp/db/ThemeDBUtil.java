package com.bravimex.hub.shellapp.db;

import com.activeandroid.query.Select;
import com.bravimex.hub.shellapp.model.Theme;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.List;

/**
 * Desktop backgrounds (sa_theme) kept by ActiveAndroid. themeId is unique, so saving a theme
 * again replaces its row; exactly one theme is the default after update().
 */
public class ThemeDBUtil {

    public static List<Theme> queryAll() {
        return new Select().from(Theme.class).orderBy("themeId ASC").execute();
    }

    public static List<Theme> queryDufault() {
        return new Select().from(Theme.class).where("themeDefault = ?", 1).execute();
    }

    public static void save(List<Theme> themes) {
        for (Theme theme : themes) {
            // Every saved theme is stamped with the current user's ada.
            theme.setAda(ShellSDK.getInstance().getCurrentAda());
            theme.save();
        }
    }

    /**
     * Makes the given theme the only default one.
     */
    public static void update(Theme selected) {
        // Rewrites every row. If the selected theme's id is not in the table, no theme is left as
        // default.
        for (Theme theme : queryAll()) {
            theme.setThemeDefault(theme.getThemeId() == selected.getThemeId() ? 1 : 0);
            theme.save();
        }
    }

    public static void delete(List<Theme> themes) {
        for (Theme theme : themes) {
            // Deletes by themeId, so the themes passed in need not be the stored instances.
            for (Theme stored : new Select().from(Theme.class).where("themeId = ?", theme.getThemeId()).execute()) {
                stored.delete();
            }
        }
    }
}
