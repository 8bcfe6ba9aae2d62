/*
 * Pairs each backend with a name and the URL path of its event endpoint; PRODUCTION is the only
 * constant, so every event goes to the same path.
 */
package io.pelradex.sdk;

/**
 * The backend the events go to. DataSender puts the configured subdomain (the host part,
 * PelradexConfigManager's spil.subDomain) before the environment URL, then the package name and
 * the event name.
 */
public enum PelradexEnvironment {
    PRODUCTION("production", "/v1/events/android/");

    private final String name;
    private final String url;

    PelradexEnvironment(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getURL() {
        return url;
    }
}
