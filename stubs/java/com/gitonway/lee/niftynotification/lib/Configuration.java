/*
 * Stand-in for NiftyNotification's Configuration (library not served): the animation time, how
 * long the notification stays, and its height in dp.
 */
package com.gitonway.lee.niftynotification.lib;

public class Configuration {

    final long animDuration;
    final long displayDuration;
    final int viewHeight;

    private Configuration(Builder builder) {
        this.animDuration = builder.animDuration;
        this.displayDuration = builder.displayDuration;
        this.viewHeight = builder.viewHeight;
    }

    public static class Builder {
        private long animDuration = 700;
        private long displayDuration = 1500;
        private int viewHeight = 48;

        public Builder setAnimDuration(long animDuration) {
            this.animDuration = animDuration;
            return this;
        }

        // (sic) the library's own spelling
        public Builder setDispalyDuration(long displayDuration) {
            this.displayDuration = displayDuration;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
