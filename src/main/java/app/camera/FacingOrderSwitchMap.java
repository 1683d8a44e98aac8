package app.camera;

// Maps CameraFacing constants to switch case indices, back camera first.
public final class FacingOrderSwitchMap {
    /**
     * BACK is 1 and FRONT is 2 here, the reverse of FacingSwitchMap.
     */
    public static final int[] $SwitchMap$app$camera$CameraFacing = new int[CameraFacing.values().length];

    static {
        $SwitchMap$app$camera$CameraFacing[CameraFacing.BACK.ordinal()] = 1;
        $SwitchMap$app$camera$CameraFacing[CameraFacing.FRONT.ordinal()] = 2;
    }
}
