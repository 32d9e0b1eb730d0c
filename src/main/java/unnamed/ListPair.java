package unnamed;

/**
 * Two lists kept in parallel by index.
 */
final class ListPair {
    ObjectVector keys;
    ObjectVector values;

    public ListPair() {
        keys = new ObjectVector();
        values = new ObjectVector();
    }
}
