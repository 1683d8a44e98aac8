/*
 * Holds one beauty panel item: its fixed settings and current value, plus the selection, colour
 * and grouping state that the panel changes at run time.
 */
package us.renbenix.perface.entity

/**
 * One item of the beauty panel. name and icon are resource ids; several items share a name (every
 * "none" item is called None). Items are told apart by identity, not by value.
 *
 * type: 0 deformation, 1 make-up, 2 soft skin. The slider runs minValue..maxValue, snaps to
 * defaultValue and marks the middle (0) of a range that goes below 0. An expand point is the head
 * of a group whose items open after it.
 */
class BeautyData(
        var key: String,
        var name: Int,
        var icon: Int,
        var type: Int,
        var unityEnumData: UnityEnumData,
        var bundlePath: String,
        var minValue: Int,
        var maxValue: Int,
        var isRange: Boolean,
        var defaultValue: Int,
        var isExpandPoint: Boolean,
        var currentValue: Int,
        var colorList: MutableList<String>?
) {
    var hasDefaultValue = true
    /**
     * Worked out from minValue on each read, so a range of -50..50 has a middle and a range of
     * 0..100 does not.
     */
    val hasMidValue: Boolean
        get() = minValue < 0
    /**
     * Fixed at 0, the middle mark for ranges that go below 0.
     */
    val midValue = 0

    var isSelected = false
    /**
     * Position in colorList of the chosen colour, starting at the first entry.
     */
    var colorIndex = 0
    /**
     * -1: not in an exclusive group; 1: the chosen item of its group; 0: another item of it.
     */
    var exclusivelySelectedFlag = -1

    /**
     * groupID and expandPointIndex both start at -1, and isExpanded starts false.
     */
    var groupID = -1
    var isExpanded = false
    var expandPointIndex = -1
}
