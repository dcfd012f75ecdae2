/*
 * Orders camera sizes largest area first; equal areas put the wider size first, so 1280x720
 * precedes 960x960 (both 921600 pixels). Sizes equal in area and width compare as 0.
 */
package app.core;

import android.hardware.Camera;

import java.util.Comparator;

public final class PreviewSizeComparator implements Comparator {
    @Override
    public int compare(Object o1,Object o2){
        Camera.Size ps1=(Camera.Size) o1;
        Camera.Size ps2=(Camera.Size) o2;
        int area1=ps1.width*ps1.height;
        int area2=ps2.width*ps2.height;

        if(area1>=area2){
            if(area1>area2){
                return -1;
            }
            if(ps1.width<ps2.width){
                return 1;
            }
            else if(ps1.width>ps2.width){
                return -1;
            }
            return 0;
        }
        return 1;
    }
}
