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
 * Selfie list rows: each shows its overlay; rows are reused through a holder.
 */
public class ItemSelfieCachedAdapter extends ArrayAdapter<ItemSelfie> {

	static class ViewHolder {
		ImageView imatge;
	}

	public ItemSelfieCachedAdapter(Context context, ArrayList<ItemSelfie> items) {
		super(context, R.layout.list_item_selfie, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_selfie, parent, false);
			holder = new ViewHolder();
			holder.imatge = (ImageView) convertView.findViewById(R.id.list_item_selfie_imatge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String fitxer = Utils.getFitxerImatge(getItem(position).getImatge()).getPath();
		holder.imatge.setImageBitmap(BitmapFactory.decodeFile(fitxer));
		return convertView;
	}
}
