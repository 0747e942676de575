/*
 * A LinearLayout that inflates select_table_view and fills its table_container with one labelled
 * checkbox per table tag key, laid out two per row. refreshViewByTableArray rebuilds both the
 * views and mLocalCache, which maps each tag key to its checkbox. The checking methods and
 * getTablesBySelected work only through that map. getTablesBySelected turns the checked keys into
 * API values with TableConstant and joins them with commas. Labels also come from TableConstant,
 * by tag key.
 */
package com.calrelix.nmefc.activity.realtimescene;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calrelix.nmefc.R;

import java.util.HashMap;
import java.util.Map;

public class SelectTableView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SelectTableView";
    /**
     * Number of checkboxes per row; with 2, at most one checkbox is left over after the full rows.
     */
    private static final int SIZE_OF_LINE = 2;

    /**
     * Keyed by tag key, so iteration follows HashMap order rather than screen order; a duplicate
     * key replaces the map entry, but both checkboxes stay on screen.
     */
    private HashMap<String, CheckBox> mLocalCache = new HashMap<>();
    private LinearLayout mViewContainer;

    public SelectTableView(Context context) {
        this(context, null);
    }

    public SelectTableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SelectTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1);
    }

    @TargetApi(21)
    public SelectTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, -1);
    }

    /**
     * Only the context is used; the style arguments are ignored here.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view, and table_container is
        // found inside it.
        View v = inflater.inflate(R.layout.select_table_view, this);
        mViewContainer = (LinearLayout) v.findViewById(R.id.table_container);
    }

    public void setCheckedAll(boolean check) {
        // Does nothing before the first refresh, or after a refresh with no keys.
        if (mLocalCache.isEmpty()) { return; }
        String[] tagKeys = new String[mLocalCache.size()];
        setCheckedByTagKey(check, mLocalCache.keySet().toArray(tagKeys));
    }

    public void setCheckedByTagKey(boolean check, String...tagKeys) {
        if (mLocalCache.isEmpty()) { return; }
        for (String tagKey : tagKeys) {
            // Each key must be one shown by the last refresh; an unknown key gives a null checkbox
            // and a NullPointerException.
            this.mLocalCache.get(tagKey).setChecked(check);
        }
    }


    /**
     * Returns the API values of the checked tables, separated by commas.
     */
    public String getTablesBySelected() {
        // Stays empty when no checkboxes exist or none is checked; for example, two checked keys
        // give "v1,v2", in HashMap order.
        String result = "";
        if (!mLocalCache.isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (Map.Entry<String, CheckBox> me : mLocalCache.entrySet()) {
                CheckBox cbs = me.getValue();
                if (cbs.isChecked()) {
                    sb.append(TableConstant.getTableValueByTagKey(me.getKey()))
                            .append(",");
                }
            }
            result = sb.toString();
            // The trailing comma left by the loop is cut, so "v1,v2," becomes "v1,v2".
            if (!TextUtils.isEmpty(result) && result.endsWith(",")) {
                // cut last comma away ','
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public void refreshViewByTableArray(String... tableArrays) {
        // Clearing first means a null or empty array still removes the old checkboxes and leaves
        // the view empty.
        mLocalCache.clear();
        mViewContainer.removeAllViews();

        if (tableArrays == null || tableArrays.length == 0) {
            return;
        }

        // For example, 5 keys give lineNum 2 and remainder 1: rows hold keys 0-1 and 2-3, then key
        // 4 goes alone below them.
        if (tableArrays.length >= 2) {

            final int remainder = tableArrays.length % SIZE_OF_LINE;
            final int lineNum = tableArrays.length / SIZE_OF_LINE;
            int idx = 0;

            Log.i(TAG, String.format("refreshViewByTableArray tables length:%s, " +
                            "remainder of %s:%s, compute line number:%s",
                    tableArrays.length, SIZE_OF_LINE, remainder, lineNum));

            for (int i = 0; i < lineNum; i++) {
                LinearLayout lineContainer = new LinearLayout(getContext());
                LayoutParams llContParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                {
                    lineContainer.setOrientation(HORIZONTAL);
                    lineContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    lineContainer.setLayoutParams(llContParams);
                } // END: assembly lineContainer

                // idx is not reset per row, so it walks through the array across all rows.
                for (int j = 0; j < SIZE_OF_LINE; j++,idx++) {
                    String tagKey = tableArrays[idx];

                    Log.i(TAG, "check index:" + (idx + 1) + ", idx:" + idx);

                    // equal width for each checkbox in the line
                    LayoutParams chParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    {
                        // Width 0 with weight 1 splits each row equally between its checkboxes.
                        chParams.weight = 1f;
                    }
                    CheckBox cb = appendCheckboxViewByTagKey(tagKey, chParams);

                    this.mLocalCache.put(tagKey, cb);

                    // append into lineContainer
                    lineContainer.addView(this.mLocalCache.get(tagKey));

                } // END: assembly every single line

                mViewContainer.addView(lineContainer);
            } // END: by size of line calculate

            // A leftover checkbox is added straight to the container at wrap_content size, not
            // inside a row.
            if (remainder > 0) {
                for (int k = 0; k < remainder ; k++, idx++) {
                    String tagKey = tableArrays[idx];
                    CheckBox cb = appendCheckboxViewByTagKey(tagKey, null);
                    // append into alone
                    this.mLocalCache.put(tagKey, cb);
                    mViewContainer.addView(this.mLocalCache.get(tagKey));
                }
            } // END: append last view not complete line

        } else {
            // only specified one layer

            for (int k = 0; k < tableArrays.length; k++) {
                // Only reached with exactly one key, which is shown alone.
                String tagKey = tableArrays[k];
                CheckBox cb = appendCheckboxViewByTagKey(tagKey, null);
                // append into alone
                this.mLocalCache.put(tagKey, cb);
                mViewContainer.addView(this.mLocalCache.get(tagKey));
            }
        } // END: assembly logic
    }


    /**
     * Called when the checked state of one of the checkboxes changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }


    /**
     * Null params fall back to wrap_content in both directions.
     */
    private CheckBox appendCheckboxViewByTagKey(String tagKey, LayoutParams params) {
        CheckBox cb = new CheckBox(getContext());
        cb.setText(TableConstant.getTableResByTagKey(tagKey));

        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        cb.setLayoutParams(params);
        cb.setButtonDrawable(R.drawable.nmefc_check_box_btn);
        cb.setTextColor(getResources().getColor(android.R.color.white));
        // Every checkbox reports to this view's onCheckedChanged.
        cb.setOnCheckedChangeListener(this);
        return cb;
    }
}
