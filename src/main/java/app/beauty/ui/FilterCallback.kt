/*
 * Has no members; click handling casts it to PanelHolderWrapper.
 */
package app.beauty.ui

interface FilterCallback
