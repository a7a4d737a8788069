/*
 * Holds two shared string objects used as lock monitors; getImageLock returns the image one.
 */
package hec.map.osm;

public class ImageLock {
    
    static final String IMAGE_LOCK = "IMAGE_LOCK";
    
    static final String TILE_LOCK = "TILE_LOCK";
    
    public static Object getImageLock(){
        return IMAGE_LOCK;
    }
    
}
