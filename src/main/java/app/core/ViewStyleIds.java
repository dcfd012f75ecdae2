/*
 * Groups int arrays of IDs with many small int constants whose values run from 0 to 14. Every
 * field is public, static and non-final, so the values can be reassigned at runtime. Nothing in
 * this class links a given constant to a given array.
 */
package app.core;

/**
 * Styleable attribute arrays and their indices
 */
public final class ViewStyleIds {

    public static final class ViewAttrIds {
        public static int attrHA = 2;
        public static int attrHC = 0;
        public static int attrHD = 4;
        public static int attrHE = 1;
        public static int attrHG = 3;
        /**
         * Equal values do not mean the same attribute: twelve constants here hold 0, each
         * meaningful only for the array it is used with.
         */
        public static int attrHH = 0;
        public static int attrHI = 1;
        public static int attrHJ = 3;
        public static int attrHL = 0;
        public static int attrHM = 2;
        public static int attrHN = 2;
        public static int attrHO = 5;
        public static int attrHP = 7;
        public static int attrHQ = 6;
        public static int attrHR = 4;
        public static int attrHT = 1;
        public static int attrHU = 8;
        public static int attrHV = 9;
        public static int attrHW = 0;
        public static int attrHX = 2;
        public static int attrHY = 4;
        public static int attrHZ = 5;
        public static int attrHz = 0;
        public static int attrIA = 1;
        public static int attrIB = 2;
        public static int attrIC = 1;
        public static int attrID = 4;
        public static int attrIE = 6;
        public static int attrIF = 5;
        public static int attrIG = 7;
        public static int attrIH = 0;
        public static int attrII = 0;
        public static int attrIM = 2;
        public static int attrIN = 1;
        public static int attrIO = 0;
        public static int attrIP = 1;
        public static int attrIQ = 4;
        public static int attrIR = 0;
        public static int attrIS = 1;
        public static int attrIT = 3;
        public static int attrIa = 7;
        public static int attrIb = 3;
        /**
         * The values 10 to 14 (attrIg, attrIc, attrIj, attrIi, attrIh) exceed the length of every
         * array except attrHS, whose fifteen entries cover positions 0 to 14.
         */
        public static int attrIc = 11;
        public static int attrIe = 8;
        public static int attrIf = 9;
        public static int attrIg = 10;
        public static int attrIh = 14;
        public static int attrIi = 13;
        public static int attrIj = 12;
        public static int attrIl = 0;
        public static int attrIm = 3;
        public static int attrIo = 1;
        public static int attrIq = 2;
        public static int attrIu = 4;
        public static int attrIw = 2;
        public static int attrIx = 0;
        public static int attrIz = 0;
        /**
         * attrHB has five entries, so its valid positions are 0 to 4.
         */
        public static int[] attrHB = {2130969230, 2130969234, 2130969273, 2130969320, 2130969324};
        public static int[] attrHF = {2130968800, 2130968801, 2130969749, 2130969763};
        /**
         * The arrays overlap: 2130969230 is at position 0 of attrHB and at position 2 of attrHK,
         * so each position is valid only for the array it was chosen for.
         */
        public static int[] attrHK = {2130969063, 2130969080, 2130969230, 2130969234, 2130969273, 2130969320, 2130969322, 2130969324, 2130969334, 2130970076};
        /**
         * With fifteen entries, attrHS is the longest array here, and it is the only one that 14,
         * the largest constant, can index.
         */
        public static int[] attrHS = {16843104, 16843296, 2130968716, 2130969021, 2130969063, 2130969230, 2130969234, 2130969273, 2130969276, 2130969281, 2130969320, 2130969322, 2130969324, 2130969414, 2130970017};
        public static int[] attrIy = {2130969021, 2130969214, 2130969230, 2130969234, 2130969273, 2130969281, 2130969320, 2130969324};
        public static int[] attrIL = {2130969063, 2130969230, 2130969273, 2130969501, 2130969515};
        /**
         * attrHy and attrIJ each have a single entry, so only position 0 is valid for them.
         */
        public static int[] attrHy = {2130968644};
        public static int[] attrIU = {2130969215, 2130969753};
        public static int[] attrIK = {2130969674, 2130969675};
        public static int[] attrIk = {2130968840, 2130969139, 2130969717, 2130969992, 2130970003};
        public static int[] attrIr = {2130969283, 2130969749, 2130969763};
        public static int[] attrIJ = {2130969217};
    }
}
