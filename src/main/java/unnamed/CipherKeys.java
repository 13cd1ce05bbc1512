package unnamed;

import java.math.BigInteger;

public class CipherKeys {
  final static BigInteger keyOne = new BigInteger("80782894952180643741752986186714059433953886149239752893425047584684715842049");
  final static BigInteger keyTwo = new BigInteger("7237300117305667488707183861728052766358166655052137727439795191253340127955075499635575104901523446809299097934591732635674173519120047404024393881551683");

  /**
   * The login block's key: the literals, or the page's rsaExponent and rsaModulus (hex) where
   * the page names another server's key.
   */
  static BigInteger key(GameApplet applet, String name, BigInteger literal) {
    String value = applet.getParameter(name);
    return value == null ? literal : new BigInteger(value, 16);
  }

  /**
   * Gives the client-variable definitions (config group 19) their archive. flag is not read.
   */
  public static void setSource(CacheArchive mapContext, byte flag) {
    ConfigDefinition.archive = mapContext;
  }
}
