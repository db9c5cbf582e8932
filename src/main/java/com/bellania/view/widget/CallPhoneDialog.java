/*
 * Shows a dialog listing the phone numbers from the contact_tel string array; tapping a row calls
 * the number in that row. The constructor does all the work and shows the dialog right away, so
 * creating the object is the only call needed. The inner adapter uses the outer inflater and
 * renders one row per array entry.
 */
package com.bellania.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.R;
import com.bellania.utils.ViewHolder;

import me.drakeet.materialdialog.MaterialDialog;

public class CallPhoneDialog {
    private LayoutInflater inflater;
    private ListView listView;
    private String[] tel;

    public CallPhoneDialog(final Context context) {
        inflater = LayoutInflater.from(context);
        // The same array feeds the adapter and resolves the tapped position, so each row and the
        // number it dials match by index.
        tel = context.getResources().getStringArray(R.array.contact_tel);
        View view = inflater.inflate(R.layout.phone_dialog_layout, null);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new listAdapter(tel));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Places the call without the dialer screen, which Android allows only with the
                // CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tel[position]));
                context.startActivity(intent);
            }
        });

        MaterialDialog dialog = new MaterialDialog(context);

        dialog.setBackgroundResource(R.drawable.call_phone_dialog_shape);
        dialog.setContentView(view);
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * getItem returns the number string and getItemId returns the row position.
     */
    class listAdapter extends BaseAdapter {
        private String[] tel;

        public listAdapter(String[] tel) {
            this.tel = tel;
        }

        @Override
        public int getCount() {
            return tel.length;
        }

        @Override
        public Object getItem(int position) {
            return tel[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a row is inflated only when none is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_item, null);
            }
            TextView tv = ViewHolder.get(convertView, R.id.item_tv);
            tv.setText(tel[position]);

            return convertView;
        }
    }
}
