/*
 * Builds selfie list rows by passing each item's image name, the selfie row layout and its image
 * view id to the row builder shared with ItemImatgeCachedAdapter. That builder reuses a recycled
 * row through its holder.
 */
package com.lantario.santjordi2014;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Selfie list rows: each shows its overlay; rows are reused through a holder.
 */
public class ItemSelfieCachedAdapter extends ArrayAdapter<ItemSelfie> {

	public ItemSelfieCachedAdapter(Context context, ArrayList<ItemSelfie> items) {
		super(context, R.layout.list_item_selfie, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ItemImatgeCachedAdapter.fila(R.layout.list_item_selfie, R.id.list_item_selfie_imatge,
				getItem(position).getImatge(), convertView, parent);
	}
}
