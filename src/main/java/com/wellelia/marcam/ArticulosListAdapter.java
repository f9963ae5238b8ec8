/*
 * List adapter for article rows showing ID, code, description, stock, price and direct-list price,
 * with text filtering. The constructor keeps the caller's list as the displayed list and copies
 * its items into mArrayList as the full set. filter clears the displayed list, refills it from
 * that copy and notifies the list view. getView recycles rows through a Contenedor holder kept in
 * each view's tag.
 */
package com.wellelia.marcam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticulosListAdapter extends BaseAdapter {
	Context m_ctxContext;
	LayoutInflater inflater;
	/**
	 * The same list object the caller passed in, so filter's clear and refill change the caller's
	 * list too.
	 */
	private List<LlenarListaArticulos> mArticulosList = null;
	/**
	 * Snapshot of every item taken at construction; filter only reads it, so an empty query
	 * restores all rows.
	 */
	private ArrayList<LlenarListaArticulos> mArrayList;

	public ArticulosListAdapter(Context context,
			List<LlenarListaArticulos> articuloslist) {
		m_ctxContext = context;
		mArticulosList = articuloslist;
		inflater = LayoutInflater.from(m_ctxContext);
		this.mArrayList = new ArrayList<LlenarListaArticulos>();
		this.mArrayList.addAll(mArticulosList);
	}

	/**
	 * Keeps a row's TextViews so a recycled row skips the findViewById lookups.
	 */
	public class Contenedor {
		TextView txtArticulosID;
		TextView txtArticulosCod;
		TextView txtArticulosDesc;
		TextView txtArticulosStock;
		TextView txtArticulosPrecio;
		TextView txtArticulosPrecioListaDirecta;
	}

	@Override
	public int getCount() {
		return mArticulosList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticulosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes when filtering shifts it.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Contenedor holder;
		// A null view means there is no row to recycle, so one is inflated and a new holder
		// attached; otherwise the holder comes from the tag.
		if (view == null) {
			holder = new Contenedor();
			view = inflater.inflate(R.layout.layout_ver_stock_articulos_items,
					null);

			// Locate the TextViews in the item layout
			holder.txtArticulosID = (TextView) view
					.findViewById(R.id.m_txtArticulosID);
			holder.txtArticulosCod = (TextView) view
					.findViewById(R.id.m_txtArticulosCod);
			holder.txtArticulosDesc = (TextView) view
					.findViewById(R.id.m_txtArticulosDesc);
			holder.txtArticulosStock = (TextView) view
					.findViewById(R.id.m_txtArticulosStock);
			holder.txtArticulosPrecio = (TextView) view
					.findViewById(R.id.m_txtArticulosPrecio);
			holder.txtArticulosPrecioListaDirecta = (TextView) view
					.findViewById(R.id.m_txtPrecioListaDirecta);

			view.setTag(holder);

		} else {
			holder = (Contenedor) view.getTag();
		}
		// Set the results into TextViews
		holder.txtArticulosID.setText(mArticulosList.get(position)
				.getArticulosID());
		holder.txtArticulosCod.setText(mArticulosList.get(position)
				.getArticulosCod());

		// Descriptions over 40 characters are cut to their first 40; a 55-character text shows
		// only characters 0 to 39.
		if (mArticulosList.get(position).getArticulosDesc().length() > 40) {
			holder.txtArticulosDesc.setText(mArticulosList.get(position)
					.getArticulosDesc().substring(0, 40));
		} else {
			holder.txtArticulosDesc.setText(mArticulosList.get(position)
					.getArticulosDesc());
		}

		holder.txtArticulosStock.setText(mArticulosList.get(position)
				.getStockArticulo());
		holder.txtArticulosPrecio.setText(mArticulosList.get(position)
				.getArticulosPrecio());
		holder.txtArticulosPrecioListaDirecta
				.setText(mArticulosList.get(position).getListaDirecta());

		view.setBackgroundResource(R.drawable.list_selector_clientes);
		return view;
	}

	// Digits-only text filters by code, anything else by description
	public void filter(String charText) {
		// The query and both compared fields are lower-cased with the default locale, so matching
		// ignores case. "12" keeps items whose code contains "12"; "tor" keeps items whose
		// description contains "tor".
		charText = charText.toLowerCase(Locale.getDefault());
		mArticulosList.clear();
		if (charText.length() == 0) {
			mArticulosList.addAll(mArrayList);
		} else {
			if (charText.matches("[0-9]+")) {
				for (LlenarListaArticulos wp : mArrayList) {
					if (wp.getArticulosCod().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						mArticulosList.add(wp);
					}
				}
			} else {
				for (LlenarListaArticulos wp : mArrayList) {
					if (wp.getArticulosDesc().toLowerCase(Locale.getDefault())
							.contains(charText)) {
						mArticulosList.add(wp);

					}
				}
			}

		}
		// Tells the list view to redraw from the refilled mArticulosList.
		notifyDataSetChanged();
	}

}
