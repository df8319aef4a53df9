/*
 * Adds click handling to a RecyclerView's rows. A child-attach listener puts one shared click
 * listener on each row as it attaches. On a click, that listener finds the row's adapter position
 * and item id and passes them to the OnItemClickListener. Because rows get the listener on attach,
 * rows added later are covered too. Any OnClickListener already on a row's root view is replaced.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.text.ParseException;

/**
 * Item clicks for a RecyclerView: each attached row forwards its click with its adapter position.
 */
public class RecyclerItemClicker {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id) throws ParseException;
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION is returned for a row that is being removed or not yet laid out after a
            // data change. Such clicks are dropped, as are all clicks made before a listener is
            // set.
            if (listener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            try {
                listener.onItemClick(recyclerView, v, position, recyclerView.getChildItemId(v));
            } catch (ParseException e) {
                // A ParseException thrown by the listener is logged and swallowed, so it never
                // reaches the view's click handling.
                Logger.d("RecyclerItemClicker", String.valueOf(e));
            }
        }
    };

    private RecyclerItemClicker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerItemClicker addTo(RecyclerView recyclerView) {
        return new RecyclerItemClicker(recyclerView);
    }

    public static RecyclerItemClicker of(RecyclerView recyclerView) {
        return addTo(recyclerView);
    }

    public RecyclerItemClicker setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        // Returns this so calls can be chained, as in
        // RecyclerItemClicker.of(list).setOnItemClickListener(l).
        return this;
    }
}
