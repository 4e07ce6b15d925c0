// Stand-in (compile-only) for merged ExoPlayer code.
package source;

import java.util.Random;

public final class RandomShuffleOrder {
    public final Random random;

    public RandomShuffleOrder(Random random) { this.random = random; }

    public RandomShuffleOrder withLength(int length) { return this; }
}
