/*
 * Groups integer identifiers by kind, one non-instantiable nested class of public constants per
 * kind. Styleable pairs int arrays of identifiers with index constants that name zero-based
 * positions inside those arrays, so a reader takes an array and then uses an index to pick one
 * slot. Some constants are assigned in static blocks rather than at declaration, which changes how
 * the compiler treats them. No method computes or changes any value; everything here is fixed when
 * each class is initialized.
 */
package resourceids;

public final class ResourceIds {
    /**
     * The private constructor keeps the outer class from being instantiated; it serves only as a
     * namespace for the nested groups, and each nested class repeats the same pattern.
     */
    private ResourceIds() {
    }

    /**
     * attrC through attrH run consecutively from 2130969002 to 2130969007 and attrI through attrK
     * resume at 2130969009, so the value 2130969008 listed in styleableAttrsT has no constant
     * here.
     */
    public static final class Attr {
        /**
         * attrA also appears as the last entry of styleableAttrsP, at position 2.
         */
        public static final int attrA = 2130968624;
        /**
         * attrB is entry 5 of styleableAttrsCapB, the position whose value styleableIdxCapH
         * carries.
         */
        public static final int attrB = 2130969000;
        public static final int attrC = 2130969002;
        public static final int attrD = 2130969003;
        public static final int attrE = 2130969004;
        public static final int attrF = 2130969005;
        public static final int attrG = 2130969006;
        public static final int attrH = 2130969007;
        public static final int attrI = 2130969009;
        public static final int attrJ = 2130969010;
        public static final int attrK = 2130969011;
        /**
         * attrL is the tenth and last entry of styleableAttrsCapB, at position 9.
         */
        public static final int attrL = 2130969707;

        private Attr() {
        }
    }

    public static final class Bool {
        /**
         * Values written as literals at declaration are compile-time constants, so the compiler
         * copies them into any class that reads them; changing one here takes effect only after
         * those readers are recompiled.
         */
        public static final int boolA = 2131099948;
        public static final int boolB = 2131099949;
        public static final int boolC = 2131099972;
        public static final int boolD = 2131099989;

        private Bool() {
        }
    }

    public static final class Dimen {
        /**
         * dimenA through dimenG step by one from 2131165274 to 2131165280, then dimenH through
         * dimenV step by one from 2131165591 to 2131165605.
         */
        public static final int dimenA = 2131165274;
        public static final int dimenB = 2131165275;
        public static final int dimenC = 2131165276;
        public static final int dimenD = 2131165277;
        public static final int dimenE = 2131165278;
        public static final int dimenF = 2131165279;
        public static final int dimenG = 2131165280;
        public static final int dimenH = 2131165591;
        public static final int dimenI = 2131165592;
        public static final int dimenJ = 2131165593;
        public static final int dimenK = 2131165594;
        public static final int dimenL = 2131165595;
        public static final int dimenM = 2131165596;
        public static final int dimenN = 2131165597;
        public static final int dimenO = 2131165598;
        public static final int dimenP = 2131165599;
        public static final int dimenQ = 2131165600;
        public static final int dimenR = 2131165601;
        public static final int dimenS = 2131165602;
        public static final int dimenT = 2131165603;
        public static final int dimenU = 2131165604;
        public static final int dimenV = 2131165605;

        private Dimen() {
        }
    }

    public static final class Drawable2 {
        /**
         * drawableA is declared blank and assigned in the static block, so unlike its siblings it
         * is not a compile-time constant: other classes read it at runtime instead of inlining it,
         * and it cannot serve as a switch case label.
         */
        public static final int drawableA;
        /**
         * drawableB through drawableM step by one from 2131232029 to 2131232040, well above
         * drawableA's 2131230807.
         */
        public static final int drawableB = 2131232029;
        public static final int drawableC = 2131232030;
        public static final int drawableD = 2131232031;
        public static final int drawableE = 2131232032;
        public static final int drawableF = 2131232033;
        public static final int drawableG = 2131232034;
        public static final int drawableH = 2131232035;
        public static final int drawableI = 2131232036;
        public static final int drawableJ = 2131232037;
        public static final int drawableK = 2131232038;
        public static final int drawableL = 2131232039;
        public static final int drawableM = 2131232040;

        static {
            // A blank static final must be assigned exactly once before initialization ends;
            // leaving this out or assigning it twice is a compile error.
            drawableA = 2131230807;
        }

        private Drawable2() {
        }
    }

