package org.devio.takephoto.model;

/**
 * Stand-in for the TakePhoto library's gallery and rotation settings; the stand-in uses the system
 * picker as it is.
 */
public class TakePhotoOptions {

    public static class Builder {

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
