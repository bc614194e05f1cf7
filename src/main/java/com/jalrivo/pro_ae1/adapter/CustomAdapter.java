/*
 * Binds a list of DataModel units to rows of the subject_row_item layout. Each row's number and
 * name views are filled from the model at that position.
 */
package com.jalrivo.pro_ae1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrivo.pro_ae1.R;
import com.jalrivo.pro_ae1.model.DataModel;

import java.util.ArrayList;

/**
 * The unit list's adapter: a row shows the unit's number and name.
 */
public class CustomAdapter extends ArrayAdapter<DataModel> {

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.subject_row_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows that scroll off screen come back as convertView and are reused, and a new row is
        // inflated only when none is offered. It is inflated with attach set to false so the
        // ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.subject_row_item, parent, false);
        }
        DataModel dataModel = getItem(position);
        ((TextView) convertView.findViewById(R.id.unit_no)).setText(dataModel.getUnitno());
        ((TextView) convertView.findViewById(R.id.unit_name)).setText(dataModel.getUnitName());
        return convertView;
    }
}
