/*
 * Adapts a list of loaded order items to ListView rows, filling fifteen TextViews per row from
 * each item's getters. Rows are drawn from mItemsList. actualizarLista edits items reached through
 * mArrayList, which holds the same object references, so an edit by position shows on the next
 * redraw as long as the caller's list keeps its order. Row views are recycled through a holder
 * kept in each view's tag.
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

public class PedidosItemsListAdapter extends BaseAdapter
{
	Context m_ctxContext;
	/**
	 * The caller's own list, not a copy: getCount and getView read it live, so changes the caller
	 * makes appear on the next redraw.
	 */
	private List<LlenarListaItemsCargados> mItemsList = null;
	
	LayoutInflater inflater;

	/**
	 * Second list holding the same item references, used only by actualizarLista to find the item
	 * to edit.
	 */
	private ArrayList<LlenarListaItemsCargados> mArrayList;
	
	public PedidosItemsListAdapter(Context context, List<LlenarListaItemsCargados> itemList)
	{
		m_ctxContext = context;
		mItemsList = itemList;
		inflater = LayoutInflater.from(m_ctxContext);
		// addAll copies references, not items, so both lists point at the same objects; later
		// additions or removals on the caller's list do not reach this one.
		mArrayList = new ArrayList<LlenarListaItemsCargados>();
		mArrayList.addAll(mItemsList);
	}
	
	@Override
	public int getCount()
	{
		return mItemsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItemsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so an id names a slot rather than a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Contenedor holder;

		// No recycled row is available, so inflate the layout and look up the TextViews once,
		// keeping them in a Contenedor set as the view's tag.
		if (convertView == null)
		{
			holder = new Contenedor();
			convertView = inflater.inflate(R.layout.layout_cargar_pedidos_items, null);

			holder.txtArticulosID = (TextView) convertView.findViewById(R.id.m_txtArticulosID);
			holder.txtPrecioCambiado = (TextView) convertView.findViewById(R.id.m_txtPrecioCambiado);
			holder.txtArticulosCodigo = (TextView) convertView.findViewById(R.id.m_txtArticulosCodigo);
			holder.txtArticulosDescrip = (TextView) convertView.findViewById(R.id.m_txtArticulosDesc);
			holder.txtPrecio = (TextView) convertView.findViewById(R.id.m_txtArticulosPrecio);
			holder.txtBultos = (TextView) convertView.findViewById(R.id.m_txtBultos);
			holder.txtUnidades = (TextView) convertView.findViewById(R.id.m_txtUnidades);
			holder.txtDctoItem = (TextView) convertView.findViewById(R.id.m_txtDescuentoItem);
			holder.txtTotalItem = (TextView) convertView.findViewById(R.id.m_txtTotalItem);
			holder.txtValorIva = (TextView) convertView.findViewById(R.id.m_txtValorIva);
			holder.txtPos = (TextView) convertView.findViewById(R.id.m_txtPos);
			holder.txtIvaImp = (TextView) convertView.findViewById(R.id.m_txtIvaImp);
			holder.txtTotalItemGravado = (TextView) convertView.findViewById(R.id.m_txtTotalItemGravado);
			holder.txtTotalItemNoGravado = (TextView) convertView.findViewById(R.id.m_txtTotalItemNoGravado);
			holder.txtDtoItemImp = (TextView) convertView.findViewById(R.id.m_txtDtoItemImp);

			convertView.setTag(holder);
		}
		else
		{
			// Recycled row: its tag still holds the TextViews found when it was inflated.
			holder = (Contenedor) convertView.getTag();
		}

		// Every field is rewritten on each bind, because a recycled row still shows the item it
		// last displayed.
		holder.txtArticulosID.setText(mItemsList.get(position).ArticulosID());
		holder.txtPrecioCambiado.setText(mItemsList.get(position).PrecioCambiado());
		holder.txtArticulosCodigo.setText(mItemsList.get(position).ArticulosCod());
		holder.txtArticulosDescrip.setText(mItemsList.get(position).ArticulosDesc());
		holder.txtPrecio.setText(mItemsList.get(position).Precio());
		holder.txtBultos.setText(mItemsList.get(position).Bultos());
		holder.txtUnidades.setText(mItemsList.get(position).Unidades());
		holder.txtDctoItem.setText(mItemsList.get(position).DctoItem());
		holder.txtTotalItem.setText(mItemsList.get(position).TotalItem());
		holder.txtValorIva.setText(mItemsList.get(position).ValorIva());
		holder.txtPos.setText(mItemsList.get(position).Pos());
		holder.txtIvaImp.setText(mItemsList.get(position).IvaImp());
		holder.txtTotalItemGravado.setText(mItemsList.get(position).TotalItemGravado());
		holder.txtTotalItemNoGravado.setText(mItemsList.get(position).TotalItemNoGravado());
		holder.txtDtoItemImp.setText(mItemsList.get(position).DtoItemImp());
		
		convertView.setBackgroundResource(R.drawable.list_selector);

		return convertView;
	}

	public class Contenedor
	{
		TextView 
		txtArticulosID,
		txtPrecioCambiado,
		txtArticulosCodigo,
		txtArticulosDescrip, 
		txtPrecio, 
		txtBultos, 
		txtUnidades,
		txtDctoItem,
		txtTotalItem,
		txtValorIva,
		txtPos,
		txtIvaImp,
		txtTotalItemGravado,
		txtTotalItemNoGravado,
		txtDtoItemImp;
	}
	
	/**
	 * Rewrites six price and total fields of the item at iPosition, each with two decimals in US
	 * locale so the separator is always a dot. For example, 1234.5 becomes "1234.50" and 3.14159
	 * becomes "3.14". Other fields stay as they were. notifyDataSetChanged makes the ListView
	 * rebind, and the rebind reads the same object through mItemsList. An out-of-range iPosition
	 * throws IndexOutOfBoundsException.
	 */
	public void actualizarLista (int iPosition, double dPrecio, double dTotalItem, double dDtoItemImp, double dTotalItemNoGravado, double dIvaImp, double dTotalItemGravado)
	{
		LlenarListaItemsCargados lc = mArrayList.get(iPosition);
		lc.setPrecio(String.format(Locale.US,"%.2f", dPrecio));
		lc.setTotalItem(String.format(Locale.US,"%.2f", dTotalItem));
		lc.setDtoItemImp(String.format(Locale.US,"%.2f", dDtoItemImp));
		lc.setTotalItemNoGravado(String.format(Locale.US,"%.2f", dTotalItemNoGravado));
		lc.setIvaImp(String.format(Locale.US,"%.2f", dIvaImp));
		lc.setTotalItemGravado(String.format(Locale.US,"%.2f",dTotalItemGravado));

		notifyDataSetChanged();
	}
}
