/* Stand-in for the commercial document-reader SDK, which cannot be had: a plain replacement with only the members the app calls. */
package com.ralnevio.documentreader.api.config;

public class ScannerConfig {
    public final String scenario;

    private ScannerConfig(String scenario) {
        this.scenario = scenario;
    }

    public static class Builder {
        private final String scenario;

        public Builder(String scenario) {
            this.scenario = scenario;
        }

        public ScannerConfig build() {
            return new ScannerConfig(scenario);
        }
    }
}
