/*
 * Holds int constants for one package's resources, grouped by resource type into nested holder
 * classes, plus Styleable arrays of attribute ids with index constants into them. Each id
 * constant's name carries its value in hex: ATTR_7F040030 is 2130968624, which is 0x7F040030. The
 * outer class and every nested class have only a private constructor, so they are used only
 * through their static fields.
 */
package analytics;

/** Auto-generated constants for resources */
public final class Resources {
  /**
   * Private so this pure namespace of constants cannot be instantiated; each nested class repeats
   * the pattern.
   */
  private Resources() {}

  /** Provides access to the attributes resources */
  public static final class Attr {
    /**
     * Every Attr value lies in 0x7F04xxxx; for example 2130968624 = 0x7F000000 (2130706432) +
     * 0x040030 (262192). The Styleable arrays below repeat these values as literals, so editing
     * one without the other leaves them disagreeing.
     */
    public static final int ATTR_7F040030 = 2130968624;

    public static final int ATTR_7F040106 = 2130968838;

    public static final int ATTR_7F0401A8 = 2130969000;

    public static final int ATTR_7F0401AA = 2130969002;

    public static final int ATTR_7F0401AB = 2130969003;

    public static final int ATTR_7F0401AC = 2130969004;

    public static final int ATTR_7F0401AD = 2130969005;

    public static final int ATTR_7F0401AE = 2130969006;

    public static final int ATTR_7F0401AF = 2130969007;

    public static final int ATTR_7F0401B1 = 2130969009;

    public static final int ATTR_7F0401B2 = 2130969010;

    public static final int ATTR_7F0401B3 = 2130969011;

    public static final int ATTR_7F040218 = 2130969112;

    public static final int ATTR_7F040222 = 2130969122;

    public static final int ATTR_7F040223 = 2130969123;

    public static final int ATTR_7F040224 = 2130969124;

    public static final int ATTR_7F040255 = 2130969173;

    public static final int ATTR_7F040262 = 2130969186;

    public static final int ATTR_7F040263 = 2130969187;

    public static final int ATTR_7F0403B2 = 2130969522;

    public static final int ATTR_7F04046B = 2130969707;

    private Attr() {}
  }

  /** Provides access to the bool resources */
  public static final class Bool {
    /**
     * Bool values share the prefix 0x7F06; BOOL_7F06012C is 2131099948, which is 0x7F06012C.
     */
    public static final int BOOL_7F06012C = 2131099948;

    public static final int BOOL_7F06012D = 2131099949;

    public static final int BOOL_7F060144 = 2131099972;

    public static final int BOOL_7F060155 = 2131099989;

    private Bool() {}
  }

  /** Provides access to the dimen resources */
  public static final class Dimen {
    /**
     * Dimen values share 0x7F07, and 7F07005A to 7F070060 are seven consecutive ints, 2131165274
     * to 2131165280.
     */
    public static final int DIMEN_7F07005A = 2131165274;

    public static final int DIMEN_7F07005B = 2131165275;

    public static final int DIMEN_7F07005C = 2131165276;

    public static final int DIMEN_7F07005D = 2131165277;

    public static final int DIMEN_7F07005E = 2131165278;

    public static final int DIMEN_7F07005F = 2131165279;

    public static final int DIMEN_7F070060 = 2131165280;

    /**
     * A second consecutive run starts here: 0x7F070197 to 0x7F0701A5, fifteen values from
     * 2131165591 to 2131165605.
     */
    public static final int DIMEN_7F070197 = 2131165591;

    public static final int DIMEN_7F070198 = 2131165592;

    public static final int DIMEN_7F070199 = 2131165593;

    public static final int DIMEN_7F07019A = 2131165594;

    public static final int DIMEN_7F07019B = 2131165595;

    public static final int DIMEN_7F07019C = 2131165596;

    public static final int DIMEN_7F07019D = 2131165597;

