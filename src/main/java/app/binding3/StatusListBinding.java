/*
 * Binds the status_list layout. inflate creates the tree detached and optionally attaches it to a
 * parent, then bind looks up eleven required children in a fixed order. Two of them are included
 * layouts whose roots go to TextCardBinding.bind and EmptyBinding.bind, so those fields hold
 * nested bindings rather than views. The first missing view stops the chain and is named in a
 * NullPointerException, so a built binding never has a null field. Only the three-argument inflate
 * exists, so callers must always pass a parent and an attach flag.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class StatusListBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ConstraintLayout topLayout;
    public final LinearLayout topContainer;
    public final TextView firstText;
    public final TextView secondText;
    /**
     * Nested binding for the included card layout, built from the root found at s6.
     */
    public final TextCardBinding textCard;
    public final TextView thirdText;
    public final RecyclerView recyclerView;
    public final TextView fourthText;
    public final ConstraintLayout listLayout;
    /**
     * Nested binding for the included empty layout, built from the root found at g7.
     */
    public final EmptyBinding emptyView;
    public final LinearLayout bottomContainer;

    /**
     * Assigns the views as given; null checks happen only in bind.
     */
    public StatusListBinding(ConstraintLayout rootView, ConstraintLayout topLayout, LinearLayout topContainer, TextView firstText, TextView secondText, TextCardBinding textCard, TextView thirdText, RecyclerView recyclerView, TextView fourthText, ConstraintLayout listLayout, EmptyBinding emptyView, LinearLayout bottomContainer) {
        this.rootView = rootView;
        this.topLayout = topLayout;
        this.topContainer = topContainer;
        this.firstText = firstText;
        this.secondText = secondText;
        this.textCard = textCard;
        this.thirdText = thirdText;
        this.recyclerView = recyclerView;
        this.fourthText = fourthText;
        this.listLayout = listLayout;
        this.emptyView = emptyView;
        this.bottomContainer = bottomContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static StatusListBinding bind(View rootView) {
        int id;
        // id always holds the id of the lookup just attempted, so falling through to the break
        // leaves it on the first view that was not found. With eleven lookups in sequence, a tree
        // missing both c7 and n7 reports only c7, because the chain stops there.
        missingId: {
            id = R.id.Y5;
            ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout != null) {
                id = R.id.Z5;
                LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
                if (topContainer != null) {
                    id = R.id.a6;
                    TextView firstText = ViewBindings.findChildViewById(rootView, id);
                    if (firstText != null) {
                        id = R.id.r6;
                        TextView secondText = ViewBindings.findChildViewById(rootView, id);
                        if (secondText != null) {
                            id = R.id.s6;
                            View textCardRoot = ViewBindings.findChildViewById(rootView, id);
                            if (textCardRoot != null) {
                                // The nested bind runs before b7 is looked up, so whatever it
                                // checks inside the card is checked ahead of the remaining ids
                                // here.
                                TextCardBinding textCard = TextCardBinding.bind(textCardRoot);
                                id = R.id.b7;
                                TextView thirdText = ViewBindings.findChildViewById(rootView, id);
                                if (thirdText != null) {
                                    id = R.id.c7;
                                    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                    if (recyclerView != null) {
                                        id = R.id.d7;
                                        TextView fourthText = ViewBindings.findChildViewById(rootView, id);
                                        if (fourthText != null) {
                                            id = R.id.f7;
                                            ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (listLayout != null) {
                                                id = R.id.g7;
                                                View emptyRoot = ViewBindings.findChildViewById(rootView, id);
                                                if (emptyRoot != null) {
                                                    // Likewise, whatever EmptyBinding.bind checks inside
                                                    // the empty layout happens before n7 is looked up.
                                                    EmptyBinding emptyView = EmptyBinding.bind(emptyRoot);
                                                    id = R.id.n7;
                                                    LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (bottomContainer != null) {
                                                        // The cast requires the root to be a
                                                        // ConstraintLayout; any other type throws
                                                        // ClassCastException.
                                                        return new StatusListBinding((ConstraintLayout) rootView, topLayout, topContainer, firstText, secondText, textCard, thirdText, recyclerView, fourthText, listLayout, emptyView, bottomContainer);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // The resource name makes the message readable instead of showing a bare integer id.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static StatusListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached means bind receives the layout root, not the parent, while a given
        // parent still supplies layout params. With attachToParent true, parent must not be null,
        // or addView throws.
        View root = inflater.inflate(R.layout.status_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
