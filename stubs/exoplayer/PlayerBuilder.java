// Stand-in for ExoPlayer's builder (a plain holder).
package exoplayer;

import android.content.Context;

import suppliers.ConstantSupplier;

public final class PlayerBuilder {
    public final Context context;
    public boolean built;
    public ConstantSupplier mediaSourceFactorySupplier, loadControlSupplier;

    public PlayerBuilder(Context context, Object renderersFactory) { this.context = context; }
}
