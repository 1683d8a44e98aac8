/*
 * Memberless marker interface that PanelAnimatorListener casts to ViewFinderHolder.
 */
package app.widget.anim

interface FrameCallback
