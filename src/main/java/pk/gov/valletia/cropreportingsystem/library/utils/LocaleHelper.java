package pk.gov.valletia.cropreportingsystem.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import pk.gov.valletia.cropreportingsystem.database.AppPreference;

/**
 * Applies the app language ("en" or "ur", stored under the "language" preference) to a context's
 * resources. The context itself is never replaced, so wrappers such as Calligraphy's stay in place.
 */
public class LocaleHelper {

    // region Constants

    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "en";

    // endregion

    // region Public Methods

    /**
     * Applies the saved language and returns the same context. Before AppPreference is set the
     * context keeps the device language.
     */
    public static Context onAttach(Context context) {
        if (AppPreference.getInstance() != null) {
            updateResources(context, getLanguage());
        }
        return context;
    }

    /**
     * Stores the language (when AppPreference is set) and applies it; returns the same context.
     */
    public static Context setLocale(Context context, String language) {
        if (AppPreference.getInstance() != null) {
            AppPreference.getInstance().put(KEY_LANGUAGE, language);
        }
        updateResources(context, language);
        return context;
    }

    /**
     * The stored language, "en" when none is stored or AppPreference is not set yet.
     */
    public static String getLanguage() {
        if (AppPreference.getInstance() == null) {
            return DEFAULT_LANGUAGE;
        }
        return AppPreference.getInstance().getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    // endregion

    // region Private Methods

    /**
     * Changes the configuration of the context's own resources in place. The default Locale is set
     * too, because form rows read their language from it when none is stored.
     */
    @SuppressWarnings("deprecation")
    private static void updateResources(Context context, String language) {
        if (context == null || language == null || language.isEmpty()) {
            return;
        }

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // endregion
}
