/*
 * Lets scroll and touch handlers share one dragging flag through a single property.
 */
package app.beauty.model

/**
 * Knows whether the user is moving a list by hand; a fling counts as that too.
 */
interface TouchTracker {
    var dragging: Boolean
}