    public static final int DIMEN_7F07019E = 2131165598;

    public static final int DIMEN_7F07019F = 2131165599;

    public static final int DIMEN_7F0701A0 = 2131165600;

    public static final int DIMEN_7F0701A1 = 2131165601;

    public static final int DIMEN_7F0701A2 = 2131165602;

    public static final int DIMEN_7F0701A3 = 2131165603;

    public static final int DIMEN_7F0701A4 = 2131165604;

    public static final int DIMEN_7F0701A5 = 2131165605;

    private Dimen() {}
  }

  /** Provides access to the drawable resources */
  public static final class Drawable2 {
    /**
     * Twelve consecutive values, from 0x7F08051D (2131232029) to 0x7F080528 (2131232040).
     */
    public static final int DRAWABLE_7F08051D = 2131232029;

    public static final int DRAWABLE_7F08051E = 2131232030;

    public static final int DRAWABLE_7F08051F = 2131232031;

    public static final int DRAWABLE_7F080520 = 2131232032;

    public static final int DRAWABLE_7F080521 = 2131232033;

    public static final int DRAWABLE_7F080522 = 2131232034;

    public static final int DRAWABLE_7F080523 = 2131232035;

    public static final int DRAWABLE_7F080524 = 2131232036;

    public static final int DRAWABLE_7F080525 = 2131232037;

    public static final int DRAWABLE_7F080526 = 2131232038;

    public static final int DRAWABLE_7F080527 = 2131232039;

    public static final int DRAWABLE_7F080528 = 2131232040;

    private Drawable2() {}
  }

  /** Provides access to the id resources */
  public static final class Id {
    /**
     * Id values share 0x7F0A but are not in ascending order: the 0x7F0A08xx entries come first and
     * the list restarts lower at 0x7F0A003E, so code must pick them by name, not by position.
     */
    public static final int ID_7F0A0855 = 2131363925;

    public static final int ID_7F0A0896 = 2131363990;

    public static final int ID_7F0A0897 = 2131363991;

    public static final int ID_7F0A0898 = 2131363992;

    public static final int ID_7F0A089E = 2131363998;

    public static final int ID_7F0A089F = 2131363999;

    public static final int ID_7F0A08BF = 2131364031;

    public static final int ID_7F0A08C7 = 2131364039;

    public static final int ID_7F0A08D5 = 2131364053;

    public static final int ID_7F0A003E = 2131361854;

    public static final int ID_7F0A0040 = 2131361856;

    public static final int ID_7F0A0041 = 2131361857;

    public static final int ID_7F0A0048 = 2131361864;

    public static final int ID_7F0A0049 = 2131361865;

    public static final int ID_7F0A00BF = 2131361983;

    public static final int ID_7F0A00E3 = 2131362019;

    public static final int ID_7F0A00E5 = 2131362021;

    public static final int ID_7F0A01D8 = 2131362264;

    public static final int ID_7F0A02BB = 2131362491;

    public static final int ID_7F0A032E = 2131362606;

    public static final int ID_7F0A04EE = 2131363054;

    public static final int ID_7F0A04EF = 2131363055;

    public static final int ID_7F0A050C = 2131363084;

    public static final int ID_7F0A0524 = 2131363108;

    public static final int ID_7F0A0663 = 2131363427;

    public static final int ID_7F0A066E = 2131363438;

    public static final int ID_7F0A0670 = 2131363440;

    public static final int ID_7F0A073D = 2131363645;

    public static final int ID_7F0A073E = 2131363646;

    public static final int ID_7F0A0743 = 2131363651;

    public static final int ID_7F0A0745 = 2131363653;

    public static final int ID_7F0A0746 = 2131363654;

    public static final int ID_7F0A07C4 = 2131363780;

    public static final int ID_7F0A07C7 = 2131363783;

    public static final int ID_7F0A07C8 = 2131363784;

    private Id() {}
  }

