package com.dorvofen.phuncore.configmanager;

/**
 * Told by ConfigManager when the configuration has loaded or could not be loaded. The context
 * passed to ConfigManager.register with useGps set implements it.
 */
public interface ConfigManagerListener {

    /**
     * @param requiresUpgrade true when the config asks for an upgrade and a newer build exists
     */
    void configDidFinishLoading(boolean requiresUpgrade);

    void configLoadFailed();
}