    public static final class Id {
        /**
         * idCapA through idCapG carry on from 2131361836 to 2131361842, one past idZ; from idCapH
         * on, values climb with gaps.
         */
        public static final int idCapA = 2131361836;
        public static final int idCapB = 2131361837;
        public static final int idCapC = 2131361838;
        public static final int idCapD = 2131361839;
        public static final int idCapE = 2131361840;
        public static final int idCapF = 2131361841;
        public static final int idCapG = 2131361842;
        public static final int idCapH = 2131361854;
        public static final int idCapI = 2131361856;
        public static final int idCapJ = 2131361857;
        public static final int idCapK = 2131361864;
        public static final int idCapL = 2131361865;
        public static final int idCapM = 2131361983;
        public static final int idCapN = 2131362019;
        public static final int idCapO = 2131362264;
        public static final int idCapP = 2131362442;
        public static final int idCapQ = 2131362606;
        public static final int idCapR = 2131363054;
        public static final int idCapS = 2131363055;
        public static final int idCapT = 2131363084;
        public static final int idCapU = 2131363108;
        public static final int idCapV = 2131363438;
        public static final int idCapW = 2131363440;
        public static final int idCapX = 2131363646;
        public static final int idCapY = 2131363651;
        public static final int idCapZ = 2131363653;

        /**
         * idA through idZ run from 2131361810 to 2131361835 in steps of one, while the
         * zero-suffixed names interleaved with them hold much higher values; declaration order has
         * no effect on any value.
         */
        public static final int idA = 2131361810;
        public static final int idA0 = 2131363654;
        public static final int idB = 2131361811;
        public static final int idB0 = 2131363783;
        public static final int idC = 2131361812;
        public static final int idC0 = 2131363784;
        public static final int idD = 2131361813;
        public static final int idD0 = 2131363980;
        public static final int idE = 2131361814;
        public static final int idE0 = 2131363981;
        public static final int idF = 2131361815;
        public static final int idF0 = 2131363982;
        public static final int idG = 2131361816;
        public static final int idG0 = 2131363983;
        public static final int idH = 2131361817;
        public static final int idH0 = 2131363988;
        public static final int idI = 2131361818;
        public static final int idI0 = 2131363990;
        public static final int idJ = 2131361819;
        public static final int idJ0 = 2131363991;
        public static final int idK = 2131361820;
        public static final int idK0 = 2131363992;
        public static final int idL = 2131361821;
        public static final int idL0 = 2131363998;
        public static final int idM = 2131361822;
        public static final int idM0 = 2131363999;
        public static final int idN = 2131361823;
        public static final int idN0 = 2131364031;
        public static final int idO = 2131361824;
        public static final int idO0 = 2131364039;
        public static final int idP = 2131361825;
        public static final int idQ = 2131361826;
        public static final int idR = 2131361827;
        public static final int idS = 2131361828;
        public static final int idT = 2131361829;
        public static final int idU = 2131361830;
        public static final int idV = 2131361831;
        public static final int idW = 2131361832;
        public static final int idX = 2131361833;
        public static final int idY = 2131361834;
        public static final int idZ = 2131361835;

        private Id() {
        }
    }

    public static final class Layout2 {
        /**
         * The group holds a single constant under its own class name.
         */
        public static final int layoutA = 2131427361;

        private Layout2() {
        }
    }

    public static final class Raw {
        /**
         * rawB and rawC, rawD and rawE, rawF and rawG form consecutive pairs, with rawA well below
         * them.
         */
        public static final int rawA = 2131558540;
        public static final int rawB = 2131558765;
        public static final int rawC = 2131558766;
        public static final int rawD = 2131558773;
        public static final int rawE = 2131558774;
        public static final int rawF = 2131558778;
        public static final int rawG = 2131558779;

        private Raw() {
        }
    }

    public static final class Style {
        public static final int styleA = 2131886448;

        private Style() {
        }
    }

    public static final class Str {
        /**
         * strA and strB are consecutive, C, D and E skip values, and strF and strG are consecutive
         * again.
         */
        public static final int strA = 2131952012;
        public static final int strB = 2131952013;
        public static final int strC = 2131952015;
        public static final int strD = 2131952018;
        public static final int strE = 2131952020;
        public static final int strF = 2131952259;
        public static final int strG = 2131952260;

        private Str() {
        }
    }

    /**
     * Reordering an array without moving the matching index constants makes those indices select
     * different entries. final fixes only each array reference, so its entries are shared by every
     * reader and a write through any reference changes them for all.
     */
    public static final class Styleable {
        /**
         * styleableAttrsA and styleableAttrsC0 hold the same six values in the same order yet are
         * separate array objects.
         */
        public static final int[] styleableAttrsA = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };
        public static final int styleableIdxA0 = 0;
        /**
         * The first six entries equal Attr.attrC through attrH; the seventh, 2130969008, has no
         * Attr constant and sits at position 6, the value of styleableIdxCapA.
         */
        public static final int[] styleableAttrsT = new int[] {
            2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008
        };
        public static final int styleableIdxCapA = 6;
        /**
         * These blank finals get their values in the static block below, so they are not
         * compile-time constants; other classes read them at runtime and cannot use them as case
         * labels.
         */
        public static final int styleableIdxB;
        public static final int styleableIdxC;
        public static final int styleableIdxD;
        public static final int styleableIdxE;
        public static final int styleableIdxF;
        public static final int styleableIdxG;
        public static final int styleableIdxI;
        public static final int styleableIdxJ;

