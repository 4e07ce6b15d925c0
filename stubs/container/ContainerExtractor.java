// Stand-in (compile-only) for merged ExoPlayer code.
package container;

public final class ContainerExtractor implements extractor.Extractor {
    public ContainerExtractor(int a, int b, allocation.Allocator c, common.ManualClock d, subtitle.ResourceCache e) {}
}
