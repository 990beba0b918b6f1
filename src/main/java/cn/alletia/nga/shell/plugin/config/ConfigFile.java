package cn.alletia.nga.shell.plugin.config;

/**
 * Names of the plugin layout.
 */
public class ConfigFile {
    /** Links in the plugin base dir: [0] the stable plugin, [1] the latest update. */
    public static final String[] LINK_DIR_NAMES = {"stable", "updates"};

    /** Assets folder of the plugin bundled with the app. */
    public static final String ASSET_PLUGIN_NAME = "adpsdk/plugin";
}
