package unnamed;

public class QuantityFormat {

    /**
     * Stack size as shown on an item icon: up to 99999 in full, then thousands with K, and from
     * ten million millions with M.
     */
    static String format(int quantity, byte dummy) {
        if (quantity < 100000) {
            return Integer.toString(quantity);
        }

        // Division truncates, so 149999 shows 149K and 12345678 shows 12M.
        return quantity < 10000000 ? quantity / 1000 + "K" : quantity / 1000000 + "M";
    }
}
