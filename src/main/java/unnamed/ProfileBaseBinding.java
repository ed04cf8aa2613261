/*
 * Abstract binding base for the profile layout (R.layout.fragment_homepage). It holds the layout's
 * guidelines, avatar, three RecyclerViews and two text views as public final fields, declares the
 * setter for a ChannelNavViewModel, and offers a static inflate that builds the binding through
 * DataBindingUtil. ProfileBinding passes null for the start and end guidelines, so those Nullable
 * fields must be null-checked.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @Nullable
    public final Guideline startGuideline;

    @Nullable
    public final Guideline endGuideline;

    @NonNull
    public final Guideline topGuideline;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final RecyclerView postList;

    @NonNull
    public final RecyclerView followerList;

    @NonNull
    public final RecyclerView followingList;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView bioText;

    protected ChannelNavViewModel profile;

    protected ProfileBaseBinding(DataBindingComponent bindingComponent, View root,
                                 ConstraintLayout rootLayout, Guideline startGuideline,
                                 Guideline endGuideline, Guideline topGuideline, ImageView avatar,
                                 RecyclerView postList, RecyclerView followerList, RecyclerView followingList,
                                 TextView nameText, TextView bioText) {
        // There are two local field slots, which the subclass uses for the observed profile model
        // and for its carousel LiveData.
        super(bindingComponent, root, 2);
        this.rootLayout = rootLayout;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.topGuideline = topGuideline;
        this.avatar = avatar;
        this.postList = postList;
        this.followerList = followerList;
        this.followingList = followingList;
        this.nameText = nameText;
        this.bioText = bioText;
    }

    @NonNull
    public static ProfileBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // This overload delegates with the app-wide default DataBindingComponent, which is null
        // when none has been set.
        return inflate(inflater, root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    private static ProfileBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable DataBindingComponent bindingComponent) {
        // attachToParent is false, so root only supplies layout params and the caller must add the
        // view itself. The cast assumes the layout's generated binding extends this class;
        // otherwise it throws ClassCastException.
        return (ProfileBaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_homepage, root, false, bindingComponent);
    }

    public abstract void setProfile(@Nullable ChannelNavViewModel profile);

}
