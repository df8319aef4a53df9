/*
 * Shows string-resource titles as TextViews built in code and bolds the row whose index equals
 * selected. A tap runs through selectTab, the same method the screen calls, so code and touch
 * behave alike: the index is stored, every row is rebound to move the bold, and then the listener
 * is told.
 */
package defaultpackage;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** OtherReportActivity's effect tabs, one title (a string resource) each; a tap selects one. */
public class ReportTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final List<Integer> titles;
    /**
     * -1 means no tab is selected, so no row is bold and getSelectedTitle returns 0.
     */
    private int selected = -1;
    private OnTabClickListener listener;

    public ReportTabAdapter(List<Integer> titles) {
        this.titles = titles;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /** Selects the tab and tells the listener, as a tap does. */
    public void selectTab(int position) {
        selected = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onTabClick(position);
        }
    }

    /** The selected tab's title, 0 while none is selected. */
    public int getSelectedTitle() {
        // The range check keeps an unset or stale index from throwing, e.g. -1, or 5 after the
        // list has shrunk to 3 titles.
        return selected >= 0 && selected < titles.size() ? titles.get(selected) : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        title.setGravity(Gravity.CENTER);
        title.setPadding(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        title.setText(titles.get(position));
        title.setTypeface(Typeface.defaultFromStyle(position == selected ? Typeface.BOLD : Typeface.NORMAL));
        // The position is read at tap time rather than at bind time, so a row that was reused or
        // moved since binding selects its current index.
        title.setOnClickListener(v -> selectTab(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
