/*
 * Holds face-beauty settings: five float levels, an int shape choice, a shape level and a filter
 * name, each with a default from its field initializer. create() builds an instance and overwrites
 * the color, blur, cheek-thin and enlarge-eye levels and the filter name with values read from
 * AppSettings. Red level, face shape and shape level keep their initializer defaults. The fields
 * are public and also have getters and setters, so either path changes the same value. No setter
 * enforces a range.
 */
package com.soltarix.mktv.api.model;

import com.soltarix.mktv.AppSettings;

public class FaceParams {

    //美颜参数
    public float facebeautyColorLevel = 0.2f;
    public float facebeautyBlurLevel = 5.0f;
    public float facebeautyCheeckThin = 0.5f;
    public float facebeautyEnlargeEye = 0.3f;
    public float facebeautyRedLevel = 0.3f;
    public int faceShape = 3;
    public float faceShapeLevel = 1.0f;
    public String filterName="nature";

    /**
     * Reads AppSettings once per call, so a later change to the stored settings does not reach an
     * instance already built; call create() again to pick it up. Example: if AppSettings returns
     * 0.5 for color level, the result holds 0.5 there while facebeautyRedLevel stays 0.3.
     */
    public static FaceParams create() {
        FaceParams faceParams = new FaceParams();
        faceParams.setFacebeautyColorLevel(AppSettings.getBeautyColorLevel());
        faceParams.setFacebeautyBlurLevel(AppSettings.getBeautyBlurLevel());
        faceParams.setFacebeautyCheeckThin(AppSettings.getBeautyCheekThin());
        faceParams.setFacebeautyEnlargeEye(AppSettings.getBeautyEnlargeEye());
        faceParams.setFilterName(AppSettings.getBeautyFilter());
        return faceParams;
    }

    public float getFacebeautyColorLevel() {
        return facebeautyColorLevel;
    }

    public void setFacebeautyColorLevel(float facebeautyColorLevel) {
        this.facebeautyColorLevel = facebeautyColorLevel;
    }

    public float getFacebeautyBlurLevel() {
        return facebeautyBlurLevel;
    }

    public void setFacebeautyBlurLevel(float facebeautyBlurLevel) {
        this.facebeautyBlurLevel = facebeautyBlurLevel;
    }

    public float getFacebeautyCheeckThin() {
        return facebeautyCheeckThin;
    }

    public void setFacebeautyCheeckThin(float facebeautyCheeckThin) {
        this.facebeautyCheeckThin = facebeautyCheeckThin;
    }

    public float getFacebeautyEnlargeEye() {
        return facebeautyEnlargeEye;
    }

    public void setFacebeautyEnlargeEye(float facebeautyEnlargeEye) {
        this.facebeautyEnlargeEye = facebeautyEnlargeEye;
    }

    public float getFacebeautyRedLevel() {
        return facebeautyRedLevel;
    }

    public void setFacebeautyRedLevel(float facebeautyRedLevel) {
        this.facebeautyRedLevel = facebeautyRedLevel;
    }

    public int getFaceShape() {
        return faceShape;
    }

    public void setFaceShape(int faceShape) {
        this.faceShape = faceShape;
    }

    public float getFaceShapeLevel() {
        return faceShapeLevel;
    }

    public void setFaceShapeLevel(float faceShapeLevel) {
        this.faceShapeLevel = faceShapeLevel;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
