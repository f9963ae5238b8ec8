package com.wellelia.marcam;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen for loading an order, either an existing one being edited or the items stored temporarily
 * for a client. Most fields are filled in by other methods of this class.
 */
public class CargarPedidos2 extends SherlockFragment
{
	//region VAR'S
    private DBAdapter db;
    /**
     * Static, so every instance of this fragment shares the same dialog. It is set back to null
     * once dismissed.
     */
    private static ProgressDialog pDialog;
	Context m_ctxContext;
    //Views
    TextView m_txtFecha;
    Spinner m_ddlComprobante;
	EditText m_txtDescuento;
	EditText m_txtRecargo;
	TextView m_txtRecargoFlete;
	TableLayout m_tblItems;
	EditText m_txtObsMarCam;
    EditText m_txtObsCpbte;
	CheckBox m_chkFacturarComoFinal;
	int m_iEncaID;
	String m_strClientesID;
	//Vars
	int iPosition = -1;
	int m_iArticulosPromocionesID = -1;
	ArrayList<ListaPromocionesItemsPedido> m_lstPromocionesItemsPedido;
	ArrayList<LlenarListaArticulos> m_lstArticulos;
	String m_strCondicion;
	double m_dDescuento;
	double m_dRecargo;
	double m_dRecargoFlete;
	double m_dPjeRecargoLista;
	/**
	 * Seven slots: index 0 is always set to 0 and indices 1 to 6 hold price lists Lista1 to
	 * Lista6. The array keeps the values of the last matched article.
	 */
	double m_aArticulosLista[] = new double[7];
	int m_iItemTempID;
	boolean m_bPedidoEdita = false;
	//endregion

