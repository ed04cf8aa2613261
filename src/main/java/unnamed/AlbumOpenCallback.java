/*
 * Success callback for an album lookup: it turns the loaded collection into a navigation to the
 * audio collection screen. The navigation carries the contextual media id and collection id
 * captured when the lookup began.
 */
package unnamed;

import android.view.View;

import androidx.navigation.Navigation;

import com.lanlarix.kit.database.model.ContentCollection;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

final class AlbumOpenCallback<T> implements Action1 {
    final String $contextualMediaId;
    final int $collectionId;
    final View $v;

    public final void call(Object album) {
        openAlbum((ContentCollection) album);
    }

    AlbumOpenCallback(String str, int i, View view) {
        this.$contextualMediaId = str;
        this.$collectionId = i;
        this.$v = view;
    }

    private void openAlbum(ContentCollection album) {
        String title = album.getTitle();
        // A null title throws a NullPointerException here, so no navigation takes place.
        if (title == null) {
            Intrinsics.throwNpe();
        }
        HomeNavigationActions.AudioCollectionAction directions = HomeNavigationActions.audioCollectionAction(title, $contextualMediaId, $collectionId);
        Intrinsics.checkExpressionValueIsNotNull(directions, "HomepageFragmentDirectio…ualMediaId, collectionId)");
        // The nav controller is found from the view captured at click time, so that view must
        // still sit inside a navigation host when the result arrives.
        Navigation.findNavController($v).navigate(directions);
    }
}
