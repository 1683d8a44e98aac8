/*
 * Holds a BeautyPanel controller and implements PanelEventListener with no members of its own.
 */
package app.beauty.callback


class PanelEventAdapter constructor(var controller: BeautyPanel) : PanelEventListener