	class CargarListadoArticulos extends AsyncTask<Void, Void,Void>
    {
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
	            Log.i("DB OPEN", "START");
                db.open();
				//Se edita?
				if (m_iEncaID > 0)
				{
					Log.i("EDITAR PEDIDO", "START");
					// Set before the header is read, so it stays true even when the order is not
					// found.
					m_bPedidoEdita = true;
					ArrayList<HashMap<String, String>> arrayEnca = db.obtenerPedidoEncabezado(m_iEncaID, false);
					if (arrayEnca == null || arrayEnca.size() == 0)
					{
						Log.i("ERROR", "NO SE ENCONTRO EL PEDIDO!");
						Toast.makeText(m_ctxContext, "No se encontraron datos del PEDIDO!", Toast.LENGTH_LONG).show();
					}
					else
					{
						String strCodigo = null;
						String strDescripcion = null;
						int iArticulosID;
						String sFecha;
						int iTiposComprobantesID;
						String sDescuento;
						String sRecargo;
						String sRecargoFlete;
						String sObservaCpte;
						String sObservMarCam;
						String sArticulosPromocionesID;
						String sValorIva = null;
						boolean bFacturarComoFinal;
						String sFacturarComoFinal;
						int iPedidosItemsID;

						for (HashMap<String, String> map :arrayEnca)
						{
							sFecha = map.get("Fecha");
							iTiposComprobantesID = Integer.parseInt(map.get("TiposComprobantesID"));
							sDescuento = map.get("Descuento");
							sRecargo = map.get("Recargo");
							sRecargoFlete = map.get("RecargoFletePje");
							sObservaCpte = map.get("ObservacionesCpbte");
							sObservMarCam = map.get("ObservacionesMarcam");
							sFacturarComoFinal = map.get("FacturarComoFinal");
							// An empty value means false. Boolean.valueOf gives true only for
							// "true", in any letter case.
							if (sFacturarComoFinal.equals(""))
								bFacturarComoFinal = false;
							else
								bFacturarComoFinal = Boolean.valueOf(sFacturarComoFinal);
							Log.i("FacturarComoFinal", "" + bFacturarComoFinal);
							//carga valores
							m_dDescuento = Double.parseDouble(sDescuento);
							m_dRecargo = Double.parseDouble(sRecargo);
							// Only the freight surcharge treats empty as 0. An empty Descuento or
							// Recargo makes parseDouble throw, which ends in the catch below.
							m_dRecargoFlete = sRecargoFlete.equals("") ? 0 : Double.parseDouble(sRecargoFlete);
							//establece valores
							m_txtDescuento.setText(String.format(Locale.US,"%.2f", m_dDescuento));
							m_txtRecargo.setText(String.format(Locale.US, "%.2f", m_dRecargo));
							m_txtRecargoFlete.setText(String.format(Locale.US, "%.2f", m_dRecargoFlete));
							m_txtObsMarCam.setText(sObservMarCam);
							m_txtObsCpbte.setText(sObservaCpte);
							m_txtFecha.setText(sFecha);
							//comprobante
							Log.i("TiposComprobantesID", "" + iTiposComprobantesID);
							// TiposComprobantesID 2 selects spinner position 0 and any other ID
							// selects position 1. The spinner and checkbox are set before the
							// items loop because the IVA test below reads both.
							m_ddlComprobante.setSelection(iTiposComprobantesID == 2 ? 0 : 1);
							String strComprobante = m_ddlComprobante.getSelectedItem().toString();
							Log.i("COMPROBANTE", strComprobante);
							m_chkFacturarComoFinal.setChecked(bFacturarComoFinal);
						}
						//consulta los item cargados
						Log.i("CARGANDO ITEMS PEDIDO", "BEGIN");
						ArrayList<HashMap<String, String>> arraItems = db.obtenerPedidosCargadosItems(m_iEncaID);
						// This local hides the field iPosition, so the edit path never changes the
						// field. If no article matches, the position and article data of the
						// previous item are kept.
						int iPosition = -1;
						for (HashMap<String, String> map2 : arraItems)
						{
							iArticulosID = Integer.parseInt(map2.get("ArticulosID"));
							iPedidosItemsID = Integer.parseInt(map2.get("PedidosItemsID"));
							for (int x = 0; x < m_lstArticulos.size(); x++)
							{

								//Articulo Precio
								int iArtID = Integer.parseInt(m_lstArticulos.get(x).getArticulosID());

								if (iArtID != iArticulosID)
									continue;
								m_aArticulosLista[0] = 0;
								m_aArticulosLista[1] = m_lstArticulos.get(x).getLista1().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista1());
								m_aArticulosLista[2] = m_lstArticulos.get(x).getLista2().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista2());
								m_aArticulosLista[3] = m_lstArticulos.get(x).getLista3().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista3());
								m_aArticulosLista[4] = m_lstArticulos.get(x).getLista4().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista4());
								m_aArticulosLista[5] = m_lstArticulos.get(x).getLista5().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista5());
								m_aArticulosLista[6] = m_lstArticulos.get(x).getLista6().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista6());
								strCodigo = m_lstArticulos.get(x).getArticulosCod();
								strDescripcion = m_lstArticulos.get(x).getArticulosDesc();
								sValorIva = m_lstArticulos.get(x).getValorIva();
								iPosition = x;
								Log.i("IPOSITON", "" + iPosition);
								break;
							}

							Log.i("BULTOS", map2.get("Bultos"));
							int iBultos = Integer.parseInt(map2.get("Bultos"));
							Log.i("UNIDADES", map2.get("Unidades"));
							int iUnidades = Integer.parseInt(map2.get("Unidades"));
							Log.i("LISTA DIRECTA", map2.get("ListaDirecta") == null ? "null" : map2.get("ListaDirecta"));
							String sListaDirecta = map2.get("ListaDirecta");
							double dListaDirecta = sListaDirecta.equals("") ? 0 : Double.parseDouble(sListaDirecta);
							Log.i("PRECIO", map2.get("Precio"));
							double dPrecio = Double.parseDouble(map2.get("Precio"));
							Log.i("DESCTO", map2.get("Dcto"));
							double dDescto = Double.parseDouble(map2.get("Dcto"));
							double dDto2 = Double.parseDouble(map2.get("Dto2") == "" ? "0" : map2.get("Dto2"));
							double dDto3 = Double.parseDouble(map2.get("Dto3") == "" ? "0" : map2.get("Dto3"));
							Log.i("TOTAL ITEM", map2.get("TotalItem"));
							double dImpIntPje = Double.parseDouble(map2.get("ImpuestosInternosPje") == "" ? "0" : map2.get("ImpuestosInternosPje"));
							double dImpIntImp = Double.parseDouble(map2.get("ImpuestosInternosImp") == "" ? "0" : map2.get("ImpuestosInternosImp"));
							double dFletePje = Double.parseDouble(map2.get("FletePje") == "" ? "0" : map2.get("FletePje"));
							double dFleteImp = Double.parseDouble(map2.get("FleteImp") == "" ? "0" : map2.get("FleteImp"));
							double dCosto = Double.parseDouble(map2.get("Costo") == "" ? "0" : map2.get("Costo"));
							double dTotal = Double.parseDouble(map2.get("TotalItem"));
							boolean bOferta = Boolean.valueOf(map2.get("Oferta"));
							boolean bDescuentoAcciones = Boolean.valueOf(map2.get("DescuentoAcciones"));
							Log.i("DATOS ITEM CARGADOS", "OK");

							//arma y valida precio original
							double dPrecioInicial = map2.get("PrecioOriginal") == "" ? Double.parseDouble(m_lstArticulos.get(iPosition).getArticulosPrecio()) : Double.parseDouble(map2.get("PrecioOriginal"));
							double dPrecioOriginal = dPrecioInicial;
							// Discounts apply in cascade, each on the already reduced price.
							// Example: 100 with 10%, 5% and 0% gives 90, then 85.5, then 85.5, not
							// 85.
							dPrecioInicial = dPrecioInicial - ((dDescto / 100) * dPrecioInicial);
							dPrecioInicial = dPrecioInicial - ((dDto2 / 100) * dPrecioInicial);
							dPrecioInicial = dPrecioInicial - ((dDto3 / 100) * dPrecioInicial);
							//arma precio con descuentos en cascada
							dPrecio = dPrecio - ((dDescto / 100) * dPrecio);
							dPrecio = dPrecio - ((dDto2 / 100) * dPrecio);
							dPrecio = dPrecio - ((dDto3 / 100) * dPrecio);
							boolean bPrecioCamb = false;
							Log.i("PRECIO - PRECIO INICIAL", dPrecio + "-" + dPrecioInicial);
							// A difference between the recomputed and the stored price marks the
							// price as changed by hand, unless the item is an offer.
							if (dPrecioInicial != dPrecio)
							{
								//precio fue cambiado, verifica si no es por cuestion de oferta
								if (!bOferta)
									//no es oferta, asume que se cambio manualmente el precio
									bPrecioCamb = true;
							}
							//VALIDA PROMOCIONES
							sArticulosPromocionesID = map2.get("ArticulosPromocionesID");
							//obtiene porcentaje de lista para validaciones
							String sPjeRecargoLista = map2.get("PorcentajeLista");
							m_dPjeRecargoLista = sPjeRecargoLista == "" ? 0 : Double.parseDouble(sPjeRecargoLista);
							//valida id promocion
							if (sArticulosPromocionesID == null)
							{
								Log.i("Artiuculos PROMOCIONES ID NULL", "OK");
								sArticulosPromocionesID = "";
							}
							else
								Log.i("Articulos PROMOCIONES ID NOT NULL", "OK");
							Log.i("ARTICULOS PROMOCIONES ID=", sArticulosPromocionesID);
							if (sArticulosPromocionesID.length() > 0)
							{
								if (Integer.parseInt(sArticulosPromocionesID) > 0)
								{
									//carga los items de la promocion y arma lista interna
									Log.i("CARGANDO ITEMS PEDIDO PROMOS", "START");
									// Holds the promotion ID only while this item is inserted. It
									// is reset to -1 after each insert so the next item does not
									// inherit it.
									m_iArticulosPromocionesID = Integer.parseInt(sArticulosPromocionesID);
									//carga
									ArrayList<HashMap<String, String>> arraItemsPromos = db.cargarItemsPromos(iPedidosItemsID);
									for(HashMap<String, String> mapI : arraItemsPromos)
									{
										//agrega items promocion a la lista
										m_lstPromocionesItemsPedido.add(new ListaPromocionesItemsPedido(sArticulosPromocionesID, "", "" + m_tblItems.getChildCount(), mapI.get("ArticulosID"), mapI.get("Cantidad"), mapI.get("Unidades"), mapI.get("Bultos"), mapI.get("DescuentoPje"), mapI.get("ImporteVenta"), mapI.get("TotalItem")));
									}
									Log.i("CARGANDO ITEMS TEMPORALES PROMOS", "END");

								}
								//recalcula el importe venta para mostrar
								if (!m_strCondicion.replace(" ", "").equals("RESPONSABLEINSCRIPTO") && !m_strCondicion.replace(" ", "").equals("MONOTRIBUTISTA")
										|| m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto") || m_chkFacturarComoFinal.isChecked())
								{
									double dValorIva = Double.parseDouble(sValorIva);
									Log.i("VALOR IVA = ", "" + dValorIva);
									// Removes IVA from a price that includes it. Example: 121 at
									// 21% gives 121 / 1.21 = 100. The original price is replaced
									// by this net value too.
									dPrecio = dPrecio / (1 + (dValorIva / 100));
									dPrecioOriginal = dPrecio;
									Log.i("PRECIO PROMO SIN IVA = ", "" + dPrecio);
								}

							}
							// A direct list price counts as present only when it is above 0.
							InsertarArticulo(iArticulosID, strCodigo, strDescripcion,sValorIva,dPrecio,iBultos,iUnidades,dDescto,dTotal,iPosition,0,0,0,0,bPrecioCamb,dListaDirecta > 0,bOferta, dPrecioOriginal, dDto2, dDto3, -1,false,dImpIntPje,dImpIntImp,dFletePje,dFleteImp,dCosto,bDescuentoAcciones);
							m_iArticulosPromocionesID = -1;
							Log.i("ITEM INSERTADO", "OK");

						}
					}
					// Runs even when the header was not found, so the total reflects whatever rows
					// were inserted.
					CalcularTotalPedido();
					Log.i("CARGANDO ITEMS PEDIDO", "END");
					Log.i("CARGANDO PEDIDO", "END");

				}
				else
				{
					Log.i("CARGAR ITEMS TEMPORALES","BEGIN");
					//consulta y carga los items temporales
					ArrayList<HashMap<String, String>> arrayItemsTemp = db.cargarItemsTemp(Integer.parseInt(m_strClientesID));
					//valida devolvio resultados
					if (arrayItemsTemp != null && arrayItemsTemp.size() > 0)
					{
						Log.i("Items Temporales", "Disponibles");
						for (HashMap<String, String> map :arrayItemsTemp)
						{
							int iItemsTempID = Integer.parseInt(map.get("ItemsTempID"));
							int iArticulosID =  Integer.parseInt(map.get("ArticulosID"));
							String strArticulosCod = map.get("ArticulosCod");
							String strArticulosDesc = map.get("ArticulosDesc");
							String strValorIva = map.get("ValorIva");
							double dPrecio = Double.parseDouble(map.get("Precio"));
							int iBultos = Integer.parseInt(map.get("Bultos"));
							int iUnidades = Integer.parseInt(map.get("Unidades"));
							double dDescto = Double.parseDouble(map.get("Descuento"));
							// A null Dto2 or Dto3 counts as 0.
							double dDto2 = Double.parseDouble(map.get("Dto2") == null ? "0" : map.get("Dto2"));
							double dDto3= Double.parseDouble(map.get("Dto3") == null ? "0" : map.get("Dto3"));
							double dTotalItem = Double.parseDouble(map.get("Total"));
							int iPos = Integer.parseInt(map.get("Position"));
							boolean bPrecioCambiado = Boolean.valueOf(map.get("PrecioCambiado"));
							boolean bPrecioLista = Boolean.valueOf(map.get("ListaDirecta"));
							boolean bOferta = Boolean.valueOf(map.get("Oferta"));
							int iTiposComprobantesID = Integer.parseInt(map.get("TiposComprobantesID"));
							double dPrecioOriginal = Double.parseDouble(map.get("PrecioOriginal"));
							String sArticulosPromocionesID = map.get("ArticulosPromocionesID");
							m_dPjeRecargoLista = Double.parseDouble(map.get("PorcentajeLista"));
							double dImpIntPje = Double.parseDouble(map.get("ImpuestosInternosPje") == "" ? "0" : map.get("ImpuestosInternosPje"));
							double dImpIntImp = Double.parseDouble(map.get("ImpuestosInternosImp")== "" ? "0" : map.get("ImpuestosInternosImp"));
							double dFletePje = Double.parseDouble(map.get("FletePje") == "" ? "0" : map.get("FletePje"));
							double dFleteImp = Double.parseDouble(map.get("FleteImp") == "" ? "0" : map.get("FleteImp"));
							double dCosto = Double.parseDouble(map.get("Costo") == "" ? "0" : map.get("Costo"));
							boolean bDescuentoAcciones = map.get("DescuentoAcciones") == "" ? false : Boolean.valueOf(map.get("DescuentoAcciones"));
							Log.i("DESCUENTO ACCIONES TEMP","" + bDescuentoAcciones);
							//carga valores para insertar el articulo
							for (int x = 0; x < m_lstArticulos.size(); x++)
							{
								//Articulo Precio
								int iArtID = Integer.parseInt(m_lstArticulos.get(x).getArticulosID());
								// Only the price-list array is taken from the article list. Code,
								// description and IVA come from the temporary row itself.
								if (iArtID == iArticulosID)
								{
									m_aArticulosLista[0] = 0;
									m_aArticulosLista[1] = m_lstArticulos.get(x).getLista1().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista1());
									m_aArticulosLista[2] = m_lstArticulos.get(x).getLista2().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista2());
									m_aArticulosLista[3] = m_lstArticulos.get(x).getLista3().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista3());
									m_aArticulosLista[4] = m_lstArticulos.get(x).getLista4().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista4());
									m_aArticulosLista[5] = m_lstArticulos.get(x).getLista5().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista5());
									m_aArticulosLista[6] = m_lstArticulos.get(x).getLista6().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(x).getLista6());
								}
							}
							//establece comprobante y datos a utilizar
							m_ddlComprobante.setSelection(iTiposComprobantesID == 2 ? 0 : 1);
							// In this path the position is the stored one and is written to the
							// field, unlike the edit path.
							iPosition = iPos;
							Log.i("IPOSITON", "" + iPosition);
							Log.i("POSITION VALUE", "" + iPosition);
							//valida si es promocion
							Log.i("ARTICULOS PROMOCIONES ID=", sArticulosPromocionesID);
							if (sArticulosPromocionesID.length() > 0)
							{
								if (Integer.parseInt(sArticulosPromocionesID) > 0)
								{
									//carga valores promocion para temporales
									Log.i("CARGANDO ITEMS TEMPORALES PROMOS", "START");
									m_iArticulosPromocionesID = Integer.parseInt(sArticulosPromocionesID);
									//carga
									ArrayList<HashMap<String, String>> arrayItemsTemp2 = db.cargarItemsPromosTemp(iItemsTempID);
									for(HashMap<String, String> mapTemp : arrayItemsTemp2)
									{
										String sArticulosPromocionesItemsID = mapTemp.get("ArticulosPromocionesItemsID");
										String sPosition = mapTemp.get("PosPromo");
										String sItemCantidad = mapTemp.get("Cantidad");
										String sItemUnidades = mapTemp.get("Unidades");
										String sItemBultos = mapTemp.get("Bultos");
										String sDescuentoPje = mapTemp.get("DescuentoPje");
										String sImporteVenta = mapTemp.get("ImporteVenta");
										String sTotalItem = mapTemp.get("TotalItem");
										//agrega items promocion a la lista
										m_lstPromocionesItemsPedido.add(new ListaPromocionesItemsPedido(mapTemp.get("ArticulosPromocionesID"), sArticulosPromocionesItemsID, sPosition, mapTemp.get("ArticulosID"), sItemCantidad, sItemUnidades, sItemBultos, sDescuentoPje, sImporteVenta, sTotalItem));
									}
									Log.i("CARGANDO ITEMS TEMPORALES PROMOS", "END");

								}
							}
							// Set before the insert so that call sees the ID of the temporary row
							// it comes from.
							m_iItemTempID = iItemsTempID;
							InsertarArticulo(iArticulosID, strArticulosCod, strArticulosDesc, strValorIva, dPrecio, iBultos, iUnidades, dDescto, dTotalItem, iPos,0,0,0,0, bPrecioCambiado,bPrecioLista,bOferta,dPrecioOriginal,dDto2,dDto3,-1,false,dImpIntPje,dImpIntImp,dFletePje,dFleteImp,dCosto,bDescuentoAcciones);
							m_iArticulosPromocionesID = -1;
						}
					}
					else
					{
						//no hay items temporales cargados
						Log.i("ERROR","NO HAY ITEMS TEMPORALES CARGADOS!");
					}
					Log.i("CARGANDO ITEMS TEMPORALES","END");
				}
				// Closed on the success path here and in the catch below, so the database is not
				// left open either way.
				db.close();
				Log.i("DB CLOSE", "END");

            }
            catch (Exception e)
            {
                e.printStackTrace();
	            Log.e("ERROR", e.getMessage());
                Toast.makeText(m_ctxContext, "Se ha producido un ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                //vacia lista promociones
                m_lstPromocionesItemsPedido.clear();
                db.close();
            }
            // The dialog is dismissed whether loading succeeded or failed.
            if (pDialog != null)
            {
                pDialog.dismiss();
                pDialog = null;
                Log.i("PDIALOG", "DISMISSED");
            }
        }
    }

}
