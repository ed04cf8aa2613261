/*
 * Groups a category title with its child item view models and gives the pair value semantics. The
 * constructor rejects a null children list but accepts a null title, and it keeps the list
 * reference it was given.
 */
package unnamed;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * view model of a category: its title and its child view models.
 */
public final class CategoryViewModel {
    private final String title;
    private final List<CategoryChildViewModel> children;

    public CategoryViewModel(String title, List<CategoryChildViewModel> children) {
        Intrinsics.checkNotNullParameter(children, "children");
        this.title = title;
        this.children = children;
    }

    public final String getTitle() {
        return this.title;
    }

    public final List<CategoryChildViewModel> getChildren() {
        return this.children;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof CategoryViewModel)) {
                return false;
            }

            CategoryViewModel that = (CategoryViewModel) other;
            // List equality compares elements in order with CategoryChildViewModel.equals, so two
            // categories match only if their titles match and every child matches position by
            // position.
            if (!Intrinsics.areEqual((Object) this.title, (Object) that.title) || !Intrinsics.areEqual(this.children, that.children)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        String titleValue = this.title;
        int hash = (titleValue != null ? titleValue.hashCode() : 0) * 31;
        List<CategoryChildViewModel> childrenValue = this.children;
        // The title hash times 31, plus the list hash; a null title adds 0.
        return hash + (childrenValue != null ? childrenValue.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CategoryViewModel(title=" + this.title + ", children=" + this.children + ")";
    }
}
