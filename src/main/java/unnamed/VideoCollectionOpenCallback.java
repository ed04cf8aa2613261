/*
 * Success callback for a video collection lookup: it opens the videos screen in list mode. It uses
 * the loaded collection's title together with the contextual media id and collection id captured
 * when the lookup began.
 */
package unnamed;

import android.view.View;

import androidx.navigation.Navigation;

import com.lanlarix.kit.database.model.VideoCollection;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

final class VideoCollectionOpenCallback<T> implements Action1 {
    final String $contextualMediaId;
    final int $collectionId;
    final View $v;

    public final void call(Object videoCollection) {
        openVideoCollection((VideoCollection) videoCollection);
    }

    VideoCollectionOpenCallback(String str, int i, View view) {
        this.$contextualMediaId = str;
        this.$collectionId = i;
        this.$v = view;
    }

    private void openVideoCollection(VideoCollection videoCollection) {
        // The title is read directly from the loaded collection's field and passed as the screen
        // title. The captured collection id fills the slot where the flat '__VIDEOS__' route
        // passes -1.
        HomeNavigationActions.VideosAction directions = HomeNavigationActions.videosAction(videoCollection.title, $contextualMediaId, $collectionId, GridListSwitchableBrowserFragment.ViewMode.LIST.toString());
        Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…ViewMode.LIST.toString())");
        // The captured view must still be inside a navigation host when the result arrives.
        Navigation.findNavController($v).navigate(directions);
    }
}
