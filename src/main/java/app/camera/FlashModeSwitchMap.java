/*
 * Gives a case number for each FlashMode by its ordinal: OFF is 1, AUTO is 2, ON is 3, and any
 * constant not assigned here reads as 0.
 */
package app.camera;

// Maps FlashMode constants to switch case indices.
public final class FlashModeSwitchMap {
    public static final int[] $SwitchMap$app$camera$FlashMode = new int[FlashMode.values().length];

    static {
        $SwitchMap$app$camera$FlashMode[FlashMode.OFF.ordinal()] = 1;
        $SwitchMap$app$camera$FlashMode[FlashMode.AUTO.ordinal()] = 2;
        $SwitchMap$app$camera$FlashMode[FlashMode.ON.ordinal()] = 3;
    }
}
