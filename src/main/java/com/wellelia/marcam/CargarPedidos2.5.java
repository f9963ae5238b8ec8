package com.wellelia.marcam;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import java.util.ArrayList;
import java.util.Locale;

public class CargarPedidos2 extends SherlockFragment {
	TableLayout m_tblItems;
	TextView m_txtTotalGravado;
	TextView m_txtTotalIva;
	TextView m_txtDescuentoCte;
	TextView m_txtTotalPedido;
	TextView m_txtItemCount;
	TextView m_txtTotalNoGravado;
	TextView m_txtNetoGravado;
	TextView m_txtTotalRecargoFlete;
	TextView m_txtPercepciones;
	TextView m_txtImpuestosInternos;
	/**
	 * Seven slots so list numbers 1 to 6 index directly. Slot 0 is always 0.
	 */
	double m_aArticulosLista[] = new double[7];
	EditText m_txtDescuento;
	EditText m_txtRecargo;
	Spinner m_ddlComprobante;
	boolean m_bPedidoEdita = false;
	int m_iItemCount;
	String m_strCondicion;
	boolean m_bPercepciones = false;
	double m_dRecargoFlete;
	int m_iNroLista;
	CheckBox m_chkFacturarComoFinal;
	int m_iPosOtrosCargos;
	ArrayList<LlenarListaArticulos> m_lstArticulos;
	ArrayList<LlenarListaPercepciones> m_lstPercepciones;
	ArrayList<PercepcionesComprobante> m_lstPercepcionesComprobante;

	/**
	 * One perception line for the voucher: its rate, the amount and the taxed base it was computed
	 * on.
	 */
	public class PercepcionesComprobante {
		private double m_dAlicuota;
		private double m_dImporte;
		private double m_dGravado;

		public PercepcionesComprobante(double dAlicuota, double dImporte, double dGravado) {
			super();
			m_dAlicuota = dAlicuota;
			m_dImporte = dImporte;
			m_dGravado = dGravado;
		}

		public double Alicuota() {
			return m_dAlicuota;
		}

		public double Importe() {
			return m_dImporte;
		}

		public double Gravado() {
			return m_dGravado;
		}
	}

