/*
 * Holds a set of public static int identifier values with no methods. The fields are not final, so
 * any code in the program can read or reassign them at runtime. The declaring class is final and
 * cannot be subclassed.
 */
package solitaire.ui;

public final class ResourceIds
{
   /**
    * In this first group each value is one more than the previous field's value, skipping one
    * value between the last two fields of the run.
    */
   public static int id7f0b005a = 2131361882;
   public static int id7f0b005b = 2131361883;
   public static int id7f0b005c = 2131361884;
   public static int id7f0b005d = 2131361885;
   public static int id7f0b005e = 2131361886;
   public static int id7f0b005f = 2131361887;
   public static int id7f0b0060 = 2131361888;
   public static int id7f0b0061 = 2131361889;
   public static int id7f0b0062 = 2131361890;
   public static int id7f0b0063 = 2131361891;
   public static int id7f0b0064 = 2131361892;
   public static int id7f0b0065 = 2131361893;
   public static int id7f0b0066 = 2131361894;
   public static int id7f0b0067 = 2131361895;
   public static int id7f0b0068 = 2131361896;
   public static int id7f0b0069 = 2131361897;
   public static int id7f0b006a = 2131361898;
   public static int id7f0b006b = 2131361899;
   public static int id7f0b006c = 2131361900;
   /**
    * The value here is two more than the one above, leaving one value without a field.
    */
   public static int id7f0b006e = 2131361902;
   public static int id7f0b006f = 2131361903;
   public static int id7f0b0070 = 2131361904;
   public static int id7f0b0071 = 2131361905;
   public static int id7f0b0072 = 2131361906;

   /**
    * A second group of identifiers, spaced irregularly and lower than the first group's values.
    */
   public static int id7f0b0006 = 2131361798;
   public static int id7f0b0007 = 2131361799;
   public static int id7f0b000b = 2131361803;
   public static int id7f0b000c = 2131361804;
   public static int id7f0b001f = 2131361823;
   public static int id7f0b0021 = 2131361825;
   public static int id7f0b0022 = 2131361826;
   public static int id7f0b0026 = 2131361830;
   public static int id7f0b0030 = 2131361840;
   public static int id7f0b0032 = 2131361842;
   public static int id7f0b0033 = 2131361843;
   public static int id7f0b0037 = 2131361847;
   public static int id7f0b003b = 2131361851;
   public static int id7f0b003c = 2131361852;
   public static int id7f0b0046 = 2131361862;
   public static int id7f0b0047 = 2131361863;
   public static int id7f0b0048 = 2131361864;
   public static int id7f0b0049 = 2131361865;
   public static int id7f0b004a = 2131361866;
   public static int id7f0b0052 = 2131361874;
   public static int id7f0b0053 = 2131361875;
   public static int id7f0b0054 = 2131361876;
   public static int id7f0b0055 = 2131361877;
   public static int id7f0b0056 = 2131361878;
   public static int id7f0b0058 = 2131361880;
   public static int id7f0b0059 = 2131361881;
}

// =============================================================================
