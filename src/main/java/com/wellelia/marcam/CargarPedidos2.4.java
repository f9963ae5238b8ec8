package com.wellelia.marcam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment that builds the order's item list. Each item is one row in m_tblItems, and its data is
 * kept in hidden TextViews inside that row, so the child order of every row is part of the data
 * format.
 */
public class CargarPedidos2 extends SherlockFragment {
	
	ArrayList<LlenarListaArticulos> m_lstArticulos;
	ArrayList<LlenarListaArticulosPromociones> m_lstArticulosPromociones;
	ArrayList<LlenarListaArticulosPromocionesItems> m_lstArticulosPromocionesItems;
	ArrayList<LlenarListaArticulosPromocionesRelacionados> m_lstArticulosPromocionesRelacionados;
	ArrayList<LlenarListaPercepciones> m_lstPercepciones;
    ArrayList<LlenarListaArticulosListaDirecta> m_lstArticulosListaDirecta;
	
	//Variable Contexto
		Context m_ctxContext;
	
	//Database
	    private DBAdapter db = null;
		
	//Array de Rows 
		TableLayout m_tblItems;
		
	//Index de el Row a eliminar
		int m_RowPos;
		
		//Contador de Items para indicarle un ID a cada item agregado
		int m_iItemTempID = 0;
	
	//Porcentaje de Recargo de lista
		double m_dPjeRecargoLista;
	
	//Datos de la promocion en curso
		int m_iArticulosPromocionesID = -1;
		/**
		 * Position of the active promotion; it is copied into each item's hidden promo field as
		 * shown above.
		 */
		int m_iPosPromo = -1;
		double m_dPjeLD = 0.0;
		boolean m_bPromoListaDirecta = false;
		boolean m_bPromoOferta = false;
	
	
	/**
	 * Reloads all six lists in one open/close cycle, replacing whatever they held before. db must
	 * already be set, since open() is called on it directly.
	 */
	private void cargarListadoArticulos() {
		db.open();

		Log.i("DATABASE", "OPENED");

		Log.i("OBTENER ARTICULOS", "START");
		m_lstArticulos = db.obtenerArticulos(false);
		Log.i("OBTENER ARTICULOS", "END");
		
		Log.i("OBTENER ARTICULOS PROMOCIONES", "START");
		m_lstArticulosPromociones = db.obtenerArticulosPromociones();
		Log.i("OBTENER ARTICULOS PROMOCIONES", "END");
		
		Log.i("OBTENER ARTICULOS PROMOCIONES ITEMS", "START");
		m_lstArticulosPromocionesItems = db.obtenerArticulosPromocionesItems();
		Log.i("OBTENER ARTICULOS PROMOCIONES ITEMS", "END");
		
		Log.i("OBTENER ARTICULOS PROMOCIONES RELACIONADOS", "START");
		m_lstArticulosPromocionesRelacionados = db.obtenerArticulosPromocionesRelacionados();
		Log.i("OBTENER ARTICULOS PROMOCIONES RELACIONADOS", "END");
		
		Log.i("OBTENER PERCEPCIONES", "START");
		m_lstPercepciones = db.obtenerPercepciones();
		Log.i("OBTENER PERCEPCIONES", "START");
		
		Log.i("OBTENER ARTICULOS LISTA DIRECTA", "START");
		m_lstArticulosListaDirecta = db.obtenerArticulosListaDirecta();
		Log.i("OBTENER ARTICULOS LISTA DIRECTA", "START");

		db.close();
		Log.i("DATABASE", "CLOSED");

	}

	
	
