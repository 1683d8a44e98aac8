/*
 * Declares PanelStateListener with no members; it carries no contract beyond its type.
 */
package app.beauty.callback

interface PanelStateListener
