/*
 * Holds twelve arrays of attribute resource ids and fifty-seven int fields in the nested Attr
 * class, all set once by literals in a static initializer. The int fields are positions within
 * those arrays, not ids, so each one has meaning only with the array it indexes. Nothing here is
 * computed at run time, and nothing changes after the class loads.
 */
package app.core;

/**
 * Styleable attribute arrays and the indices of their entries.
 */
public final class ResourceIds {

    /**
     * All members are static final and assigned in the static block below, so their values are
     * fixed when Attr is first loaded; the class keeps no instance state.
     */
    public static final class Attr {
        public static final int attr1;
        public static final int attr2;
        public static final int attr3;
        public static final int attr4;
        public static final int attr5;
        public static final int attr6;
        public static final int attr7;
        public static final int attr8;
        public static final int attr9;
        public static final int attr10;
        public static final int attr11;
        public static final int attr12;
        public static final int attr13;
        public static final int attr14;
        public static final int attr15;
        public static final int attr16;
        public static final int attr17;
        public static final int attr18;
        public static final int attr19;
        public static final int attr20;
        public static final int attr21;
        public static final int attr22;
        public static final int attr23;
        public static final int attr24;
        public static final int attr25;
        public static final int attr26;
        public static final int attr27;
        public static final int attr28;
        public static final int attr29;
        public static final int attr30;
        public static final int attr31;
        public static final int attr32;
        public static final int attr33;
        public static final int attr34;
        public static final int attr35;
        public static final int attr36;
        public static final int attr37;
        public static final int attr38;
        public static final int attr39;
        public static final int attr40;
        public static final int attr41;
        public static final int attr42;
        public static final int attr43;
        public static final int attr44;
        public static final int attr45;
        public static final int attr46;
        public static final int attr47;
        public static final int attr48;
        public static final int attr49;
        public static final int attr50;
        public static final int attr51;
        public static final int attr52;
        public static final int attr53;
        public static final int attr54;
        public static final int attr55;
        public static final int attr56;
        public static final int attr57;
        public static final int[] styleable1;
        public static final int[] styleable2;
        public static final int[] styleable3;
        public static final int[] styleable4;
        public static final int[] styleable5;
        public static final int[] styleable6;
        public static final int[] styleable7;
        public static final int[] styleable8;
        public static final int[] styleable9;
        public static final int[] styleable10;
        public static final int[] styleable11;
        public static final int[] styleable12;

        static {
            // Each index must stay below the length of the array it is used with. The largest, 14
            // in attr12, fits only styleable5, the one array with fifteen entries. An index of 0
            // fits every array, because none of them is empty.
            attr1 = 0;
            attr2 = 0;
            attr3 = 4;
            attr4 = 3;
            attr5 = 7;
            attr6 = 12;
            attr7 = 10;
            attr8 = 9;
            attr9 = 8;
            attr10 = 11;
            attr11 = 0;
            attr12 = 14;
            attr13 = 1;
            attr14 = 13;
            attr15 = 3;
            attr16 = 2;
            attr17 = 4;
            attr18 = 0;
            attr19 = 1;
            attr20 = 0;
            attr21 = 2;
            attr22 = 1;
            attr23 = 5;
            attr24 = 7;
            attr25 = 6;
            attr26 = 4;
            attr27 = 2;
            attr28 = 0;
            attr29 = 2;
            attr30 = 3;
            attr31 = 2;
            attr32 = 1;
            attr33 = 5;
            attr34 = 1;
            attr35 = 0;
            attr36 = 4;
            attr37 = 2;
            attr38 = 9;
            attr39 = 6;
            attr40 = 7;
            attr41 = 8;
            attr42 = 1;
            attr43 = 0;
            attr44 = 2;
            attr45 = 4;
            attr46 = 5;
            attr47 = 3;
            attr48 = 0;
            attr49 = 1;
            attr50 = 0;
            attr51 = 2;
            attr52 = 0;
            attr53 = 3;
            attr54 = 1;
            attr55 = 0;
            attr56 = 1;
            attr57 = 4;
            // Every array is kept in ascending order, and the index fields name positions in that
            // order. Inserting or removing an id shifts every later entry, so the matching index
            // fields must change with it.
            styleable1 = new int[]{2130968627};
            // The same id can sit at different positions in different arrays; for example, this
            // array's first entry is third in styleable4. An index taken for one array therefore
            // cannot be reused for another.
            styleable2 = new int[]{2130968974, 2130968978, 2130969002, 2130969037, 2130969040};
            styleable3 = new int[]{2130968733, 2130968734, 2130969274, 2130969285};
            styleable4 = new int[]{2130968882, 2130968896, 2130968974, 2130968978, 2130969002, 2130969037, 2130969038,
                    2130969040, 2130969048, 2130969460};
            // At fifteen entries this is the longest array, so its valid indices run from 0 to 14.
            styleable5 = new int[]{16843104, 16843296, 2130968667, 2130968853, 2130968882, 2130968974, 2130968978, 2130969002,
                    2130969005, 2130969008, 2130969037, 2130969038, 2130969040, 2130969114, 2130969434};
            styleable6 = new int[]{2130968765, 2130968938, 2130969255, 2130969415, 2130969423};
            styleable7 = new int[]{2130969010, 2130969274, 2130969285};
            styleable8 = new int[]{2130968853, 2130968962, 2130968974, 2130968978, 2130969002, 2130969008, 2130969037,
                    2130969040};
            styleable9 = new int[]{2130968965};
            styleable10 = new int[]{2130969238, 2130969239};
            styleable11 = new int[]{2130968882, 2130968974, 2130969002, 2130969167, 2130969173};
            styleable12 = new int[]{2130968963, 2130969277};
        }
    }


}
