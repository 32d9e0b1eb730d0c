/*
 * Keeps one Random seeded from the clock. randomRange(n1, n2) returns n1 when the bounds are
 * equal, otherwise, for n2 > n1, an int in [n1, n2). The unsigned shift keeps the dividend
 * non-negative.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {

    private static Random random;

    static {
    	int seed = (int) System.currentTimeMillis() >>> 1;
        random = new Random();
        random.setSeed(seed);
    }

    public static int randomRange(int n1, int n2) {
        if (n1 == n2) {
            return n1;
        }
        return (random.nextInt() >>> 1) % (n2 - n1) + n1;
    }

}
