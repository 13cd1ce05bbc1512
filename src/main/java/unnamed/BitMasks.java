package unnamed;

/**
 * Example: 0x12345 & indexMask gives 0x2345.
 */
public class BitMasks {

   // Low 16 bits: the field that holds an index plus one.
   static int indexMask = 65535;
}
