/*
 * Binds memo rows from a database cursor into list items. newView inflates a row and caches its
 * three TextViews in a ViewHolder kept as the view's tag. bindView fills them from the _id,
 * memotitle and dateTime columns of the current cursor row.
 */
package com.tornevex.strategyboardVolley;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

// メモ一覧のカスタムアダプター
public class CustomList extends CursorAdapter {

    class ViewHolder {
        TextView id;
        TextView title;
        TextView date;
    }

    private LayoutInflater inflater;

    //コンストラクター
    public CustomList(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views reaching here were created by newView, whose tag is the ViewHolder, so no
        // findViewById lookups are repeated per row.
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.id.setText(cursor.getString(cursor.getColumnIndex("_id")));
        String title = cursor.getString(cursor.getColumnIndex("memotitle"));
        // Newlines are removed before the cut, so "Serve\nreceive drill" becomes "Servereceive
        // drill" and then "Serverecei".
        title = title.replaceAll("\n","");

        // タイトルは先頭10文字まで表示
        if(title.length() > 10){
            title = title.substring(0,10);
        }
        holder.title.setText(title);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // dateTime is read as epoch milliseconds and shown in the device's default time zone as
        // yyyy/MM/dd HH:mm.
        holder.date.setText(sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("dateTime")))));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_view_image_item, null);
        ViewHolder holder = new ViewHolder();
        holder.id = view.findViewById(R.id.memoList_no);
        holder.title = view.findViewById(R.id.memoList_title);
        holder.date = view.findViewById(R.id.memoList_date);
        view.setTag(holder);

        return view;
    }

}
