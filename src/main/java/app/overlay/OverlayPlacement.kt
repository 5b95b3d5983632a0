package app.overlay

/**
 * Where an overlay's view sits in its parent.
 */
class OverlayPlacement(val x: Float, val y: Float)
