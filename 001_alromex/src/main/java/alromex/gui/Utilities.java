package alromex.gui;

import java.util.ResourceBundle;

/**
 * Helpers shared by the GUI.
 */
public class Utilities
{
    /**
     * Localized text: the key's value in the bundle, a base name such as
     * "alromex/text/WizardText" that names a .properties resource on the classpath.
     */
    public static String getString(String bundle, String key)
    {
        // Throws MissingResourceException if the bundle or key is missing; uses the default
        // locale.
        return ResourceBundle.getBundle(bundle).getString(key);
    }
}
