package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory of AppModule's image loader, in the shape Dagger generates for a provides method.
 */
public final class PlayerModule implements Factory<AlbumArtLoader> {
    private final AppModule module;

    private PlayerModule(AppModule module) {
        this.module = module;
    }

    public static PlayerModule create(AppModule module) {
        return new PlayerModule(module);
    }

    @Override
    public AlbumArtLoader get() {
        // Throws NullPointerException if provideAlbumArtLoader returns null, since this binding
        // does not allow null.
        return Preconditions.checkNotNullFromProvides(module.provideAlbumArtLoader());
    }
}
