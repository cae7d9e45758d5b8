/*
 * Builds poem list rows that show each poem's image, decoded from its stored file, together with
 * its title and author. When the list hands back a recycled row, the row's holder supplies the
 * three child views. The holder was stored as the view's tag when the row was first inflated, so
 * later binds skip findViewById.
 */
package com.lantario.santjordi2014;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.santjordi2014.util.Utils;

import java.util.ArrayList;

/**
 * Poem list rows: the poem's image, its title and its author; rows are reused through a holder.
 */
public class ItemPoesiaCachedAdapter extends ArrayAdapter<ItemPoesia> {

	/**
	 * Cached child views of one row, created once per inflated row and attached to it as its tag.
	 */
	static class ViewHolder {
		ImageView imatge;
		TextView titol;
		TextView autor;
	}

	public ItemPoesiaCachedAdapter(Context context, ArrayList<ItemPoesia> items) {
		super(context, R.layout.list_item_poesia, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the list adds the row itself; passing parent still
			// lets the layout's params apply.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_poesia, parent, false);
			holder = new ViewHolder();
			holder.imatge = (ImageView) convertView.findViewById(R.id.list_item_poesia_imatge);
			holder.titol = (TextView) convertView.findViewById(R.id.list_item_poesia_titol);
			holder.autor = (TextView) convertView.findViewById(R.id.list_item_poesia_autor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemPoesia item = getItem(position);
		// The bitmap is decoded from disk on every bind, recycled rows included, so each shown row
		// reads its file again.
		holder.imatge.setImageBitmap(BitmapFactory.decodeFile(Utils.getFitxerImatge(item.getImatge()).getPath()));
		holder.titol.setText(item.getTitol());
		holder.autor.setText(item.getAutor());
		return convertView;
	}
}
