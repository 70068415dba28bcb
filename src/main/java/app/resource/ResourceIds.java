/*
 * Collects fixed integer resource identifiers into static nested holder classes, one per kind of
 * resource, with no methods and no state. Nothing here derives or checks a value, so a mistyped
 * number still compiles, and only the number itself ties a constant to its resource. StyleableIds
 * adds int arrays and small index constants that name positions inside those arrays, and several
 * array entries repeat values declared in AttrIds, so those copies must change together. Each int
 * field is a compile-time constant under Java rules, so a class that reads one keeps the value it
 * was built with until it is rebuilt.
 */
package app.resource;

public final class ResourceIds {

    /**
     * The private constructor, repeated in each nested holder, means none of these classes can be
     * instantiated; all of their fields are static.
     */
    private ResourceIds() {}

    /**
     * Values rise with the constant numbers, with gaps between them. Every ATTR value except
     * ATTR_18 also appears in one of the styleable arrays, so changing a value here without its
     * matching array entry leaves the two out of step.
     */
    public static final class AttrIds {
        /**
         * Repeated as the last entry of STYLEABLE_ARRAY_1.
         */
        public static final int ATTR_1 = 2130968624;
        /**
         * ATTR_2 to ATTR_6 are five consecutive values, and STYLEABLE_ARRAY_6 holds them in this
         * order right after its first three entries.
         */
        public static final int ATTR_2 = 2130968971;
        public static final int ATTR_3 = 2130968972;
        public static final int ATTR_4 = 2130968973;
        public static final int ATTR_5 = 2130968974;
        public static final int ATTR_6 = 2130968975;
        /**
         * ATTR_7, ATTR_14, ATTR_15, ATTR_16 and ATTR_22, in that order, are the last five entries
         * of STYLEABLE_ARRAY_3.
         */
        public static final int ATTR_7 = 2130969000;
        /**
         * ATTR_8 to ATTR_13 are consecutive and fill positions 0 to 5 of STYLEABLE_ARRAY_2. That
         * array's last entry, 2130969008, continues the run but has no constant in this class.
         */
        public static final int ATTR_8 = 2130969002;
        public static final int ATTR_9 = 2130969003;
        public static final int ATTR_10 = 2130969004;
        public static final int ATTR_11 = 2130969005;
        public static final int ATTR_12 = 2130969006;
        public static final int ATTR_13 = 2130969007;
        public static final int ATTR_14 = 2130969009;
        public static final int ATTR_15 = 2130969010;
        public static final int ATTR_16 = 2130969011;
        /**
         * ATTR_17 and ATTR_19 to ATTR_21 are the last four entries of STYLEABLE_ARRAY_6.
         */
        public static final int ATTR_17 = 2130969120;
        /**
         * This is the only ATTR value that no styleable array below contains.
         */
        public static final int ATTR_18 = 2130969405;
        public static final int ATTR_19 = 2130969415;
        public static final int ATTR_20 = 2130969496;
        public static final int ATTR_21 = 2130969507;
        public static final int ATTR_22 = 2130969707;

        private AttrIds() {}
    }

    /**
     * COLOR_1 and COLOR_2 are a consecutive pair, as are COLOR_3 and COLOR_4, while COLOR_5 and
     * COLOR_6 stand alone; the values rise with the names.
     */
    public static final class ColorIds {
        public static final int COLOR_1 = 2131099683;
        public static final int COLOR_2 = 2131099684;
        public static final int COLOR_3 = 2131099948;
        public static final int COLOR_4 = 2131099949;
        public static final int COLOR_5 = 2131099972;
        public static final int COLOR_6 = 2131099989;

        private ColorIds() {}
    }

