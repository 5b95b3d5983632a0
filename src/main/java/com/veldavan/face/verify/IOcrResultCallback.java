package com.veldavan.face.verify;

/**
 * Receives the OCR step's result; the OCR facade is looked up by reflection.
 */
public interface IOcrResultCallback {
}