	/**
	 * Builds one item row from already computed values and appends it to m_tblItems. It also
	 * stores the current promotion state (m_iArticulosPromocionesID, m_iPosPromo,
	 * m_bPromoListaDirecta, m_bPromoOferta, m_dPjeLD) and the recargo, so those fields must be set
	 * before the call. It returns true on success and false if any step threw.
	 */
	private boolean InsertarArticulo(
			int iArticulosID,
			String strArticulosCod,
			String strArticulosDesc,
			String strValorIva,
			double dPrecio, 
			int iBultos, 
			int iUnidades, 
			double dDescto, 
			double dTotal, 
			int iPos, 
			double dIvaImp,
			double dTotalItemGravado,
			double dTotalItemNoGravado,
			double dDtoItemImp,
			boolean bPrecioCambiado,
			boolean bPrecioLista,
			boolean bOferta,
			double dPrecioOriginal,
			double dDto2,
			double dDto3,
			int iArticulosPromocionesID,
			boolean bPromoItem,
			double dImpIntPje,
			double dImpIntImp,
			double dFletePje,
			double dFleteImp,
			double dCosto,
			boolean DescuentoAcciones) { 
		
		
		Log.i("ADD VIEW", "BEGIN");
		
		try {
			Log.i("DTOTAL VAR", dTotal+"");
			Log.i("ARTICULOS PROMOCIONES ID ON INSERTAR ARTICULO", m_iArticulosPromocionesID + "");
			Log.i("OFERTA EN INSERTAR ARTICULO METoDO", bOferta+"");

		// tr is the row added to m_tblItems. It holds tl, which stacks tr1 (code, description,
		// price and hidden flags) over tr2 (quantities, discounts, total and hidden amounts).
		TableRow tr = new TableRow(m_ctxContext);
		
		TableLayout tl = new TableLayout(m_ctxContext);
		
		TableRow tr1 = new TableRow(m_ctxContext);
		TableRow tr2 = new TableRow(m_ctxContext);
		
		
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		tl.setLayoutParams(lp);

		//TextView Hidden para los ArticulosID
			TextView txtArticulosID = new TextView(m_ctxContext);
			txtArticulosID.setText(iArticulosID+"");
			txtArticulosID.setVisibility(View.GONE);
			
		//TextView Hidden para los PrecioOriginal
			TextView txtImportePromo = new TextView(m_ctxContext);
			txtImportePromo.setText(dPrecioOriginal+"");
			txtImportePromo.setVisibility(View.GONE);
			
			
		//Labels del item
			TextView lblArticulosCodLabel = new TextView(m_ctxContext);
			TextView lblArticulosCod = new TextView(m_ctxContext);
			TextView lblArticulosDescLabel = new TextView(m_ctxContext);
			TextView lblArticulosDesc = new TextView(m_ctxContext);
			TextView lblArticulosPrecioLabel = new TextView(m_ctxContext);
			TextView lblArticulosPrecio = new TextView(m_ctxContext);
			TextView lblBultosLabel = new TextView(m_ctxContext);
			TextView lblBultos = new TextView(m_ctxContext);
			TextView lblUnidadesLabel = new TextView(m_ctxContext);
			TextView lblUnidades = new TextView(m_ctxContext);
			TextView lblDsctoItemLabel = new TextView(m_ctxContext);
			TextView lblDsctoItem = new TextView(m_ctxContext);
			TextView lblDto2Label = new TextView(m_ctxContext);
			TextView lblDto2 = new TextView(m_ctxContext);
			TextView lblDto3Label = new TextView(m_ctxContext);
			TextView lblDto3 = new TextView(m_ctxContext);
			TextView lblTotalLabel = new TextView(m_ctxContext);
			TextView lblTotal = new TextView(m_ctxContext);
			
		//TextView para poner el valor de IVA
			TextView ValorIva = new TextView(m_ctxContext);
			ValorIva.setText(strValorIva);
			ValorIva.setVisibility(View.GONE);
		
		//TextView para poner el POs
			TextView txtPos = new TextView(m_ctxContext);
			txtPos.setText(iPos+"");
			txtPos.setVisibility(View.GONE);
		
		//TextView para el importe de IVA
			TextView txtIvaImp = new TextView(m_ctxContext);
			// Locale.US keeps a dot decimal separator on any device locale. For example, 1234.567
			// is shown as "1234.57", with no grouping.
			txtIvaImp.setText(String.format(Locale.US,"%.2f",dIvaImp));
			txtIvaImp.setVisibility(View.GONE);
			
		//TextView para Articulo Total Gravado
			TextView txtTotalItemGravado = new TextView(m_ctxContext);
			txtTotalItemGravado.setText(String.format(Locale.US,"%.2f",dTotalItemGravado));
			txtTotalItemGravado.setVisibility(View.GONE);
	
		//TextView para Articulo Total No Gravado
			TextView txtTotalItemNoGravado = new TextView(m_ctxContext);
			txtTotalItemNoGravado.setText(String.format(Locale.US, "%.2f", dTotalItemNoGravado));
			txtTotalItemNoGravado.setVisibility(View.GONE);
			
		//TextView para Articulo Dto Item Imp
			TextView txtDtoItemImp = new TextView(m_ctxContext);
			txtDtoItemImp.setText(String.format(Locale.US,"%.2f",dDtoItemImp));
			txtDtoItemImp.setVisibility(View.GONE);
		
		//TextView para Precio Cambiado
			TextView txtPrecioCambiado = new TextView(m_ctxContext);
			// Written as "true" or "false" so Boolean.valueOf reads them back. Any other text
			// would read as false.
			txtPrecioCambiado.setText(bPrecioCambiado ? "true" : "false");
			Log.i("bPrecioCambiado", bPrecioCambiado + "");
			txtPrecioCambiado.setVisibility(View.GONE);

			
		//TextView para Precio Lista
			TextView txtPrecioLista = new TextView(m_ctxContext);
			txtPrecioLista.setText(bPrecioLista ? "true" : "false");
			Log.i("PrecioLista", bPrecioLista + "");
			txtPrecioLista.setVisibility(View.GONE);

		//TextView para Oferta
			TextView txtOferta = new TextView(m_ctxContext);
			txtOferta.setText(bOferta ? "true" : "false");
			Log.i("OFERTA", bOferta + "");
			txtOferta.setVisibility(View.GONE);
			
		//TextView para Precio Original
			Log.i("PRECIO ORIGINAL AL INSERTAR ITEM", dPrecioOriginal + "");
			TextView txtPrecioOriginal = new TextView(m_ctxContext);
			txtPrecioOriginal.setText(dPrecioOriginal + "");
			txtPrecioOriginal.setVisibility(View.GONE);
			
			
		//TextView para Array List Articulos Promociones ID
			TextView txtArticulosPromocionesID = new TextView(m_ctxContext);
			// Written empty when no promotion is active (ID <= 0, -1 by default), so readers must
			// handle "" before parsing.
			txtArticulosPromocionesID.setText(m_iArticulosPromocionesID > 0 ? m_iArticulosPromocionesID + "" : "");
			txtArticulosPromocionesID.setVisibility(View.GONE);
			
		//TextView para la posicion de la promo
			TextView txtPromoItem = new TextView(m_ctxContext);
			// Holds m_iPosPromo only when bPromoItem is false; otherwise the text is empty.
			txtPromoItem.setText(!bPromoItem ? m_iPosPromo + "" :"");
			txtPromoItem.setVisibility(View.GONE);
		
		//TextView para indicar si la promo fue creada en lista directa
			TextView txtPromoListaDirecta = new TextView(m_ctxContext);
			txtPromoListaDirecta.setText(m_bPromoListaDirecta + "");
			txtPromoListaDirecta.setVisibility(View.GONE);	
			
		//TextView para indicar si la promo fue creada de Oferta
			TextView txtPromoOferta = new TextView(m_ctxContext);
			txtPromoOferta.setText(m_bPromoOferta + "");
			txtPromoOferta.setVisibility(View.GONE);	
		
		//TextView para indicar el Porcentaje de Recargo de lista
			TextView txtPjeRecargoLista = new TextView(m_ctxContext);
			txtPjeRecargoLista.setText(m_dPjeRecargoLista + "");
			txtPjeRecargoLista.setVisibility(View.GONE);
			
			
		//TextView para almacenar un ID temporal
			TextView txtItemTempID = new TextView(m_ctxContext);
			txtItemTempID.setText(m_iItemTempID+"");
			txtItemTempID.setVisibility(View.GONE);
		
		//TextView para almacenar el Porcentaje de Impuesto Interno del Producto
			TextView txtImpIntPje = new TextView(m_ctxContext);
			txtImpIntPje.setText(dImpIntPje+"");
			txtImpIntPje.setVisibility(View.GONE);
		
		//TextView para almacenar el Importe de Impuesto Interno del Producto
			TextView txtImpIntImp = new TextView(m_ctxContext);
			txtImpIntImp.setText(dImpIntImp+"");
			txtImpIntImp.setVisibility(View.GONE);
		
		//TextView para almacenar el Porcentaje de Flete del Producto
			TextView txtFletePje = new TextView(m_ctxContext);
			txtFletePje.setText(dFletePje+"");
			txtFletePje.setVisibility(View.GONE);
			
		//TextView para almacenar el Importe de Flete del Producto
			TextView txtFleteImp = new TextView(m_ctxContext);
			txtFleteImp.setText(dFleteImp+"");
			txtFleteImp.setVisibility(View.GONE);
			
		//TextView para almacenar el Costo del Producto
			TextView txtCosto = new TextView(m_ctxContext);
			txtCosto.setText(dCosto+"");
			txtCosto.setVisibility(View.GONE);
			
		//TextView para almacenar el Porcentaje de Lista Directa
			TextView txtPjeLD = new TextView(m_ctxContext);
			txtPjeLD.setText(m_dPjeLD+"");
			txtPjeLD.setVisibility(View.GONE);
			
		//TextView para almacenar si posee Descuento por Acciones
			TextView txtDescuentoAcciones = new TextView(m_ctxContext);
			txtDescuentoAcciones.setText(DescuentoAcciones+"");
			txtDescuentoAcciones.setVisibility(View.GONE);
		
		//Formatting
			SetLabelStyle(lblArticulosCodLabel);
			SetLabelStyle(lblArticulosCod);

			SetLabelStyle(lblArticulosDescLabel);
			
			SetLabelStyle(lblArticulosPrecioLabel);
			SetLabelStyle(lblArticulosPrecio);
			
			//BOLD
					lblArticulosPrecio.setTypeface(null, Typeface.BOLD);
			
			//LAYOUT
					TableRow.LayoutParams lps = new TableRow.LayoutParams();
					// A width of 0 with weight 2 makes the description take a share of the row's
					// spare width instead of sizing to its text.
					lps.width = 0;
					lps.height = TableRow.LayoutParams.WRAP_CONTENT;
					lps.weight = 2;
					lblArticulosDesc.setLayoutParams(lps);
					lblArticulosDesc.setPadding(5, 0, 5, 0);
					lblArticulosDesc.setTextSize(14);
					lblArticulosDesc.setTextColor(Color.parseColor("#383838"));
			
			SetLabelStyle(lblBultosLabel);
			SetLabelStyle(lblBultos);
			
			SetLabelStyle(lblUnidadesLabel);
			SetLabelStyle(lblUnidades);
			
			SetLabelStyle(lblDsctoItemLabel);
			SetLabelStyle(lblDsctoItem);
			
			SetLabelStyle(lblDto2Label);
			SetLabelStyle(lblDto2);
			
			SetLabelStyle(lblDto3Label);
			SetLabelStyle(lblDto3);
			
			
			SetLabelStyle(lblTotalLabel);
			SetLabelStyle(lblTotal);
			
			//BOLD
					lblTotal.setTypeface(null, Typeface.BOLD);
			
			
			lblArticulosCodLabel.setText("Cod:");
			lblArticulosCod.setText(strArticulosCod);
			
			lblArticulosDescLabel.setText("Desc:");

			
			// Only the first 20 characters are shown, so "ABCDEFGHIJKLMNOPQRSTUVWXYZ" becomes
			// "ABCDEFGHIJKLMNOPQRST". A null description throws here, and the catch below reports
			// it.
			if(strArticulosDesc.length() > 20) {
				lblArticulosDesc.setText(strArticulosDesc.substring(0, 20));
			}else{
				lblArticulosDesc.setText(strArticulosDesc);
			}
			
			
			lblArticulosPrecioLabel.setText("Precio:");
			lblArticulosPrecio.setText(String.format(Locale.US, "%.2f",dPrecio));
			
			lblBultosLabel.setText("Bts:");
			lblBultos.setText(iBultos+"");
			
			lblUnidadesLabel.setText("Uni:");
			lblUnidades.setText(iUnidades+"");
			
			lblDsctoItemLabel.setText("Dcto:");
			lblDsctoItem.setText(String.format(Locale.US,"%.2f",dDescto));
			
			lblDto2Label.setText("Dto 2:");
			lblDto2.setText(String.format(Locale.US,"%.2f",dDto2));

			lblDto3Label.setText("Dto 3:");
			lblDto3.setText(String.format(Locale.US,"%.2f",dDto3));
			
			Log.i("DTOTAL INSERT", dTotal + "");
			lblTotalLabel.setText("Total:");
			lblTotal.setText(String.format(Locale.US, "%.2f",dTotal));
			
			// Do not reorder these addView calls. Other code reads the hidden fields by child
			// index (see VerificarOfertaListaDirecta), so the position of each view is its key.
			tr1.addView(lblArticulosCodLabel);
			tr1.addView(lblArticulosCod);
			tr1.addView(lblArticulosDescLabel);
			tr1.addView(lblArticulosDesc);
			tr1.addView(lblArticulosPrecioLabel);
			tr1.addView(lblArticulosPrecio);
			tr1.addView(txtPrecioCambiado);
			tr1.addView(txtArticulosID);
			tr1.addView(txtPrecioLista);
			tr1.addView(txtOferta);
			tr1.addView(txtPrecioOriginal);
			tr1.addView(txtArticulosPromocionesID);
			tr1.addView(txtPromoItem);
			tr1.addView(txtPromoListaDirecta);
			tr1.addView(txtPromoOferta);
			tr1.addView(txtImportePromo);
			tr1.addView(txtPjeRecargoLista);
			tr1.addView(txtItemTempID);
			
			// The same rule applies to tr2: its children are read by position, so new fields go at
			// the end.
			tr2.addView(lblBultosLabel);
			tr2.addView(lblBultos);
			tr2.addView(lblUnidadesLabel);
			tr2.addView(lblUnidades);
			tr2.addView(lblDsctoItemLabel);
			tr2.addView(lblDsctoItem);
			tr2.addView(lblDto2Label);
			tr2.addView(lblDto2);
			tr2.addView(lblDto3Label);
			tr2.addView(lblDto3);
			tr2.addView(lblTotalLabel);
			tr2.addView(lblTotal);
			tr2.addView(ValorIva);
			tr2.addView(txtPos);
			tr2.addView(txtIvaImp);
			tr2.addView(txtTotalItemGravado);
			tr2.addView(txtTotalItemNoGravado);
			tr2.addView(txtDtoItemImp);
			tr2.addView(txtImpIntPje);
			tr2.addView(txtImpIntImp);
			tr2.addView(txtFletePje);
			tr2.addView(txtFleteImp);
			tr2.addView(txtCosto);
			tr2.addView(txtPjeLD);
			tr2.addView(txtDescuentoAcciones);
			
			tl.addView(tr1); //row1
			tl.addView(tr2); //row2

			tr.addView(tl);
			
			tr.setBackgroundResource(R.drawable.list_selector);
			
			//Registrar el menu contextual
				registerForContextMenu(tr);
			
			// The long click stores which row was pressed in m_RowPos, so the context menu knows
			// which item to act on.
			tr.setOnLongClickListener(new View.OnLongClickListener() {  
				@Override
				public boolean onLongClick(View v) {
					m_RowPos = m_tblItems.indexOfChild(tr);
					// Returning false leaves the event unconsumed, so the context menu registered
					// above still opens.
					return false;
				}
			});

			tr.setOnClickListener(new TableRow.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Toast.makeText(m_ctxContext, "ITEM: " + strArticulosDesc + ". Mantenga presionado para ver Opciones...", Toast.LENGTH_SHORT).show();
				}


			});