        public static final int[] styleableAttrsH = new int[] {
            16842960, 16843161
        };

        /**
         * 16843161 sits at position 0 here and in styleableAttrsJ0 but at position 1 in
         * styleableAttrsH, so one identifier can occupy different slots in different arrays.
         */
        public static final int[] styleableAttrsK = new int[] {
            16843161, 16843849, 16843850, 16843851
        };
        /**
         * styleableIdxL through styleableIdxO receive 0 to 3 in the static block, the same range
         * as the four positions of styleableAttrsK.
         */
        public static final int styleableIdxL;
        public static final int styleableIdxM;
        public static final int styleableIdxN;
        public static final int styleableIdxO;
        /**
         * Three entries; styleableIdxQ, R and S carry positions 0, 1 and 2, and attrA is the last.
         */
        public static final int[] styleableAttrsP = new int[] {
            16843173, 16843551, 2130968624
        };
        public static final int styleableIdxQ = 0;
        public static final int styleableIdxR = 1;
        public static final int styleableIdxS = 2;
        public static final int styleableIdxB0 = 1;
        /**
         * styleableIdxD0 through styleableIdxI0 receive 0 through 5 in the static block, and
         * styleableIdxK0 receives 0.
         */
        public static final int styleableIdxD0;
        public static final int styleableIdxE0;
        public static final int styleableIdxF0;
        public static final int styleableIdxG0;
        public static final int styleableIdxH0;
        public static final int styleableIdxI0;
        public static final int styleableIdxK0;

        /**
         * Ten entries: five values with no Attr constant, then attrB, attrI, attrJ, attrK and
         * attrL; styleableIdxCapC through styleableIdxCapL carry 0 to 9 in declaration order, so
         * position 5, the value of styleableIdxCapH, holds attrB.
         */
        public static final int[] styleableAttrsCapB = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130969000, 2130969009, 2130969010, 2130969011, 2130969707
        };
        public static final int styleableIdxCapC = 0;
        public static final int styleableIdxCapD = 1;
        public static final int styleableIdxCapE = 2;
        public static final int styleableIdxCapF = 3;
        public static final int styleableIdxCapG = 4;
        public static final int styleableIdxCapH = 5;
        public static final int styleableIdxCapI = 6;
        public static final int styleableIdxCapJ = 7;
        public static final int styleableIdxCapK = 8;
        public static final int styleableIdxCapL = 9;

        /**
         * Twelve entries, none equal to an Attr value; styleableIdxCapN through styleableIdxCapY
         * carry 0 to 11, so position 6, the value of styleableIdxCapT, holds 16843265.
         */
        public static final int[] styleableAttrsCapM = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        public static final int styleableIdxCapN = 0;
        public static final int styleableIdxCapO = 1;
        public static final int styleableIdxCapP = 2;
        public static final int styleableIdxCapQ = 3;
        public static final int styleableIdxCapR = 4;
        public static final int styleableIdxCapS = 5;
        public static final int styleableIdxCapT = 6;
        public static final int styleableIdxCapU = 7;
        public static final int styleableIdxCapV = 8;
        public static final int styleableIdxCapW = 9;
        public static final int styleableIdxCapX = 10;
        public static final int styleableIdxCapY = 11;

        /**
         * Two entries; its first value, 16843173, is also the first entry of styleableAttrsP.
         */
        public static final int[] styleableAttrsCapZ = new int[] {
            16843173, 16844052
        };
        public static final int styleableIdxU = 0;
        public static final int styleableIdxV = 1;
        public static final int styleableIdxW = 2;
        public static final int styleableIdxX = 3;
        public static final int styleableIdxY = 4;
        public static final int styleableIdxZ = 5;

        public static final int[] styleableAttrsC0 = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        };

        /**
         * A one-entry array, so 0 is its only valid position.
         */
        public static final int[] styleableAttrsJ0 = new int[] {
            16843161
        };

        static {
            // Assignments are interleaved across groups, but each is an independent literal, so
            // their order inside this block changes no result; every blank final declared above
            // must be assigned here exactly once or the class fails to compile.
            styleableIdxB = 0;
            styleableIdxC = 1;
            styleableIdxD = 2;
            styleableIdxD0 = 0;
            styleableIdxE = 3;
            styleableIdxE0 = 1;
            styleableIdxF = 4;
            styleableIdxF0 = 2;
            styleableIdxG = 5;
            styleableIdxG0 = 3;
            styleableIdxH0 = 4;
            // styleableIdxI and styleableIdxJ restart at 0 and 1 right after styleableIdxG takes
            // 5, so equal index values recur freely under different names.
            styleableIdxI = 0;
            styleableIdxI0 = 5;
            styleableIdxJ = 1;
            styleableIdxK0 = 0;
            styleableIdxL = 0;
            styleableIdxM = 1;
            styleableIdxN = 2;
            styleableIdxO = 3;
        }

        private Styleable() {
        }
    }
}