    /**
     * Names do not follow value order here. DIMEN_16 to DIMEN_28 run from 2131165591 to
     * 2131165603, and DIMEN_1 and DIMEN_2 continue that run at 2131165604 and 2131165605, so
     * DIMEN_1 is one above DIMEN_28.
     */
    public static final class DimenIds {
        public static final int DIMEN_1 = 2131165604;
        public static final int DIMEN_2 = 2131165605;
        /**
         * DIMEN_3 to DIMEN_9 run consecutively from 2131165274 to 2131165280, the lowest values in
         * this class.
         */
        public static final int DIMEN_3 = 2131165274;
        public static final int DIMEN_4 = 2131165275;
        public static final int DIMEN_5 = 2131165276;
        public static final int DIMEN_6 = 2131165277;
        public static final int DIMEN_7 = 2131165278;
        public static final int DIMEN_8 = 2131165279;
        public static final int DIMEN_9 = 2131165280;
        public static final int DIMEN_10 = 2131165340;
        public static final int DIMEN_11 = 2131165341;
        public static final int DIMEN_12 = 2131165342;
        public static final int DIMEN_13 = 2131165355;
        public static final int DIMEN_14 = 2131165356;
        public static final int DIMEN_15 = 2131165357;
        public static final int DIMEN_16 = 2131165591;
        public static final int DIMEN_17 = 2131165592;
        public static final int DIMEN_18 = 2131165593;
        public static final int DIMEN_19 = 2131165594;
        public static final int DIMEN_20 = 2131165595;
        public static final int DIMEN_21 = 2131165596;
        public static final int DIMEN_22 = 2131165597;
        public static final int DIMEN_23 = 2131165598;
        public static final int DIMEN_24 = 2131165599;
        public static final int DIMEN_25 = 2131165600;
        public static final int DIMEN_26 = 2131165601;
        public static final int DIMEN_27 = 2131165602;
        public static final int DIMEN_28 = 2131165603;

        private DimenIds() {}
    }

    /**
     * Twelve consecutive values from 2131232029 to 2131232040, one per constant in name order.
     */
    public static final class DrawableIds {
        public static final int DRAWABLE_1 = 2131232029;
        public static final int DRAWABLE_2 = 2131232030;
        public static final int DRAWABLE_3 = 2131232031;
        public static final int DRAWABLE_4 = 2131232032;
        public static final int DRAWABLE_5 = 2131232033;
        public static final int DRAWABLE_6 = 2131232034;
        public static final int DRAWABLE_7 = 2131232035;
        public static final int DRAWABLE_8 = 2131232036;
        public static final int DRAWABLE_9 = 2131232037;
        public static final int DRAWABLE_10 = 2131232038;
        public static final int DRAWABLE_11 = 2131232039;
        public static final int DRAWABLE_12 = 2131232040;

        private DrawableIds() {}
    }

