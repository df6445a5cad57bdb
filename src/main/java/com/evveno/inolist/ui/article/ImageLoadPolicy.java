package com.evveno.inolist.ui.article;

// imageLoadPolicy controls when images are downloaded and cached
enum ImageLoadPolicy {
    /**
     * Each code is compared with the integer parsed from the image load preference.
     */
    NEVER(0), WIFI_ONLY(1);
    public int code;
    ImageLoadPolicy(int code) {
        this.code = code;
    }
}
