/*
 * Success callback for an article collection lookup: it opens the content screen in list mode for
 * the loaded collection. It uses the loaded collection's title and the contextual media id and
 * collection id captured when the lookup began.
 */
package unnamed;

import android.view.View;

import androidx.navigation.Navigation;

import com.lanlarix.kit.database.model.ContentCollection;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

final class ArticleCollectionOpenCallback<T> implements Action1 {
    final String $contextualMediaId;
    final int $collectionId;
    final View $v;

    public final void call(Object contentCollection) {
        openArticleCollection((ContentCollection) contentCollection);
    }

    ArticleCollectionOpenCallback(String str, int i, View view) {
        this.$contextualMediaId = str;
        this.$collectionId = i;
        this.$v = view;
    }

    private void openArticleCollection(ContentCollection contentCollection) {
        String title = contentCollection.getTitle();
        // A null title throws a NullPointerException before any navigation.
        if (title == null) {
            Intrinsics.throwNpe();
        }
        // The view mode goes over as the LIST constant's string form; the tab's direct
        // '__ARTICLE__' route uses the same mode but passes -1 as the collection id.
        HomeNavigationActions.ContentAction directions = HomeNavigationActions.contentAction(title, $contextualMediaId, $collectionId, GridListSwitchableBrowserFragment.ViewMode.LIST.toString());
        Intrinsics.checkExpressionValueIsNotNull(directions, "HomepageFragmentDirectio…ViewMode.LIST.toString())");
        // The captured view must still be inside a navigation host when this runs.
        Navigation.findNavController($v).navigate(directions);
    }
}