    /**
     * VIEW_1 to VIEW_26 rise with their numbers, but that order breaks after VIEW_26, so neither
     * the order nor the adjacency of names says anything about the values here.
     */
    public static final class ViewIds {
        public static final int VIEW_1 = 2131361836;
        public static final int VIEW_2 = 2131361837;
        public static final int VIEW_3 = 2131361838;
        public static final int VIEW_4 = 2131361839;
        public static final int VIEW_5 = 2131361840;
        public static final int VIEW_6 = 2131361841;
        public static final int VIEW_7 = 2131361842;
        public static final int VIEW_8 = 2131361854;
        public static final int VIEW_9 = 2131361856;
        public static final int VIEW_10 = 2131361857;
        public static final int VIEW_11 = 2131361864;
        public static final int VIEW_12 = 2131361865;
        public static final int VIEW_13 = 2131361983;
        public static final int VIEW_14 = 2131362019;
        public static final int VIEW_15 = 2131362264;
        public static final int VIEW_16 = 2131362442;
        public static final int VIEW_17 = 2131362606;
        public static final int VIEW_18 = 2131363054;
        public static final int VIEW_19 = 2131363055;
        public static final int VIEW_20 = 2131363084;
        public static final int VIEW_21 = 2131363108;
        public static final int VIEW_22 = 2131363126;
        public static final int VIEW_23 = 2131363438;
        public static final int VIEW_24 = 2131363440;
        public static final int VIEW_25 = 2131363646;
        public static final int VIEW_26 = 2131363651;
        /**
         * From this point the odd-numbered constants count up by one from 2131361810, while the
         * even-numbered ones keep climbing from 2131363653, so neighbouring names hold values from
         * two different runs.
         */
        public static final int VIEW_27 = 2131361810;
        public static final int VIEW_28 = 2131363653;
        public static final int VIEW_29 = 2131361811;
        public static final int VIEW_30 = 2131363654;
        public static final int VIEW_31 = 2131361812;
        public static final int VIEW_32 = 2131363783;
        public static final int VIEW_33 = 2131361813;
        public static final int VIEW_34 = 2131363784;
        public static final int VIEW_35 = 2131361814;
        public static final int VIEW_36 = 2131363980;
        public static final int VIEW_37 = 2131361815;
        public static final int VIEW_38 = 2131363981;
        public static final int VIEW_39 = 2131361816;
        public static final int VIEW_40 = 2131363982;
        public static final int VIEW_41 = 2131361817;
        public static final int VIEW_42 = 2131363983;
        public static final int VIEW_43 = 2131361818;
        public static final int VIEW_44 = 2131363988;
        public static final int VIEW_45 = 2131361819;
        public static final int VIEW_46 = 2131363990;
        public static final int VIEW_47 = 2131361820;
        public static final int VIEW_48 = 2131363991;
        public static final int VIEW_49 = 2131361821;
        public static final int VIEW_50 = 2131363992;
        public static final int VIEW_51 = 2131361822;
        public static final int VIEW_52 = 2131363998;
        public static final int VIEW_53 = 2131361823;
        public static final int VIEW_54 = 2131363999;
        public static final int VIEW_55 = 2131361824;
        public static final int VIEW_56 = 2131364031;
        public static final int VIEW_57 = 2131361825;
        public static final int VIEW_58 = 2131364039;
        public static final int VIEW_59 = 2131361826;
        /**
         * From here only the lower run continues, ending at VIEW_68 = 2131361835, one below
         * VIEW_1. The unbroken run from 2131361810 to 2131361842 is therefore spread over the odd
         * names VIEW_27 to VIEW_57, then VIEW_59 to VIEW_68, then VIEW_1 to VIEW_7.
         */
        public static final int VIEW_60 = 2131361827;
        public static final int VIEW_61 = 2131361828;
        public static final int VIEW_62 = 2131361829;
        public static final int VIEW_63 = 2131361830;
        public static final int VIEW_64 = 2131361831;
        public static final int VIEW_65 = 2131361832;
        public static final int VIEW_66 = 2131361833;
        public static final int VIEW_67 = 2131361834;
        public static final int VIEW_68 = 2131361835;

        private ViewIds() {}
    }

    public static final class LayoutIds {
        public static final int LAYOUT_1 = 2131427361;

        private LayoutIds() {}
    }

    /**
     * MENU_1 sits well below the rest, and the other six form three consecutive pairs: MENU_2 and
     * MENU_3, MENU_4 and MENU_5, and MENU_6 and MENU_7.
     */
    public static final class MenuIds {
        public static final int MENU_1 = 2131558540;
        public static final int MENU_2 = 2131558765;
        public static final int MENU_3 = 2131558766;
        public static final int MENU_4 = 2131558773;
        public static final int MENU_5 = 2131558774;
        public static final int MENU_6 = 2131558778;
        public static final int MENU_7 = 2131558779;

        private MenuIds() {}
    }

    public static final class StyleIds {
        public static final int STYLE_1 = 2131886448;

        private StyleIds() {}
    }

    /**
     * Values rise with the names but skip numbers between them. For example, STRING_2 to STRING_3
     * is a step of two, and STRING_5 to STRING_6 is a step of 239.
     */
    public static final class StringIds {
        public static final int STRING_1 = 2131952012;
        public static final int STRING_2 = 2131952013;
        public static final int STRING_3 = 2131952015;
        public static final int STRING_4 = 2131952018;
        public static final int STRING_5 = 2131952020;
        public static final int STRING_6 = 2131952259;
        public static final int STRING_7 = 2131952260;

        private StringIds() {}
    }

