/*
 * Builds two Compose font families once, when the class is initialised, and returns those same
 * instances from its getters. Each family is a FontListFontFamily over an array of faces made by
 * FontFaces.create, each pairing an integer id with a weight and, for some faces, an italic slant.
 */
package app.core;

import androidx.compose.ui.text.font.Font;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontListFontFamily;
import androidx.compose.ui.text.font.FontWeight;
import java.util.Arrays;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationItems {
    private static final FontFamily bottomNavItems;
    private static final FontFamily drawerItems;

    static {
        // Four faces: normal, italic normal, medium and bold. Only the italic entry passes
        // Slant.Companion.italic() and 8 as its last argument; the rest pass 0 and 12.
        Font[] faces = new Font[]{FontFaces.create(2131296263, FontWeight.Companion.getNormal(), 0, 0, 12), FontFaces.create(2131296264, FontWeight.Companion.getNormal(), Slant.Companion.italic(), 0, 8), FontFaces.create(2131296265, FontWeight.Companion.getMedium(), 0, 0, 12), FontFaces.create(2131296258, FontWeight.Companion.getBold(), 0, 0, 12)};
        Intrinsics.checkNotNullParameter(faces, "");
        List asList = Arrays.asList(faces);
        Intrinsics.checkNotNullExpressionValue(asList, "");
        bottomNavItems = new FontListFontFamily(asList);
        // Six faces for the drawer family: semi-bold and italic semi-bold are added to the normal,
        // italic, medium and bold set.
        Font[] faces2 = new Font[]{FontFaces.create(2131296271, FontWeight.Companion.getNormal(), 0, 0, 12), FontFaces.create(2131296272, FontWeight.Companion.getNormal(), Slant.Companion.italic(), 0, 8), FontFaces.create(2131296275, FontWeight.Companion.getMedium(), 0, 0, 12), FontFaces.create(2131296273, FontWeight.Companion.getSemiBold(), 0, 0, 12), FontFaces.create(2131296274, FontWeight.Companion.getSemiBold(), Slant.Companion.italic(), 0, 8), FontFaces.create(2131296268, FontWeight.Companion.getBold(), 0, 0, 12)};
        Intrinsics.checkNotNullParameter(faces2, "");
        List asList2 = Arrays.asList(faces2);
        Intrinsics.checkNotNullExpressionValue(asList2, "");
        drawerItems = new FontListFontFamily(asList2);
    }

    public static final FontFamily getBottomNavItems() {
        return bottomNavItems;
    }

    public static final FontFamily getDrawerItems() {
        return drawerItems;
    }
}
