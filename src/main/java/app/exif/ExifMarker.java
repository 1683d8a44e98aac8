/*
 * Has no members; ExifEntry's constructor takes it as a parameter and ignores it.
 */
package app.exif;

public class ExifMarker {
    
}
