/*
 * Backs a list of rows that each show a title string beside an icon. New rows are inflated from
 * character_layout, and recycled rows are reused. Both constructors keep the titles and a parallel
 * list of image resource ids. getView uses the same position to index both lists, so images needs
 * at least as many entries as titles. Picasso loads each icon into the row's ImageView.
 */
package it.gmaps.mirabiliarvenice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private List<Integer> images;
    private List<String> titles;

    public ArrayAdapterWithIcon(Context context, List<String> items, List<Integer> images) {
        super(context, R.layout.character_layout, items);
        this.images = images;
        this.titles = items;
    }

    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] images) {
        super(context, R.layout.character_layout, items);
        // Arrays.asList wraps the given arrays instead of copying them, so later writes to those
        // arrays show up in the rows.
        this.images = Arrays.asList(images);
        this.titles = Arrays.asList(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with a null parent, so layout params set on the XML root are not
            // applied to it.
            convertView = inflater.inflate(R.layout.character_layout, null);
        }

        TextView textView = (TextView) convertView
                .findViewById(R.id.title);
        textView.setText(titles.get(position));

        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.icon);

        // Picasso runs on every bind, including for reused rows, so a recycled ImageView is
        // reloaded with the image for its new position.
        Picasso.with(getContext())
                .load(images.get(position))
                .into(imageView);

        return convertView;
    }


}