	/**
	 * Recomputes every row price, the item totals and the order totals from the values held in the
	 * item table's views. Text read with parseInt or parseDouble must hold a number: the discount
	 * and surcharge fields, quantities, the three discounts, the VAT value and the position. Empty
	 * text there throws NumberFormatException. Only the second tax, cost, internal tax and
	 * promotion fields accept "".
	 */
	private void CalcularTotalPedido() {
		Log.i("Calcular Total Pedido", "START");
		double dTotalGravado = 0;
		double dTotalNetoGravado = 0;
		double dTotalPedido = 0;
		double dTotalIva = 0;
		double dPrecio,
		dPrecioInicial,
		dPrecioOriginal,
		dRecargo,
		dDescItem,
		dDto2,
		dDto3,
		dDescuento = Double.parseDouble(m_txtDescuento.getText().toString()),
		dValorIva,
		dTotalItem,
		dIvaImp,
		dValorImp,
		dNetoGravado,
		dDescTotalImp,
		dTotalNoGravado = 0,
		dDescItemImp,
		dDto2Imp,
		dDto3Imp,
		dTotalDescuentoImp = 0,
		dImporteRecargoFlete,
		dDescImpFlete,
		dTotalRecargoFlete = 0,
		dPercepciones = 0,
		dGravadoTotalPercepcion21 = 0,
		dGravadoTotalPercepcion105 = 0,
		dPercepciones21 = 0,
		dPercepciones105 = 0,
		dImpuestosInternos = 0,
		dImpuestos2,
		dImpIntImp,
		dCosto,
		dImpIntOriginal,
		dTotalDtoImpInt = 0,
		dDtoImpIntItems,
		dDtoImpIntGral;
		TextView txtTotal;
		TableLayout tl;
		TableRow tr1, tr2;
		TextView txtPrecio,
		txtPrecioCambiado,
		txtPrecioLista,
		txtOferta,
		txtPrecioOriginal,
		txtArticulosPromocionesID,
		txtBultos,
		txtUnidades,
		txtDescItem,
		txtDto2,
		txtDto3,
		txtValorIva,
		txtTotalItem,
		txtIvaImp,
		txtTotalItemGravado,
		txtTotalItemNoGravado,
		txtDtoItemImp,
		txtImpuesto2,
		txtCosto,
		txtPosicion,
		txtImpIntImp;
		String strCondicion, strComprobante;
		int iPos, iBultos, iUnidades, iPresenta, iValoresIvaId;
		boolean bPrecioCambiado,
		bCalcDesc;
		Log.i("TABLE COUNT:", "" + m_tblItems.getChildCount());
		// Each row wraps a TableLayout with two TableRows, and every value is read by a fixed
		// child index. Inserting or reordering views in the row layout shifts every index below.
		for (int i = 0; i < m_tblItems.getChildCount(); i++) {
			TableRow row = (TableRow) m_tblItems.getChildAt(i);
			tl = (TableLayout) row.getChildAt(0);
			tr1 = (TableRow) tl.getChildAt(0);
			tr2 = (TableRow) tl.getChildAt(1);
			txtPrecio = (TextView) tr1.getChildAt(5);
			txtPrecioCambiado = (TextView) tr1.getChildAt(6);
			txtPrecioLista = (TextView) tr1.getChildAt(8);
			txtOferta = (TextView) tr1.getChildAt(9);
			txtPrecioOriginal = (TextView) tr1.getChildAt(10);
			Log.i("PRECIO ORIGINAL CALCULAR TOTAL", txtPrecioOriginal.getText().toString());
			txtArticulosPromocionesID = (TextView) tr1.getChildAt(11);
			txtBultos = (TextView) tr2.getChildAt(1);
			iBultos = Integer.parseInt(txtBultos.getText().toString());
			txtUnidades = (TextView) tr2.getChildAt(3);
			iUnidades = Integer.parseInt(txtUnidades.getText().toString());
			txtDescItem = (TextView) tr2.getChildAt(5);
			dDescItem = Double.parseDouble(txtDescItem.getText().toString());
			txtDto2 = (TextView) tr2.getChildAt(7);
			dDto2 = Double.parseDouble(txtDto2.getText().toString());
			txtDto3 = (TextView) tr2.getChildAt(9);
			dDto3 = Double.parseDouble(txtDto3.getText().toString());
			txtValorIva = (TextView) tr2.getChildAt(12);
			dValorIva = Double.parseDouble(txtValorIva.getText().toString());
			Log.i("VALOR IVA", "" + dValorIva);
			txtPosicion = (TextView) tr2.getChildAt(13);
			iPos = Integer.parseInt(txtPosicion.getText().toString());
			Log.i("POSITION", "" + iPos);
			txtTotalItem = (TextView) tr2.getChildAt(11);
			txtIvaImp = (TextView) tr2.getChildAt(14);
			txtTotalItemGravado = (TextView) tr2.getChildAt(15);
			txtTotalItemNoGravado = (TextView) tr2.getChildAt(16);
			txtDtoItemImp = (TextView) tr2.getChildAt(17);
			txtImpuesto2 = (TextView) tr2.getChildAt(18);
			txtImpIntImp = (TextView) tr2.getChildAt(19);
			Log.i("IMPUESTOS INTERNOS ITEM EN CALCULAR COMPROBANTE", txtImpIntImp.getText().toString());
			txtCosto = (TextView) tr2.getChildAt(22);
			Log.i("COSTO ITEM EN CALCULAR COMPROBANTE", txtCosto.getText().toString());
			Log.i("PJE LD EN CALCULAR COMPROBANTE", ((TextView)tr2.getChildAt(23)).getText().toString());
			if (txtImpuesto2.getText().toString().equals("")) {
				dImpuestos2 = 0;
			} else {
				dImpuestos2 = Double.parseDouble(txtImpuesto2.getText().toString());
			}
			Log.i("PORCENTAJE IMP INT= ", "" + dImpuestos2);
			if (txtCosto.getText().toString().equals("")) {
				dCosto = 0;
			} else {
				dCosto = Double.parseDouble(txtCosto.getText().toString());
			}
			dImpIntOriginal = dCosto * (dImpuestos2 / 100);
			Log.i("IMP INT ORIGINAL SIN REDONDEO = ", "" + dImpIntOriginal);
			dImpIntOriginal = redondearDosDecimales(dImpIntOriginal);
			Log.i("IMP INT ORIGINAL = ", "" + dImpIntOriginal);
			Log.i("TEXT VIEW GET", "OK");
			iPresenta = Integer.parseInt(m_lstArticulos.get(iPos).getArticulosPresenta());
			Log.i("PRESENTA", "" + iPresenta);
			strComprobante = m_ddlComprobante.getSelectedItem().toString();
			Log.i("COMPROBANTE", strComprobante);
			dPrecio = Double.parseDouble(txtPrecio.getText().toString());
			// Precio Inicial (sin recargo)
			dPrecioInicial = Double.parseDouble(m_lstArticulos.get(iPos).getArticulosPrecio());
			if (Boolean.valueOf(txtPrecioLista.getText().toString())) {
				dPrecioInicial = Double.parseDouble(m_lstArticulos.get(iPos).getListaDirecta());
			}
			if (Boolean.valueOf(txtOferta.getText().toString())) {
				dPrecioInicial = Double.parseDouble(m_lstArticulos.get(iPos).getPrecioOferta());
			}
			// m_iNroLista picks one of the list percentages in slots 1 to 6. Slot 0 is always 0,
			// and a value above 6 throws ArrayIndexOutOfBoundsException. Example: price 100 with a
			// list value of 10 gives 110.
			if (m_iNroLista > 0) {
				m_aArticulosLista[0] = 0;
				m_aArticulosLista[1] = m_lstArticulos.get(iPos).getLista1().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista1());
				m_aArticulosLista[2] = m_lstArticulos.get(iPos).getLista2().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista2());
				m_aArticulosLista[3] = m_lstArticulos.get(iPos).getLista3().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista3());
				m_aArticulosLista[4] = m_lstArticulos.get(iPos).getLista4().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista4());
				m_aArticulosLista[5] = m_lstArticulos.get(iPos).getLista5().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista5());
				m_aArticulosLista[6] = m_lstArticulos.get(iPos).getLista6().isEmpty() ? 0 : Double.parseDouble(m_lstArticulos.get(iPos).getLista6());
				Log.i("LISTA " + m_iNroLista, "" + m_aArticulosLista[m_iNroLista]);
				dPrecioInicial = dPrecioInicial * (1 + m_aArticulosLista[m_iNroLista] / 100);
			}
			Log.i("PRECIO INICIAL CON LISTA " + m_iNroLista + " = ", "" + dPrecioInicial);
			// A promotion row takes its price from tr1 child 15. Its internal tax text already
			// covers the whole quantity, so it is divided by iUnidades. With zero units the double
			// division gives Infinity or NaN, not an exception.
			if (!txtArticulosPromocionesID.getText().toString().equals("")
					&& Integer.parseInt(txtArticulosPromocionesID.getText().toString()) > 0) {
				txtTotal = (TextView) tr1.getChildAt(15);
				dPrecioInicial = Double.parseDouble(txtTotal.getText().toString());
				// Impuestos Internos
				if (txtImpIntImp.getText().toString().equals("")) {
					dImpIntOriginal = 0;
				} else {
					// SI HAY UN COMPROBANTE DE PROMOCION ESTE YA INCLUYE LA CANTIDAD
					dImpIntOriginal = Double.parseDouble(txtImpIntImp.getText().toString()) / iUnidades;
				}
				Log.i("IMP INT ORIGINAL PROMO = ", "" + dImpIntOriginal);
			}
			Log.i("PRECIO INICIAL ANTES PROMO = ", "" + dPrecioInicial);
			Log.i("PRECIO INICIAL DESPUES PROMO = ", "" + dPrecioInicial);
			// Impuestos Internos
			if (txtImpIntImp.getText().toString().equals("")) {
				dImpIntImp = 0;
			} else {
				dImpIntImp = Double.parseDouble(txtImpIntImp.getText().toString());
			}
			bPrecioCambiado = Boolean.valueOf(txtPrecioLista.getText().toString()).booleanValue();
			// Spaces are removed so the condition compares as one word.
			strCondicion = m_strCondicion.replace(" ", "");
			// El precio inicial incluye los impuestos internos
			if ((!strCondicion.equals("RESPONSABLEINSCRIPTO") && !strCondicion.equals("MONOTRIBUTISTA"))
					|| strComprobante.equals("Presupuesto") || m_chkFacturarComoFinal.isChecked()) {
				if (dImpIntImp > 0) {
					// El precio inicial es sin impuestos internos para comprobantes sin IVA
					dPrecioInicial -= dImpIntOriginal;
					Log.i("PRECIO INICIAL SIN IMP INT = ", "" + dPrecioInicial);
				}
				dPrecioInicial = dPrecioInicial + (dValorIva / 100) * dPrecioInicial + dImpIntOriginal;
				dPrecioInicial = redondearDosDecimales(dPrecioInicial);
				Log.i("PRECIO INICIAL CON IMP INT = ", "" + dPrecioInicial);
			}
			dRecargo = Double.parseDouble(m_txtRecargo.getText().toString());
			Log.i("PRECIO", "" + dPrecio);
			Log.i("PRECIO INICIAL", "" + dPrecioInicial);
			Log.i("PRECIO CAMBIADO", "" + Boolean.valueOf(txtPrecioCambiado.getText().toString()));
			// El precio se recalcula para los items/articulos que no tengan modificado el valor
			// original o que tengan precio de lista u oferta
			if (Boolean.valueOf(txtPrecioCambiado.getText().toString()) == false
					|| Boolean.valueOf(txtPrecioLista.getText().toString()) == true
					|| Boolean.valueOf(txtOferta.getText().toString()) == true) {
				Log.i("PRECIO CAMBIADO =", "FALSE");
				// Porcentaje de modificacion
				dValorImp = dPrecioInicial * (dRecargo / 100);
				if (Boolean.valueOf(txtOferta.getText().toString()) == true) {
					// No aplica recargo en artículo con oferta
					dValorImp = 0;
				}
				dPrecio = dPrecioInicial + dValorImp;
				dPrecioInicial = dPrecioInicial + dValorImp;
				dPrecioOriginal = dPrecioInicial;
				Log.i("PRECIO ORIGINAL RECALCULADO", "" + dPrecioOriginal);
				txtPrecio.setText(String.format(Locale.US, "%.2f", dPrecio));
				txtPrecioOriginal.setText(String.format(Locale.US, "%.2f", dPrecioOriginal));
			}
			// Units are boxes times units per box plus loose units. Example: 2 boxes of 12 plus 3
			// gives 27.
			dTotalItem = dPrecio * (iBultos * iPresenta + iUnidades);
			Log.i("TOTAL ITEM ACA=", "" + dTotalItem);
			// Si los descuentos suman el 100% no se calculan impuestos internos del
			// item/articulo/producto
			// dDto2Imp y dDto3Imp es el importe de los siguientes dos descuentos
			if (dDescItem + dDto2 + dDto3 == 100) {
				dImpIntOriginal = 0;
			}
			// The discounts cascade, each applying to what the previous ones left. Example: 100
			// with 10, 10 and 10 gives 10, 9 and 8.10, leaving 72.90.
			dDescItemImp = (dTotalItem - (iBultos * iPresenta + iUnidades) * dImpIntOriginal) * (dDescItem / 100);
			dDto2Imp = (dTotalItem - dImpIntOriginal - dDescItemImp) * (dDto2 / 100);
			dDto3Imp = (dTotalItem - dImpIntOriginal - dDescItemImp - dDto2Imp) * (dDto3 / 100);
			// Impuestos Internos despues de Descuentos
			dDtoImpIntItems = (iBultos * iPresenta + iUnidades) * dImpIntOriginal - dImpIntImp;
			Log.i("dImpIntOriginal", "" + (iBultos * iPresenta + iUnidades) * dImpIntOriginal);
			Log.i("dImpIntImp", "" + dImpIntImp);
			Log.i("dDescItemImp", "" + dDescItemImp);
			Log.i("dDto2Imp", "" + dDto2Imp);
			Log.i("dDto3Imp", "" + dDto3Imp);
			Log.i("dDtoImpIntItems", "" + dDtoImpIntItems);
			dTotalItem = dTotalItem - dDescItemImp - dDto2Imp - dDto3Imp - dDtoImpIntItems;
			Log.i("TOTAL ITEM CON DESCUENTOS CON IMP INT", "" + dTotalItem);
			txtTotalItem.setText(String.format(Locale.US, "%.2f", dTotalItem));
			dImporteRecargoFlete = dTotalItem * (m_dRecargoFlete / 100);
			dTotalRecargoFlete += dImporteRecargoFlete;
			Log.i("Importe Flete", "" + dImporteRecargoFlete);
			Log.i("ARTICULOS PROMOCIONES ID", txtArticulosPromocionesID.getText().toString().equals("") ? "EMTPY" :
				txtArticulosPromocionesID.getText().toString());
			// The general discount applies only to rows with no offer, no list price and no
			// promotion.
			bCalcDesc = !Boolean.valueOf(txtOferta.getText().toString())
					&& !Boolean.valueOf(txtPrecioLista.getText().toString())
					&& txtArticulosPromocionesID.getText().toString().equals("");
			Log.i("CALCULA DESC ACA", "" + bCalcDesc);
			dNetoGravado = CalcularNetoGravado(dTotalItem, dDescuento, txtDtoItemImp, bCalcDesc, dImpIntImp);
			// The internal tax shrinks as if divided by one plus the general discount. Example: 10
			// with 25% gives 10 - 8 = 2.
			dDtoImpIntGral = dImpIntImp - dImpIntImp / (1 + (dDescuento / 100));
			dDescTotalImp = dTotalItem - dImpIntImp - dNetoGravado;
			Log.i("DTO GRAL ITEM", "" + dDescTotalImp);
			Log.i("dDtoImpIntGral", "" + dDtoImpIntGral);
			dImpIntImp -= dDtoImpIntGral;
			Log.i("IMPUESTO INTERNO CON DTO GRAL", "" + dImpIntImp);
			dImpuestosInternos += dImpIntImp;
			dTotalDescuentoImp += dDescTotalImp;
			dTotalDtoImpInt += dDtoImpIntGral;
			// Freight is computed on the item total before the general discount, and is then
			// discounted at the same rate.
			dDescImpFlete = dImporteRecargoFlete * (dDescuento / 100);
			Log.i("Descuento Flete", "" + dDescImpFlete);
			dTotalDescuentoImp += dDescImpFlete;
			dImporteRecargoFlete -= dDescImpFlete;
			Log.i("Condicion", m_strCondicion);
			Log.i("Comprobante", strComprobante);
			Log.i("POSITION = ", "" + iPos);
			// A zero VAT value forces id 4, so the item goes to the non-taxed total whatever its
			// stored id.
			if (dValorIva == 0) {
				iValoresIvaId = 4;
			} else {
				iValoresIvaId = Integer.parseInt(m_lstArticulos.get(iPos).getValoresIvaID());
			}
			Log.i("VALORES IVA ID = ", "" + iValoresIvaId);
			if (iValoresIvaId == 4) {
				dTotalNoGravado += dNetoGravado;
				dTotalPedido += dNetoGravado + dImpIntImp;
				txtTotalItemNoGravado.setText(String.format(Locale.US, "%.2f", dNetoGravado));
				if (dImporteRecargoFlete > 0) {
					if ((strCondicion.equals("RESPONSABLEINSCRIPTO") || strCondicion.equals("MONOTRIBUTISTA"))
							&& strComprobante.equals("Factura") && !m_chkFacturarComoFinal.isChecked()) {
						// Freight VAT always uses the rate of the article at m_iPosOtrosCargos.
						dIvaImp = dImporteRecargoFlete
								* (Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete;
						dTotalNetoGravado += dImporteRecargoFlete;
						dTotalPedido += dImporteRecargoFlete + dIvaImp;
					} else {
						dIvaImp = dImporteRecargoFlete - dImporteRecargoFlete
								/ ((Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100) + 1);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete - dIvaImp;
						dTotalNetoGravado += dImporteRecargoFlete - dIvaImp;
						dTotalPedido += dImporteRecargoFlete;
					}		
				}
			} else {
				// In this branch VAT is already inside the net amount and is extracted: 121 at 21%
				// holds 21. The other branch adds it on top: 100 at 21% adds 21.
				if (!((strCondicion.equals("RESPONSABLEINSCRIPTO") || strCondicion.equals("MONOTRIBUTISTA"))
						&& strComprobante.equals("Factura")) || m_chkFacturarComoFinal.isChecked()) {
					Log.i("dTotalItem", "" + dTotalItem);
					Log.i("dImpuestosInternos", "" + (dImpIntImp + dDtoImpIntGral));
					dIvaImp = dNetoGravado - (dNetoGravado / ((dValorIva / 100) + 1));
					dTotalIva += dIvaImp;
					dTotalNetoGravado += dNetoGravado - dIvaImp;
					dTotalGravado += dTotalItem - dIvaImp - (dImpIntImp + dDtoImpIntGral);
					dTotalPedido += dNetoGravado + dImpIntImp;
					txtIvaImp.setText(String.format(Locale.US, "%.2f", dIvaImp));
					txtTotalItemGravado.setText(String.format(Locale.US, "%.2f", dTotalItem - dDescTotalImp - dIvaImp - (dImpIntImp + dDtoImpIntGral)));
					if (dImporteRecargoFlete > 0) {
						dIvaImp = dImporteRecargoFlete - dImporteRecargoFlete
								/ ((Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100) + 1);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete - dIvaImp;
						dTotalNetoGravado += dImporteRecargoFlete - dIvaImp;
						dTotalPedido += dImporteRecargoFlete;
					}
				} else {
					Log.i("dTotalItem", "" + dTotalItem);
					Log.i("dImpuestosInternos", "" + (dImpIntImp + dDtoImpIntGral));
					dTotalGravado += dTotalItem - (dImpIntImp + dDtoImpIntGral);
					dIvaImp = dNetoGravado * (dValorIva / 100);
					dTotalIva += dIvaImp;
					dTotalNetoGravado += dNetoGravado;
					dTotalPedido += dNetoGravado + dIvaImp + dImpIntImp;
					txtIvaImp.setText(String.format(Locale.US, "%.2f", dIvaImp));
					Log.i("NETO GRAVADO ITEM 1", "" + dNetoGravado);
					txtTotalItemGravado.setText(String.format(Locale.US, "%.2f", dNetoGravado));
					if (dImporteRecargoFlete > 0) {
						dIvaImp = dImporteRecargoFlete
								* (Double.parseDouble(
										m_lstArticulos.get(m_iPosOtrosCargos).getValorIva()) / 100);
						dTotalIva += dIvaImp;
						dTotalGravado += dImporteRecargoFlete + dDescImpFlete;
						dTotalNetoGravado += dImporteRecargoFlete;
						dTotalPedido += dImporteRecargoFlete + dIvaImp;
					}
					// Perceptions accrue only when VAT is added on top. Only the first perception
					// entry whose VAT rate matches the item counts. A rate of 21 goes to the 21
					// bucket, any other rate to the 10.5 bucket.
					if (m_bPercepciones) {
						for (int j = 0; j < m_lstPercepciones.size(); j++) {
							if (m_lstPercepciones.get(j).getIva() == dValorIva) {
								Log.i("GRAVADO PARA PERCEP", "" + dNetoGravado);
								if (dValorIva == 21) {
									dPercepciones21 += (m_lstPercepciones.get(j).getAlicuota()/100) * dNetoGravado;
									dGravadoTotalPercepcion21 += dNetoGravado;
								} else {
									dPercepciones105 += (m_lstPercepciones.get(j).getAlicuota()/100) * dNetoGravado;
									dGravadoTotalPercepcion105 += dNetoGravado;
								}
								// Setting j to the size ends the loop after the first match.
								j = m_lstPercepciones.size();
							}
						}
					}
				}
			}
		}
		Log.i("CALCULOS", "OK");
		m_txtTotalGravado.setText(String.format(Locale.US, "%.2f", dTotalGravado));
		Log.i("Total Gravado", "" + dTotalGravado);
		m_txtNetoGravado.setText(String.format(Locale.US, "%.2f", dTotalNetoGravado));
		Log.i("Neto Gravado", "" + dTotalNetoGravado);
		m_txtTotalIva.setText(String.format(Locale.US, "%.2f", dTotalIva));
		Log.i("Total Iva", "" + dTotalIva);
		// The displayed discount includes the part taken off internal taxes.
		m_txtDescuentoCte.setText(String.format(Locale.US, "%.2f", dTotalDescuentoImp + dTotalDtoImpInt));
		Log.i("Total Descuento", "" + (dTotalDescuentoImp + dTotalDtoImpInt));
		m_txtTotalNoGravado.setText(String.format(Locale.US, "%.2f", dTotalNoGravado));
		Log.i("Total No Gravado", "" + dTotalNoGravado);
		m_txtTotalRecargoFlete.setText(String.format(Locale.US, "%.2f", dTotalRecargoFlete));
		Log.i("Total RECARGO FLETE", "" + dTotalRecargoFlete);
		// The list is rebuilt on every call, so earlier perceptions never carry over.
		m_lstPercepcionesComprobante = new ArrayList<PercepcionesComprobante>();
		// The 21 bucket is recorded only if an entry with rate 3 exists and its minimum is at or
		// below the accumulated amount. Only the first such entry is checked.
		if (dPercepciones21 > 0) {
			for (int i = 0; i < m_lstPercepciones.size(); i++) {
				if (m_lstPercepciones.get(i).getAlicuota() == 3) {
					if (m_lstPercepciones.get(i).getImporteMinimo() <= dPercepciones21) {
						m_lstPercepcionesComprobante.add(new PercepcionesComprobante(3, dPercepciones21, 
								dGravadoTotalPercepcion21));
						dPercepciones += dPercepciones21;
					}
					i = m_lstPercepciones.size();
				}
			}
		}
		// The same rule applies to the 10.5 bucket with the entry of rate 1.5.
		if (dPercepciones105 > 0) {
			Log.i("PERCEPCIONES 105", "" + dPercepciones105);
			for (int i = 0; i < m_lstPercepciones.size(); i++) {
				if (m_lstPercepciones.get(i).getAlicuota() == 1.5) {
					if (m_lstPercepciones.get(i).getImporteMinimo() <= dPercepciones105) {
						m_lstPercepcionesComprobante.add(new PercepcionesComprobante(1.5, dPercepciones105,
								dGravadoTotalPercepcion105));
						dPercepciones += dPercepciones105;
					}
					i = m_lstPercepciones.size();
				}
			}
		}
		for (int i = 0; i < m_lstPercepcionesComprobante.size(); i++) {
			Log.i("PERCEPCION " + m_lstPercepcionesComprobante.get(i).Alicuota(), "" + m_lstPercepcionesComprobante.get(i).Importe());
		}
		// The order total includes perceptions. The logged total does not.
		m_txtTotalPedido.setText(String.format(Locale.US, "%.2f", dTotalPedido + dPercepciones));
		Log.i("Total Pedido", "" + dTotalPedido);
		m_txtPercepciones.setText(String.format(Locale.US, "%.2f", dPercepciones));
		m_txtImpuestosInternos.setText(String.format(Locale.US, "%.2f", dImpuestosInternos));
		m_ddlComprobante.getSelectedItem().toString().equals("Presupuesto");
		// The item count is the number of table rows, and the edit flag is cleared after each
		// recalculation.
		m_iItemCount = m_tblItems.getChildCount();
		m_txtItemCount.setText("" + m_iItemCount);
		m_bPedidoEdita = false;
		Log.i("Calcular Total Pedido", "END");
	}
}
