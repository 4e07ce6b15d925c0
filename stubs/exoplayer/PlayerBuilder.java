// Stand-in for ExoPlayer's builder (a plain holder).
package exoplayer;

import android.content.Context;

import com.pelmetix.hidraplay.EffectsRenderersFactory;

import suppliers.ConstantSupplier;

/**
 * Has no build(), while ExoPlayer.Builder's build() refuses a second call.
 */
public final class PlayerBuilder {
    public final Context context;
    public final EffectsRenderersFactory renderersFactory;
    public boolean built;
    public ConstantSupplier mediaSourceFactorySupplier, loadControlSupplier;

    public PlayerBuilder(Context context, EffectsRenderersFactory renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }
}
