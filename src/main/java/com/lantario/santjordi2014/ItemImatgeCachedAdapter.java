package com.lantario.santjordi2014;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lantario.santjordi2014.util.Utils;

import java.util.ArrayList;

/**
 * Image list rows: each shows its item's downloaded image; rows are reused through a holder.
 */
public class ItemImatgeCachedAdapter extends ArrayAdapter<ItemImatge> {

	/**
	 * Holds the row's ImageView, so a reused row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imatge;
	}

	public ItemImatgeCachedAdapter(Context context, ArrayList<ItemImatge> items) {
		super(context, R.layout.list_item_imatge, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return fila(R.layout.list_item_imatge, R.id.list_item_imatge_imatge, getItem(position).getImatge(), convertView, parent);
	}

	/**
	 * A row of layout whose ImageView idImatge shows the downloaded image imatge; convertView is
	 * reused through its holder. The selfie list's rows are built the same way.
	 */
	static View fila(int layout, int idImatge, String imatge, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false: the list adds the row itself, while layout params still come
			// from parent.
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.imatge = (ImageView) convertView.findViewById(idImatge);
			convertView.setTag(holder);
		} else {
			// Every row built by fila got this holder class when it was inflated, so the cast
			// holds for image and selfie rows alike.
			holder = (ViewHolder) convertView.getTag();
		}
		// The file is decoded on every call, reused row or not. A missing or undecodable file
		// gives a null bitmap and an empty image.
		holder.imatge.setImageBitmap(BitmapFactory.decodeFile(Utils.getFitxerImatge(imatge).getPath()));
		return convertView;
	}
}
