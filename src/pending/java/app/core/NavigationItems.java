package app.core;

import java.util.Arrays;
import java.util.List;

/**
 * Two font groups built once, at class load: four faces for the bottom navigation and six for the
 * drawer.
 */
public final class NavigationItems {
    private static final Font bottomNavItems;
    private static final Font drawerItems;

    static {
        char c = '\b';
        Color2 regular = Color2.Companion.regular();
        char c2 = '\f';
        int i = 0;
        // The faces are regular, regular italic, medium and bold. The italic face passes 8 as its
        // last argument, where upright faces pass 12.
        FontFace[] faces = new FontFace[]{FontFaces.create(2131296263, regular, i, i, c2), FontFaces.create(2131296264, Color2.Companion.regular(), Slant.Companion.italic(), i, c), FontFaces.create(2131296265, Color2.Companion.medium(), i, i, c2), FontFaces.create(2131296258, Color2.Companion.bold(), i, i, c2)};
        Intrinsics.checkNotNullParameter(faces, "");
        // Arrays.asList gives a fixed-size list backed by the array.
        List asList = Arrays.asList(faces);
        Intrinsics.checkNotNullExpressionValue(asList, "");
        bottomNavItems = (Font) new FontGroup(asList);
        // Same layout as above, with semi-bold and semi-bold italic added between medium and bold.
        FontFace[] faces2 = new FontFace[]{FontFaces.create(2131296271, Color2.Companion.regular(), 0, 0, 12), FontFaces.create(2131296272, Color2.Companion.regular(), Slant.Companion.italic(), 0, 8), FontFaces.create(2131296275, Color2.Companion.medium(), 0, 0, 12), FontFaces.create(2131296273, Color2.Companion.semiBold(), 0, 0, 12), FontFaces.create(2131296274, Color2.Companion.semiBold(), Slant.Companion.italic(), 0, 8), FontFaces.create(2131296268, Color2.Companion.bold(), 0, 0, 12)};
        Intrinsics.checkNotNullParameter(faces2, "");
        List asList2 = Arrays.asList(faces2);
        Intrinsics.checkNotNullExpressionValue(asList2, "");
        drawerItems = (Font) new FontGroup(asList2);
    }

    public static final Font getBottomNavItems() {
        return bottomNavItems;
    }

    public static final Font getDrawerItems() {
        return drawerItems;
    }
}
