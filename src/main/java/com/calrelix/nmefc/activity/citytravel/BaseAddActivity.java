package com.calrelix.nmefc.activity.citytravel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrelix.nmefc.activity.BaseSetupActionbar2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every item of one kind with a check box. A tap marks or unmarks the item; the subclass
 * stores the mark and tells its tab host to rebuild.
 */
public abstract class BaseAddActivity<T> extends BaseSetupActionbar2 implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private List<T> mItems;

    /** Every item in the order of the tabs; never null. */
    protected abstract List<T> getItems();

    protected abstract String getName(T item);

    protected abstract boolean isMark(T item);

    protected abstract void setMark(T item, boolean mark);

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        updateBar(getString(getTitleRes()), this);

        mItems = getItems();
        List<String> names = new ArrayList<String>();
        for (T item : mItems) {
            names.add(getName(item));
        }
        mListView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mItems.size(); i++) {
            mListView.setItemChecked(i, isMark(mItems.get(i)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view has already toggled the check box.
        setMark(mItems.get(position), mListView.isItemChecked(position));
    }
}
