/*
 * Turns one ObnezaInfo into a fixed list of label/value rows and binds them into a RecyclerView.
 * The constructor builds every row once, so the row count and order never change afterwards.
 * onCreateViewHolder inflates one row layout, the holder finds its two text views, and
 * onBindViewHolder fills them from the row at the given position.
 */
package app.auth.obneza;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obneza.ObnezaInfo;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.utils.StatusMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows fixed label/value rows for one ObnezaInfo; a null info gives an empty list.
 */
public final class ObnezaInfoAdapter extends RecyclerView.Adapter<ObnezaInfoAdapter.InfoViewHolder> {

    /**
     * Filled only in the constructor: empty when the info was null, otherwise exactly five rows.
     */
    private final List<InfoItem> items;

    public ObnezaInfoAdapter(final ObnezaInfo obnezaInfo) {
        items = new ArrayList<>();

        if (obnezaInfo != null) {
            // The user id goes through the same shared formatter that Username.toString uses, so
            // it is not shown raw.
            final String userId = StatusMessages.INSTANCE.formatUserIdentifier(obnezaInfo.getUserId());

            items.add(new InfoItem(R.string.fragment_obneza_user_id, userId));
            items.add(new InfoItem(R.string.fragment_obneza_serial_number, obnezaInfo.getSerialNumber()));
            // String.valueOf turns non-string fields into text here, so binding only ever sets
            // strings.
            items.add(new InfoItem(R.string.fragment_obneza_sequence_number_pin,
                    String.valueOf(obnezaInfo.getSequenceNumberPin())));
            items.add(new InfoItem(R.string.fragment_obneza_sequence_number_biometry,
                    String.valueOf(obnezaInfo.getSequenceNumberBiometry())));
            items.add(new InfoItem(R.string.fragment_obneza_time_shift, String.valueOf(obnezaInfo.getTimeShift())));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final InfoViewHolder holder, final int position) {
        // The RecyclerView passes a position from 0 to getItemCount() - 1.
        final InfoItem item = items.get(position);

        holder.getNameView().setText(item.getLabelRes());
        holder.getValueView().setText(item.getValue());
        // Every bound row loses any background the row layout set on its root view.
        holder.getContentView().setBackground(null);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_obneza_info, parent, false);

        return new InfoViewHolder(view);
    }

    /**
     * One row holds a string resource id for the label and a value that is already formatted.
     */
    private final class InfoItem {
        private final int labelRes;
        private final String value;

        public InfoItem(final int labelRes, @NonNull final String value) {
            this.labelRes = labelRes;
            this.value = value;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The name and value views are looked up once per inflated row, so binding does no view
     * searches.
     */
    public final class InfoViewHolder
            extends RecyclerView.ViewHolder {

        private View contentView;

        private TextView nameView;

        private TextView valueView;

        public InfoViewHolder(final View content) {
            super(content);

            this.contentView = content;
            nameView = contentView.findViewById(R.id.obneza_info_name);
            valueView = contentView.findViewById(R.id.obneza_info_value);
        }

        public View getContentView() {
            return contentView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getValueView() {
            return valueView;
        }
    }
}
