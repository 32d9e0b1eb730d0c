/*
 * Plain holder of five public int fields with no behaviour.
 */
package unnamed;

final class Offsets {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
}
