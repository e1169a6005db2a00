package com.alrilio.imagelib;

/**
 * Codes are plain ints, not an enum. ERROR_UNKNOWN is 0, so an int field that was never assigned
 * reads as an unknown error.
 */
public class ErrorType {
    /**
     * The camera app cannot be opened because it is unavailable.
     */
    public static final int ERROR_NO_CAMERA = 1;
    /**
     * The gallery app cannot be opened because it is unavailable.
     */
    public static final int ERROR_NO_GALLERY = 2;
    /**
     * The crop app cannot be opened because it is unavailable.
     */
    public static final int ERROR_NO_CROP_APP= 3;
    /**
     * Picking an image from the camera cancelled.
     */
    public static final int ERROR_USER_CANCELLED= 4;
    /**
     * After the image is taken and handled, the original image no longer exists.
     */
    public static final int ERROR_PHOTO_NOT_EXIST= 5;
    /**
     * Can't get the photos because of unknow error.
     */
    public static final int ERROR_UNKNOWN = 0;
}
