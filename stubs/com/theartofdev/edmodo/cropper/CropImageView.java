// Stand-in for the Android Image Cropper library (not served here): the guideline choice.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
