package com.landaren.aerial.processor.annotation

/**
 * Marks a device-info collector and names the piece it fills.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AerialPiece(val pieceName: String)
