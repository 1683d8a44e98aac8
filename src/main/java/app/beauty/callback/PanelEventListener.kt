/*
 * Declares an interface with no members, so implementers owe no methods.
 */
package app.beauty.callback

interface PanelEventListener