    /**
     * The int constants here are array positions, not resource identifiers: STYLEABLE_13 = 0
     * selects the first entry of whichever array it is used with, so the six constants equal to
     * zero are not duplicates to merge. STYLEABLE_1 to STYLEABLE_10 count from 2 to 11, and each
     * later run restarts at 0. The largest index, 11, is the last position of the twelve-entry
     * arrays, and any index must stay below the length of the array it is used with.
     */
    public static final class StyleableIds {
        public static final int STYLEABLE_1 = 2;
        public static final int STYLEABLE_2 = 3;
        public static final int STYLEABLE_3 = 4;
        public static final int STYLEABLE_4 = 5;
        public static final int STYLEABLE_5 = 6;
        public static final int STYLEABLE_6 = 7;
        public static final int STYLEABLE_7 = 8;
        public static final int STYLEABLE_8 = 9;
        public static final int STYLEABLE_9 = 10;
        public static final int STYLEABLE_10 = 11;
        public static final int STYLEABLE_11 = 0;
        public static final int STYLEABLE_12 = 1;
        public static final int STYLEABLE_13 = 0;
        public static final int STYLEABLE_14 = 1;
        public static final int STYLEABLE_15 = 2;
        public static final int STYLEABLE_16 = 3;
        public static final int STYLEABLE_17 = 4;
        public static final int STYLEABLE_18 = 5;
        public static final int STYLEABLE_19 = 6;
        public static final int STYLEABLE_20 = 7;
        public static final int STYLEABLE_21 = 8;
        public static final int STYLEABLE_22 = 9;
        public static final int STYLEABLE_23 = 10;
        public static final int STYLEABLE_24 = 11;
        public static final int STYLEABLE_25 = 0;
        public static final int STYLEABLE_26 = 1;
        public static final int STYLEABLE_27 = 2;
        public static final int STYLEABLE_28 = 0;
        public static final int STYLEABLE_29 = 1;
        public static final int STYLEABLE_30 = 2;
        public static final int STYLEABLE_31 = 3;
        public static final int STYLEABLE_32 = 4;
        public static final int STYLEABLE_33 = 5;
        public static final int STYLEABLE_34 = 6;
        public static final int STYLEABLE_35 = 0;
        public static final int STYLEABLE_36 = 1;
        public static final int STYLEABLE_37 = 2;
        public static final int STYLEABLE_38 = 3;
        public static final int STYLEABLE_39 = 4;
        public static final int STYLEABLE_40 = 5;
        public static final int STYLEABLE_41 = 6;
        public static final int STYLEABLE_42 = 7;
        public static final int STYLEABLE_43 = 8;
        public static final int STYLEABLE_44 = 9;
        public static final int STYLEABLE_45 = 0;
        public static final int STYLEABLE_46 = 1;
        /**
         * Each array lists its entries in ascending numeric order, and the index constants point
         * at positions within them, so inserting or reordering an entry shifts what every later
         * index selects. Each array is a single shared instance whose final modifier fixes the
         * reference but not the elements. This array has three entries: the last equals ATTR_1,
         * and the first also opens STYLEABLE_ARRAY_5.
         */
        public static final int[] STYLEABLE_ARRAY_1 = {16843173, 16843551, 2130968624};
        /**
         * Seven entries, positions 0 to 6: ATTR_8 to ATTR_13 in order, then 2130969008.
         */
        public static final int[] STYLEABLE_ARRAY_2 = {2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008};
        /**
         * Ten entries, positions 0 to 9, with its five AttrIds values placed after five smaller
         * entries.
         */
        public static final int[] STYLEABLE_ARRAY_3 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969000, 2130969009, 2130969010, 2130969011, 2130969707};
        /**
         * Twelve entries, none of which is an AttrIds value, so a change in AttrIds never requires
         * a change here.
         */
        public static final int[] STYLEABLE_ARRAY_4 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * Only positions 0 and 1 exist, so an index above 1 would fall past the end of this array.
         */
        public static final int[] STYLEABLE_ARRAY_5 = {16843173, 16844052};
        /**
         * Twelve entries, like STYLEABLE_ARRAY_4: three smaller values, then ATTR_2 to ATTR_6,
         * ATTR_17, ATTR_19, ATTR_20 and ATTR_21.
         */
        public static final int[] STYLEABLE_ARRAY_6 = {16842948, 16842987, 16842993, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130969120, 2130969415, 2130969496, 2130969507};

        private StyleableIds() {}
    }
}