  /** Provides access to the layout resources */
  public static final class Layout {
    /**
     * Both layout ids share 0x7F0B: 0x7F0B000D is 2131427341 and 0x7F0B0021 is 2131427361.
     */
    public static final int LAYOUT_7F0B000D = 2131427341;

    public static final int LAYOUT_7F0B0021 = 2131427361;

    private Layout() {}
  }

  /** Provides access to the raw resources */
  public static final class Raw {
    /**
     * Raw values share 0x7F0D and come in three adjacent pairs, such as 0x7F0D016D and 0x7F0D016E.
     */
    public static final int RAW_7F0D016D = 2131558765;

    public static final int RAW_7F0D016E = 2131558766;

    public static final int RAW_7F0D0175 = 2131558773;

    public static final int RAW_7F0D0176 = 2131558774;

    public static final int RAW_7F0D017A = 2131558778;

    public static final int RAW_7F0D017B = 2131558779;

    private Raw() {}
  }

  /** Provides access to the string resources */
  public static final class Strings {
    /**
     * String ids share 0x7F12; STRING_7F120044 is 2131886148.
     */
    public static final int STRING_7F120044 = 2131886148;

    public static final int STRING_7F120057 = 2131886167;

    public static final int STRING_7F120170 = 2131886448;

    private Strings() {}
  }

  /** Provides access to the style resources */
  public static final class Style {
    /**
     * Style ids share 0x7F13 and range from 2131951626 (0x7F13000A) up to 2131952391 (0x7F130307).
     */
    public static final int STYLE_7F13000A = 2131951626;

    public static final int STYLE_7F13000E = 2131951630;

    public static final int STYLE_7F13018C = 2131952012;

    public static final int STYLE_7F13018D = 2131952013;

    public static final int STYLE_7F13018F = 2131952015;

    public static final int STYLE_7F130192 = 2131952018;

    public static final int STYLE_7F130194 = 2131952020;

    public static final int STYLE_7F130283 = 2131952259;

    public static final int STYLE_7F130284 = 2131952260;

    public static final int STYLE_7F130307 = 2131952391;

    private Style() {}
  }

  /**
   * Styleable attribute arrays, each named after its first app attribute (or first framework
   * attribute when it has none), and the indices into them.
   */
  public static final class Styleable {
    /**
     * Each index constant gives a position inside the array named by its prefix, so
     * ATTRS_7F0401A8_5 = 5 picks 2130969000 (0x7F0401A8) out of ATTRS_7F0401A8, just after its
     * five framework ids. Indices 2 to 9 of that array are here; 0 and 1 come further down.
     */
    public static final int ATTRS_7F0401A8_2 = 2;

    public static final int ATTRS_7F0401A8_3 = 3;

    public static final int ATTRS_7F0401A8_4 = 4;

    public static final int ATTRS_7F0401A8_5 = 5;

    public static final int ATTRS_7F0401A8_6 = 6;

    public static final int ATTRS_7F0401A8_7 = 7;

    public static final int ATTRS_7F0401A8_8 = 8;

    public static final int ATTRS_7F0401A8_9 = 9;

    /**
     * ATTRS_0101019D holds no app attribute, and its first framework id is 16843165 = 0x0101019D;
     * indices run from 0 to 11 over its twelve entries.
     */
    public static final int ATTRS_0101019D_0 = 0;

    public static final int ATTRS_0101019D_1 = 1;

    public static final int ATTRS_0101019D_2 = 2;

    public static final int ATTRS_0101019D_3 = 3;

    public static final int ATTRS_0101019D_4 = 4;

    public static final int ATTRS_0101019D_5 = 5;

    public static final int ATTRS_0101019D_6 = 6;

    public static final int ATTRS_0101019D_7 = 7;

    public static final int ATTRS_0101019D_8 = 8;

    public static final int ATTRS_0101019D_9 = 9;

    public static final int ATTRS_0101019D_10 = 10;