			// The row joins the table only here. An exception before this line adds nothing to the
			// table.
			m_tblItems.addView(tr);
		
			Log.i("ADD VIEW", "END");

			// This runs after the row is added. If it throws, the row stays in the table but the
			// method returns false.
			CalcularTotalPedido();
		
			return true;
		} catch(Exception ex) {
			// Any failure is reported with a toast and the false return value instead of being
			// propagated.
			ex.printStackTrace();
			Log.i("ERROR!!", ex.getMessage());

			Toast toast = Toast.makeText(m_ctxContext,
					"ERROR! : " + ex.getMessage(), Toast.LENGTH_LONG);
			toast.show();
			return false;
		}
	}

	

	
	/**
	 * Returns true as soon as any row is at list price, is an offer, or belongs to a promotion
	 * with an ID above 0. It returns false when the table is empty.
	 */
	private boolean VerificarOfertaListaDirecta() {
		boolean blnOfertaListaDirecta = false;
		
		for (int row = 0; row < m_tblItems.getChildCount(); row++) {
			// Each item row wraps a TableLayout whose child 0 is tr1 and child 1 is tr2. These
			// casts throw if anything else is added to m_tblItems.
			TableRow tr = (TableRow) m_tblItems.getChildAt(row);
			TableLayout tl = (TableLayout)tr.getChildAt(0);
			TableRow tr1 = (TableRow)tl.getChildAt(0);
			
			
			// Indices 8, 9 and 11 of tr1 are txtPrecioLista, txtOferta and
			// txtArticulosPromocionesID, matching the addView order in InsertarArticulo. Adding or
			// moving a view in tr1 before index 12 shifts these reads.
			TextView txtPrecioLista = (TextView) tr1.getChildAt(8);
			TextView txtOferta = (TextView) tr1.getChildAt(9);
			TextView txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
			
			if (Boolean.valueOf(txtPrecioLista.getText().toString())) {
				blnOfertaListaDirecta = true;
				break;
			}
			
			if (Boolean.valueOf(txtOferta.getText().toString())) {
				blnOfertaListaDirecta = true;
				break;
			}
			
			// An empty text means no promotion was active when the row was built. The empty check
			// has to come before parseInt, which throws on "".
			if ((!txtArticulosPromocionesID.getText().toString().equals("") && Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0)) {
				blnOfertaListaDirecta = true;
				break;
			}
			
			

		}
		
		return blnOfertaListaDirecta;
	}
		

	
	
}
