/*
 * Implementations give the directory for raw captures and a fresh file name for each new photo.
 */
package app.camera;

import java.io.File;

/**
 * Where a camera capture is written and under which name.
 */
public interface FileNamer {
    File getRawPhotoDir();

    String newPhotoName();
}