    public static final int ATTRS_0101019D_11 = 11;

    /**
     * Indices for the two entries of ATTRS_010101A5: 16843173 (0x010101A5) and 16844052.
     */
    public static final int ATTRS_010101A5_0 = 0;

    public static final int ATTRS_010101A5_1 = 1;

    /**
     * Index 2 is the only app attribute in ATTRS_7F040030, 2130968624; indices 0 and 1 are
     * framework ids.
     */
    public static final int ATTRS_7F040030_0 = 0;

    public static final int ATTRS_7F040030_1 = 1;

    public static final int ATTRS_7F040030_2 = 2;

    /**
     * ATTRS_7F040218 holds 2130969112 and 2130969522, which equal ATTR_7F040218 and ATTR_7F0403B2.
     */
    public static final int ATTRS_7F040218_0 = 0;

    public static final int ATTRS_7F040218_1 = 1;

    /**
     * Index 0 is framework id 16842931; indices 1 to 6 hold ATTR_7F040222 through ATTR_7F040263 in
     * ascending order.
     */
    public static final int ATTRS_7F040222_0 = 0;

    public static final int ATTRS_7F040222_1 = 1;

    public static final int ATTRS_7F040222_2 = 2;

    public static final int ATTRS_7F040222_3 = 3;

    public static final int ATTRS_7F040222_4 = 4;

    public static final int ATTRS_7F040222_5 = 5;

    public static final int ATTRS_7F040222_6 = 6;

    /**
     * Seven indices, 0 to 6, one per entry of ATTRS_7F0401AA, which holds only app ids starting at
     * 2130969002.
     */
    public static final int ATTRS_7F0401AA_0 = 0;

    public static final int ATTRS_7F0401AA_1 = 1;

    public static final int ATTRS_7F0401AA_2 = 2;

    public static final int ATTRS_7F0401AA_3 = 3;

    public static final int ATTRS_7F0401AA_4 = 4;

    public static final int ATTRS_7F0401AA_5 = 5;

    public static final int ATTRS_7F0401AA_6 = 6;

    /**
     * Indices 0 and 1 of ATTRS_7F0401A8 point at the framework ids 16844082 and 16844083.
     */
    public static final int ATTRS_7F0401A8_0 = 0;

    public static final int ATTRS_7F0401A8_1 = 1;

    /**
     * Each array lists framework ids (0x01xxxxxx) before app ids (0x7Fxxxxxx) and ascends
     * throughout; an index constant is valid only for the array whose name it starts with.
     */
    public static final int[] ATTRS_7F040030 = {16843173, 16843551, 2130968624};

    public static final int[] ATTRS_7F040218 = {2130969112, 2130969522};

    /**
     * Length 7, so the valid indices are ATTRS_7F040222_0 to ATTRS_7F040222_6; inserting an entry
     * shifts every later index constant.
     */
    public static final int[] ATTRS_7F040222 = {
      16842931, 2130969122, 2130969123, 2130969124, 2130969173, 2130969186, 2130969187
    };

    public static final int[] ATTRS_7F0401AA = {
      2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008
    };

    /**
     * Ten entries: five framework ids at indices 0 to 4 and five app ids at 5 to 9, ending with
     * ATTR_7F04046B (2130969707).
     */
    public static final int[] ATTRS_7F0401A8 = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969000, 2130969009, 2130969010,
      2130969011, 2130969707
    };

    /**
     * Twelve framework ids with no app entry, matching the indices ATTRS_0101019D_0 to
     * ATTRS_0101019D_11.
     */
    public static final int[] ATTRS_0101019D = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
      16844049, 16844050, 16844051
    };

    /**
     * Shares its first id, 16843173, with ATTRS_7F040030, yet each array keeps its own index
     * constants.
     */
    public static final int[] ATTRS_010101A5 = {16843173, 16844052};

    private Styleable() {}
  }
}
