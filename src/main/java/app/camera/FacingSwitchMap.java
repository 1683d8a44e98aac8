/*
 * Gives a case number for each CameraFacing by its ordinal: FRONT is 1, BACK is 2, and any
 * constant not assigned here reads as 0.
 */
package app.camera;

// Maps CameraFacing constants to switch case indices.
public final class FacingSwitchMap {
    public static final int[] $SwitchMap$app$camera$CameraFacing = new int[CameraFacing.values().length];

    static {
        $SwitchMap$app$camera$CameraFacing[CameraFacing.FRONT.ordinal()] = 1;
        $SwitchMap$app$camera$CameraFacing[CameraFacing.BACK.ordinal()] = 2;
    }
}
