/*
 * Holds mode, scheme, host, path and level settings. DEFAULT is built by the no-arg constructor,
 * so its strings are "" and its ints 0. The Builder's strings start as null and it has no setters
 * for mode or level, so a built Options always has mode 0 and level 0 and holds null for any
 * string left unset.
 */
package com.oplus.sdp.options;

public class Options {
    /**
     * One shared instance; calling its setters changes it for every reader.
     */
    public static final Options DEFAULT = new Options();

    private int mode;
    private String scheme = "";
    private String host = "";
    private String path = "";
    private int level;

    private Options() {
    }

    private Options(Builder builder) {
        mode = builder.mode;
        scheme = builder.scheme;
        host = builder.host;
        path = builder.path;
        level = builder.level;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public static class Builder {
        /**
         * Copied unchanged into every built Options, since no Builder method changes it.
         */
        private int mode = 0;
        private String scheme;
        private String host;
        private String path;
        private int level;

        public Options build() {
            // Copies the current builder fields, so later builder calls don't change Options
            // already built.
            return new Options(this);
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }
    }
}
