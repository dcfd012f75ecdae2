/*
 * Orders sizes from the largest area to the smallest and, when areas are equal, from wider to
 * narrower; openCamera takes the first entry as the largest. Example: 1280x720 sorts before
 * 640x480, and 1200x400 before 800x600.
 */
package app.core;

import android.util.Size;

import java.util.Comparator;

public final class SizeComparator implements Comparator
{

    @Override
    public int compare(Object o1, Object o2)
    {
        Size s1 = (Size) o1;
        Size s2 = (Size) o2;

        int areaOne = s1.getWidth() * s1.getHeight();
        int areaTwo = s2.getWidth() * s2.getHeight();

        if (areaOne < areaTwo)
        {
            return 1;
        }
        else if (areaOne > areaTwo)
        {
            return -1;
        }
        else
        {
            if (s1.getWidth() < s2.getWidth())
            {
                return 1;
            }
            else if (s1.getWidth() > s2.getWidth())
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }

    }
}
